/*
 * Lays out and paints a text item with an optional image placed beside, above or below its text.
 * updateLayout measures the image and lays out the text in the remaining space. It also records
 * the image offset (imageX, imageY) and the text's vertical offset. paint draws the image at that
 * offset and shifts the text past it. Layout 4 puts the image left, 8 right, 16 above and 32 below
 * the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconItem extends TextItem {
    protected Image image;
    protected int layout;
    protected int imageHeight;
    protected int imageWidth;
    protected int yOffset;
    /**
     * When false, the text is neither measured nor painted, leaving only the image.
     */
    protected boolean labelVisible;
    protected int imageX;
    protected int imageY;

    public IconItem(String label, Image image) {
        this(null, label, image, null);
    }

    public IconItem(String label, Image image, Style style) {
        this(null, label, image, style);
    }

    public IconItem(String graphicLabel, String text, Image image, Style style) {
        super(graphicLabel, text, 3, style);
        layout = 4;
        labelVisible = true;
        if (image != null) {
            setImage(image);
        }
    }

    protected String getTypeName() {
        return "icon";
    }

    protected void updateLayout(int i, int j, int k) {
        if (image == null) {
            if (labelVisible) {
                super.updateLayout(i, j, k);
                yOffset = 0;
            } else {
                layoutWidth = 0;
                layoutHeight = 0;
            }
            return;
        }
        int l = image.getWidth();
        int i1 = image.getHeight();
        imageWidth = l;
        imageHeight = i1;
        int k1 = 0;
        // In horizontal layouts both width arguments shrink by the image width plus gap before the
        // text is laid out. If that leaves no room, the second is restored.
        if (layout == 4 || layout == 8) {
            l += gap;
            imageWidth = l;
            i -= l;
            j -= l;

            if (labelVisible) {
                if (j <= 0) {
                    j += l;
                }
                super.updateLayout(i, j, k);
            } else {
                layoutWidth = 0;
                layoutHeight = i1;
            }
            // Alignment bits 0x30: 48 or 0 centre, 32 bottom, otherwise top. Example: a 40-pixel
            // image beside 16-pixel centred text gives yOffset 12 and height 40. Taller text
            // instead moves the image down through k1.
            if (i1 > layoutHeight) {
                int i2 = 0;
                i2 = alignment & 0x30;
                if (i2 == 48 || i2 == 0) {
                    yOffset = (i1 - layoutHeight) / 2;
                } else if (i2 == 32) {
                    yOffset = i1 - layoutHeight;
                } else {
                    yOffset = 0;
                }
                layoutHeight = i1;
            } else if (layoutHeight > i1) {
                yOffset = 0;
                int j2 = 0;
                j2 = alignment & 0x30;
                if (j2 == 48 || j2 == 0) {
                    k1 = (layoutHeight - i1) / 2;
                } else if (j2 == 32) {
                    k1 = layoutHeight - i1;
                }
            } else {
                yOffset = 0;
            }
            // A stretched right layout widens the text to all the remaining width, so the image
            // sits at the far right.
            if (stretched && layout == 8) {
                layoutWidth = i;
            }
            layoutWidth += l;
        } else {
            // Vertical layouts stack the image (plus spacing) and the text; the width is the wider
            // of the two.
            i1 += spacing;
            imageHeight = i1;
            if (labelVisible) {
                super.updateLayout(i, j, k);
            } else {
                layoutHeight = 0;
                layoutWidth = 0;
            }
            layoutHeight += i1;
            if (l > layoutWidth) {
                layoutWidth = l;
            }
        }
        int j3 = 0;
        // Image x is 0 for left, the remaining width for right, and centred otherwise. For layout
        // 32 the image is pushed below the text.
        if (layout != 4) {
            if (layout == 8) {
                j3 = i;
            } else {
                if (stretched) {
                    j3 = (j - l) >> 1;
                } else {
                    j3 = (layoutWidth - l) >> 1;
                }
                if (layout == 32) {
                    k1 += layoutHeight - i1;
                }
            }
        }
        imageX = j3;
        imageY = k1;
    }

    public void paint(int gx, int gy, int i, int j, Graphics g) {
        if (image != null) {
            // Anchor 20 is TOP|LEFT. imageWidth and imageHeight include the gap or spacing, so the
            // text starts just past them.
            g.drawImage(image, gx + imageX, gy + imageY, 20);
            if (layout == 4) {
                gx += imageWidth;
                i += imageWidth;
                gy += yOffset;
            } else if (layout == 8) {
                j -= imageWidth;
                gy += yOffset;
            } else if (layout == 16) {
                gy += imageHeight;
            }
        }
        if (labelVisible) {
            super.paint(gx, gy, i, j, g);
        }
    }

    public void setFont(Style style) {
        super.setFont(style);
    }

    public void setStyleFlag(Style style, boolean flag) {
        super.setStyleFlag(style, flag);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        setImage(image, null);
    }

    public void setImage(Image icon, Style style) {
        // The same image with no new style is a no-op.
        if (icon == image && (style == null || style == itemStyle)) {
            return;
        }

        if (style != null) {
            setFont(style);
        }
        image = icon;
        // A resize is needed when the image is removed, a style is given or the stored size no
        // longer matches. Otherwise a pending repaint is enough.
        if (sizeValid && (icon == null || style != null
                || imageWidth != icon.getWidth()
                || imageHeight != icon.getHeight())) {
            invalidateSize();
        } else if (repaintPending) {
            refreshItem();
        }
    }

    public void setLayout(int i) {
        layout = i;
        // Marks the size stale so the layout is recomputed with the new placement.
        sizeValid = false;
    }
}
