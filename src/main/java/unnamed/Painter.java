package unnamed;

/**
 * Collects the areas that an animation step changed, so they are repainted.
 */
public interface Painter {

    void setClip(int x, int y, int width, int height);
}
