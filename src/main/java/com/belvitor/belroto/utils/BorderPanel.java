/*
 * Draws a border of a chosen style and thickness around an AWT panel, then paints the panel's
 * children on top. It reports equal insets of that thickness, so layouts keep children off the
 * border. Style 6 skips the drawing, and a border width of zero draws nothing. Sizing follows the
 * last reshape: minimumSize and preferredSize both return the size most recently passed to
 * reshape, so the panel keeps whatever size its parent's layout gives it.
 */
package com.belvitor.belroto.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderPanel extends Panel {
    private int borderStyle;
    protected int borderWidth;
    private Color borderColor;
    private Insets insets;
    private Dimension reshapeSize;
    /**
     * Every constructor sets this true and nothing in this class clears it, so the size methods
     * here take the reshape path.
     */
    private boolean useSizeFromLayout;

    /**
     * Insets are fixed when built, so changing borderWidth later does not update them unless
     * setInsets is called.
     */
    private void initInsets() {
        this.insets = new Insets(this.borderWidth, this.borderWidth, this.borderWidth, this.borderWidth);
    }

    /**
     * Leaves style 0 and width 0, so no border is drawn and the insets are zero.
     */
    public BorderPanel() {
        this.insets = null;
        this.useSizeFromLayout = true;
        this.initInsets();
    }

    public BorderPanel(int borderStyle, int borderWidth) {
        this.insets = null;
        this.useSizeFromLayout = true;
        this.borderStyle = borderStyle;
        this.borderWidth = borderWidth;
        this.initInsets();
    }

    public BorderPanel(int borderStyle) {
        this(borderStyle, 2);
    }

    public final Color getBorderColor() {
        return this.borderColor;
    }

    public final void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        this.repaint();
    }

    public void paint(Graphics g) {
        if (this.borderStyle == 6) {
            super.paint(g);
        } else {
            if (this.borderColor == null) {
                // The foreground is captured once and kept, so later foreground changes do not
                // alter the border color.
                this.borderColor = this.getForeground();
            }

            if (this.borderWidth > 0) {
                Dimension d = this.size();
                int i;
                // The 3D styles draw with this background color, so their light and dark edges are
                // shades of the background.
                g.setColor(this.getBackground());
                switch(this.borderStyle) {
                case 0:
                    g.setColor(this.borderColor);
                    // Each pass draws one pixel further in. With width 2 on a 100x50 panel, the
                    // second rect starts at (1,1) and is 97x47, so its far edges land at 98 and
                    // 48.
                    for(i = 0; i < this.borderWidth; ++i) {
                        g.drawRect(i, i, d.width - (i << 1) - 1, d.height - (i << 1) - 1);
                    }
                    break;
                case 1:
                    for(i = 0; i < this.borderWidth; ++i) {
                        g.draw3DRect(i, i, d.width - (i << 1) - 1, d.height - (i << 1) - 1, true);
                    }
                    break;
                case 2:
                    for(i = 0; i < this.borderWidth; ++i) {
                        g.draw3DRect(i, i, d.width - (i << 1) - 1, d.height - (i << 1) - 1, false);
                    }
                    break;
                case 3:
                    // A lowered outer frame with a raised inner one gives an engraved look. With
                    // width 2 on 100x50, the inner rect starts at (1,1) and is 97x47.
                    g.draw3DRect(0, 0, d.width - 1, d.height - 1, false);
                    g.draw3DRect(this.borderWidth - 1, this.borderWidth - 1, d.width - (this.borderWidth << 1) + 1, d.height - (this.borderWidth << 1) + 1, true);
                    break;
                case 4:
                    g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
                    g.draw3DRect(this.borderWidth - 1, this.borderWidth - 1, d.width - (this.borderWidth << 1) + 1, d.height - (this.borderWidth << 1) + 1, false);
                    break;
                case 5:
                    // The white rectangles, shifted by the border width, go down first and the
                    // border-color ones at the origin go over them, leaving a white offset edge
                    // below and right of the frame.
                    g.setColor(Color.white);
                    for(i = 0; i < this.borderWidth; ++i) {
                        g.drawRect(i + this.borderWidth, i + this.borderWidth, d.width - (i << 1) - 1 - this.borderWidth, d.height - (i << 1) - 1 - this.borderWidth);
                    }

                    g.setColor(this.borderColor);
                    for(i = 0; i < this.borderWidth; ++i) {
                        g.drawRect(i, i, d.width - (i << 1) - 1 - this.borderWidth, d.height - (i << 1) - 1 - this.borderWidth);
                    }
                case 6:
                }
            }

            super.paint(g);
        }

    }

    public Insets getInsets() {
        return this.insets;
    }

    public final void setInsets(Insets insets) {
        this.insets = insets;
    }

    public void reshape(int x, int y, int w, int h) {
        this.reshapeSize = new Dimension(w, h);
        super.reshape(x, y, w, h);
    }

    public Dimension minimumSize() {
        if (!this.useSizeFromLayout) {
            return super.minimumSize();
        } else {
            // Before the first reshape no size is recorded, so the layout's preferred size is
            // used.
            return this.reshapeSize == null ? super.preferredSize() : this.reshapeSize;
        }
    }

    public Dimension preferredSize() {
        return !this.useSizeFromLayout ? super.preferredSize() : this.minimumSize();
    }
}
