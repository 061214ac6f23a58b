/*
 * A text segment style drawn smaller and raised above the base line, returning <S> and </S> as its
 * prefix and suffix.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.shapes.FontCache;

import java.awt.Font;
import java.awt.Point;

public final class SuperScriptTextSegment extends TextSegment3 {
    public SuperScriptTextSegment() {
    }

    public SuperScriptTextSegment(TextPane parent, String text) {
        super(parent, text, true);
    }

    public SuperScriptTextSegment(TextPane parent, String text, byte flag) {
        super(parent, text);
    }

    public SuperScriptTextSegment(TextPane parent, String text, int start, int length, int rev) {
        super(parent, null, text, start, length, rev);
    }

    @Override
    public final String getType() {
        return "SuperScriptTextSegment";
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
        // Integer math: (size / 3) << 1, so a 12-point font yields 8 and an 11-point font yields
        // 6.
        return FontCache.getInstance().getFont(font.getName(), font.getStyle(), font.getSize() / 3 << 1);
    }

    @Override
    public final Point getPointAt(Point point) {
        // Raises the point by half the line height of the segment's full-size font, not the
        // reduced default font; y is narrowed to short, and the caller's Point is changed and
        // returned.
        point.y = (short) (point.y - FontCache.getInstance().getMetrics(getFont()).getHeight() / 2);
        return point;
    }

    @Override
    public final String getPrefix() {
        return "<S>";
    }

    @Override
    public final String getSuffix() {
        return "</S>";
    }
}
