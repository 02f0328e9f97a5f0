/*
 * Fills an area with a vertical color gradient, drawing one horizontal line per row from the top
 * down. Row colors come from ColorRamp between the start and end colors. They can be confined to a
 * band whose bounds are two hints resolved against the area height, and they are cached until the
 * height changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GradientBar extends Background {
    private int startColor;
    private int endColor;
    private int strokeStyle;
    private DimensionHint startCurve;
    private DimensionHint endCurve;
    private int[] gradientColors;
    private int cachedLength;
    private int rampStart;
    private int rampEnd;

    public GradientBar(int startColor, int endColor, int strokeStyle, int min, int max, boolean absolute) {
        this(startColor, endColor, strokeStyle, new DimensionHint(min, absolute), new DimensionHint(max, absolute));
    }

    public GradientBar(int i, int j, int k, DimensionHint curveMin, DimensionHint curveMax) {
        startColor = i;
        endColor = j;
        strokeStyle = k;
        // The hints are kept only when they differ when resolved against 100. A max below the min
        // is replaced by an absolute 100.
        if (curveMin != null && curveMax != null && curveMin.resolve(100) != curveMax.resolve(100)) {
            startCurve = curveMin;
            if (curveMax.resolve(100) < curveMin.resolve(100)) {
                curveMax = new DimensionHint(100, true);
            }
            endCurve = curveMax;
        }
    }

    public void paint(int i, int j, int k, int l, Graphics g) {
        if (l <= 0) {
            return;
        }
        g.setStrokeStyle(strokeStyle);
        int i1 = rampStart;
        int j1 = rampEnd;
        // Example: height 50 with hints resolving to 10 and 40 builds 30 colors. Rows 0-9 stay
        // startColor, rows 10-39 follow the ramp, and rows 40-49 keep the last ramp color.
        if (gradientColors == null || cachedLength != l) {
            int k1 = l;
            if (startCurve != null) {
                rampStart = startCurve.resolve(l);
                rampEnd = endCurve.resolve(l);
                k1 = rampEnd - rampStart;
                i1 = rampStart;
                j1 = rampEnd;
            } else {
                rampEnd = l;
                j1 = l;
            }

            gradientColors = ColorRamp.interpolate(startColor, endColor, k1);
            cachedLength = l;
        }
        g.setColor(startColor);
        for (int l1 = 0; l1 < l; l1++) {
            if (l1 >= i1 && l1 < j1) {
                g.setColor(gradientColors[l1 - i1]);
            }
            g.drawLine(i, j, i + k, j);
            j++;
        }

        // Restores the solid stroke (Graphics.SOLID) for later drawing.
        g.setStrokeStyle(0);
    }

    public GradientBar() {
    }
}
