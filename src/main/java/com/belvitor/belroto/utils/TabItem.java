/*
 * Model and painter for one tab of a CardTabPanel. It keeps a key, a label, an optional icon and
 * the component it selects, and measures itself with the panel's tab font. It draws itself as a
 * rectangle between two polygon edges taken from the panel's outlineX and outlineY arrays. ItemRow
 * sets cachedWidth, position and top during layout, and paint reads them. The panel supplies the
 * font, colors, segment count and vertical alignment. Two items are equal when their keys match.
 */
package com.belvitor.belroto.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

final class TabItem {

    /**
     * Tab height: the larger of the font height and the panel's itemHeight, raised to the icon
     * height when the icon is taller.
     */
    private int         height;
    /**
     * Width after layout stretching. Zero means not set, and getCachedWidth then falls back to
     * textWidth.
     */
    int                 cachedWidth;
    private int         priority;
    private int         position;
    private Image       icon;
    /**
     * Width of the label, or of icon plus trimmed label when that is wider.
     */
    int                 textWidth;
    private int         top;
    private String      key;
    private String      label;
    Component           component;
    final CardTabPanel  panel;

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public TabItem(CardTabPanel panel, String key, String label, Component component) {
        super();
        this.panel = panel;
        // icon must be null before setLabel runs here, so this first measurement ignores any icon.
        this.icon = null;
        this.component = null;
        this.height = Math.max(panel.tabFontMetrics.getHeight(), panel.itemHeight);
        this.setLabel(label);
        this.key = key;
        this.component = component;
    }

    /**
     * The label is measured again once the icon is set, because the constructor called above
     * measured it without the icon.
     */
    public TabItem(CardTabPanel panel, String key, String label, Component component, Image icon) {
        this(panel, key, label, component);
        this.icon = icon;
        this.setLabel(label);
        if (this.icon != null) {
            int iconHeight;
            // Image.getHeight(null) returns -1 while the height is still unknown, so in that case
            // the font-based height stays.
            if ((iconHeight = this.icon.getHeight(null)) > this.height) {
                this.height = iconHeight;
            }
        }

    }

