/*
 * Draws one choice entry as a mark followed by the IconItem content. Choice type 1 gets a circle
 * and type 2 a square, each filled when selected; any other type gets no mark. Layout and painting
 * both shift the content right by the mark's width. fire passes the primary command to the command
 * owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a ChoiceGroup: its text and image, its selected state and the mark that shows it
 * (a round mark for an exclusive group, a box for a multiple one, none in a pop-up).
 */
public class ChoiceElement extends IconItem {
    private static final int MARK = 12;
    private final int choiceType;
    protected boolean selected;
    protected boolean hasCommand;
    private Command primaryCommand;
    private Command secondaryCommand;

    public ChoiceElement(String text, Image image, int choiceType, Style style) {
        super(null, text, image, style);
        this.choiceType = choiceType;
        // A nonzero focusFlags lets ItemContainer's up and down keys and taps focus this entry.
        focusFlags = 1;
    }

    private int markWidth() {
        // The mark takes 12 pixels plus the item's gap; with a gap of 4, the content moves 16
        // pixels right.
        return choiceType == 1 || choiceType == 2 ? MARK + gap : 0;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public void setPrimaryCommand(Command cmd) {
        primaryCommand = cmd;
        hasCommand = cmd != null;
    }

    public void setSecondaryCommand(Command cmd) {
        secondaryCommand = cmd;
    }

    /**
     * Hands the entry's primary command to its group.
     */
    public void fire() {
        if (primaryCommand != null && commandOwner != null) {
            commandOwner.handleCommand(primaryCommand, this);
        }
    }

    protected void updateLayout(int width, int availableWidth, int height) {
        int mark = markWidth();
        super.updateLayout(width - mark, availableWidth - mark, height);
        layoutWidth += mark;
        // The row is at least as tall as the mark, so a short text line still holds it.
        layoutHeight = Math.max(layoutHeight, MARK);
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        int mark = markWidth();
        if (mark > 0) {
            // Centres the 12-pixel mark on the first text line; a 16-pixel line puts it 2 pixels
            // below the padding.
            int top = y + padding + (getLineHeight() - MARK) / 2;
            int markX = x + padding;
            g.setColor(foreground);
            if (choiceType == 1) {
                g.drawArc(markX, top, MARK - 1, MARK - 1, 0, 360);
                if (selected) {
                    g.fillArc(markX + 3, top + 3, MARK - 6, MARK - 6, 0, 360);
                }
            } else {
                g.drawRect(markX, top, MARK - 1, MARK - 1);
                if (selected) {
                    g.fillRect(markX + 3, top + 3, MARK - 6, MARK - 6);
                }
            }
        }
        super.paint(x + mark, y, left + mark, right, g);
    }
}
