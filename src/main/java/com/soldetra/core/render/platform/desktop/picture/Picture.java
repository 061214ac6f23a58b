package com.soldetra.core.render.platform.desktop.picture;

import com.soldetra.core.editor.model.element.Measure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

// Rendered formula: the laid out score measure with its size and color.
public final class Picture {
    // Margin around the formula
    static final int MARGIN = 10;

    // Score measure
    private final Measure measure;

    // Text color
    private final Color color;

    // Constructs a picture, laying out the measure at the size; it is placed at 0, 0 until painted.
    // @param measure score measure
    // @param size font size
    // @param color text color
    public Picture(Measure measure, int size, Color color) {
        // The measure is laid out in place; another Picture over the same measure replaces this
        // layout.
        this.measure = measure;
        this.color = color;
        measure.arrange(size);
        // The top edge lands at MARGIN. For example, ascent 14 gives baseline 24.
        measure.place(MARGIN, MARGIN + measure.view.ascent);
    }

    public final int getWidth() {
        // Margins on both sides add 20 pixels.
        return this.measure.view.width + 2 * MARGIN;
    }

    public final int getHeight() {
        return this.measure.view.height + 2 * MARGIN;
    }

    // Paints the formula at x, y; the element boxes then hold view coordinates for the caret and
    // for hit-testing.
    public final void paint(Graphics2D g, int x, int y) {
        // Must come before draw, which reads the boxes. For example, x = 5 puts the left edge at
        // 15.
        this.measure.place(x + MARGIN, y + MARGIN + this.measure.view.ascent);
        // The hint stays set on g after this call.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(this.color);
        this.measure.draw(g);
    }
}