    /**
     * Resets cachedWidth to zero, which drops any earlier stretch until the next layout.
     */
    public final void setLabel(String label) {
        this.label = label;
        this.cachedWidth = 0;

        this.textWidth = this.panel.tabFontMetrics.stringWidth(this.label);
        int iconTextWidth;
        // Example: a label 40 px wide, a 16 px icon and 34 px for the text from
        // stripLeadingWhitespace give 50, which replaces 40.
        if (this.icon != null && (iconTextWidth = this.icon.getWidth(null) + this.panel.tabFontMetrics.stringWidth
                (CardTabPanel.stripLeadingWhitespace(this.label))) > this.textWidth) {
            this.textWidth = iconTextWidth;
        }
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * Space the item claims in a row: text width plus one height. ItemRow adds up these totals to
     * decide what fits.
     */
    public final int getTotalWidth() {
        return this.textWidth + this.height;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getCachedWidth() {
        // Fills in textWidth the first time, so an item never laid out still paints at its natural
        // width.
        if (this.cachedWidth == 0) {
            this.cachedWidth = this.textWidth;
        }

        return this.cachedWidth;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int top) {
        this.top = top;
    }

    @Override
    public final boolean equals(Object other) {
        boolean same = false;
        // Compares only keys, ignoring label, icon and position; this item's key must be non-null.
        if (other instanceof TabItem && this.key.equals(((TabItem) other).key)) {
            same = true;
        }

        return same;
    }

    final void paint(Graphics graphics, boolean selected, boolean highlighted) {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The body spans x + halfHeight to x + halfHeight + width and rises from top - height to
        // top, so top is the tab's bottom edge.
        int halfHeight = this.height / 2;
        int width = this.getCachedWidth();
        int x = this.position;
        int y = this.top - this.height;

        // slanted left and right edges of the tab
        drawShape(graphics, x - halfHeight + 2, y, this.panel.outlineX, selected, highlighted);
        drawShape(graphics, x + width + 3 * halfHeight, y, this.panel.outlineY, selected, highlighted);

        // Selected uses the panel scheme's primary, highlighted the shared highlight scheme's
        // primary, and otherwise the panel background. drawShape makes the same choice, so the
        // edges match the body.
        Color fill = Color.blue;
        if (selected) {
            fill = this.panel.scheme.getPrimary();
        } else if (highlighted) {
            fill = CardTabPanel.highlightScheme.getPrimary();
        } else {
            fill = this.panel.getBackground();
        }

        graphics.setColor(fill);
        graphics.fillRect(x + halfHeight, y, width, this.height);

        graphics.setColor(this.panel.getForeground());
        // Two lines just under the top border, in adjustColor results for factors 0.91 and 0.95 of
        // the fill, shade the rim.
        Color light = CardTabPanel.adjustColor(fill, 0.95F);
        graphics.setColor(CardTabPanel.adjustColor(fill, 0.91F));
        graphics.drawLine(x + halfHeight, y + 1, x + width + halfHeight + 1, y + 1);

        graphics.setColor(light);
        graphics.drawLine(x + halfHeight - 2, y + 2, x + width + halfHeight + 2, y + 2);

        // top border line
        graphics.setColor(this.panel.getForeground());
        graphics.drawLine(x + halfHeight, y, x + width + halfHeight, y);

        // tab text
        this.getCachedWidth();
        // The text starts halfHeight to the right of position, inside the left edge.
        int textX = this.position;
        graphics.setFont(this.panel.tabFont);
        Color selectedText = this.panel.highlightColor;
        // Unselected text color is looked up per key in tabSchemes.
        Color normalText = (Color) this.panel.tabSchemes.get(this.key);
        Color textColor = null;
        if (selected) {
            textColor = selectedText;
        } else if (highlighted) {
            graphics.setColor(CardTabPanel.highlightScheme.getSecondary());
        } else {
            textColor = normalText;
        }
        graphics.setColor(textColor);

        int baseline = 0;
        // Alignment 1 puts the baseline one descent above top, 2 places it mid-height, and 3 uses
        // top itself; any other value leaves the baseline at 0.
        switch (this.panel.verticalAlignment) {
            case 1:
                baseline = this.top - this.panel.tabFontMetrics.getDescent();
                break;
            case 2:
                // Example: top 100, height 20, descent 4 gives 100 - 16 / 2 + 2 = 94.
                baseline = this.top - (this.height - this.panel.tabFontMetrics.getDescent()) / 2 + 2;
                break;
            case 3:
                baseline = this.top;
                break;
            default:
                break;
        }

        String text = this.label;
        // With an icon, the text becomes one space plus the trimmed label, shifted right by the
        // icon's width.
        if (this.icon != null) {
            text = " " + CardTabPanel.stripLeadingWhitespace(text);
            graphics.drawImage(this.icon, halfHeight + textX, (this.top - this.height) / 2 + 2, null);
            textX += this.icon.getWidth(null);
        }

        graphics.drawString(text, textX + halfHeight, baseline);
    }

    // Draw shape
    private void drawShape(Graphics graphics, int x, int y, int[][] shape, boolean selected, boolean highlighted) {
        graphics.translate(x, y);

        Color fill = Color.blue;
        if (selected) {
            fill = this.panel.scheme.getPrimary();
        } else if (highlighted) {
            fill = CardTabPanel.highlightScheme.getPrimary();
        } else {
            fill = this.panel.getBackground();
        }

        graphics.setColor(fill);

        Graphics2D g2 = (Graphics2D) graphics;
        graphics.fillPolygon(shape[0], shape[1], this.panel.segmentCount);
        graphics.setColor(this.panel.getForeground());
        Color light = CardTabPanel.adjustColor(fill, 0.95F);
        Color dark = CardTabPanel.adjustColor(fill, 0.85F);

        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Each segment is stroked three times: dark shifted 1 px, light shifted 2 px, then the
        // foreground on the outline itself. The shift direction flips for points with negative x.
        for (int point = 0; point < this.panel.segmentCount - 2; ++point) {
            int px = shape[0][point];
            graphics.setColor(dark);
            int offset = 1;
            if (px < 0) {
                offset = -1;
            }

            graphics.drawLine(px + offset, shape[1][point], shape[0][point + 1] + offset, shape[1][point + 1]);

            graphics.setColor(light);
            offset = 2;
            if (px < 0) {
                offset = -2;
            }

            graphics.drawLine(px + offset, shape[1][point], shape[0][point + 1] + offset, shape[1][point + 1]);

            graphics.setColor(this.panel.getForeground());
            graphics.drawLine(px, shape[1][point], shape[0][point + 1], shape[1][point + 1]);
        }

        // Undoes the translation, so later drawing on the same Graphics uses the caller's origin.
        graphics.translate(-x, -y);
    }

    /**
     * Does not re-measure; call setLabel afterwards if textWidth should include the new icon.
     */
    public final void setIcon(Image icon) {
        this.icon = icon;
    }
}
