/*
 * A text segment style drawn smaller and lower than the base text, returning <U> and </U> as its
 * prefix and suffix.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.shapes.FontCache;

import java.awt.Font;
import java.awt.Point;

public final class SubScriptTextSegment extends TextSegment3 {
    public SubScriptTextSegment() {
    }

    public SubScriptTextSegment(TextPane parent, String text) {
        super(parent, text, true);
    }

    public SubScriptTextSegment(TextPane parent, String text, byte flag) {
        super(parent, text);
    }

    public SubScriptTextSegment(TextPane parent, String id, int start, int length, int rev) {
        super(parent, null, id, start, length, rev);
    }

    @Override
    public final String getType() {
        return "SubScriptTextSegment";
    }

    @Override
    public final void setFont(Font font) {
        super.setFont(font);
        // Keeps the given font when the superclass call left the font field null.
        if (this.font == null)
            this.font = font;
    }

    // Rendered at two thirds of the base font size.
    @Override
    public final Font getDefaultFont() {
        if (font == null)
            font = getFont();
        // The size is (size / 3) << 1 with integer division, because / binds tighter than <<, so a
        // 14-point font gives 4 << 1 = 8.
        return FontCache.getInstance().getFont(font.getName(), font.getStyle(), font.getSize() / 3 << 1);
    }

    @Override
    public final Point getPointAt(Point point) {
        // Moves the point 2 pixels down, since y grows downward in AWT, narrowing y to short; the
        // caller's Point is changed and returned.
        point.y = (short) (point.y + 2);
        return point;
    }

    @Override
    public final String getPrefix() {
        return "<U>";
    }

    @Override
    public final String getSuffix() {
        return "</U>";
    }
}
