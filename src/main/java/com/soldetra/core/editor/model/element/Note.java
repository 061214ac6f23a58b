package com.soldetra.core.editor.model.element;

import com.soldetra.core.render.image.graphics.GraphicsContext;
import com.soldetra.core.render.platform.desktop.layout.ComponentInfo;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

// Element of a formula: a character, symbol or function name with its LaTeX.
public class Note {
    // Context for measuring text before anything is painted
    static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

    // Layout box, in view coordinates once painted
    public final ComponentInfo view = new ComponentInfo();

    // Parent element
    Element2 parent;

    // Text shown
    private final String text;

    // LaTeX form
    private final String latex;

    // Constructs an element.
    // @param text text shown
    // @param latex LaTeX form
    public Note(String text, String latex) {
        this.text = text;
        this.latex = latex;
    }

    public final Element2 getParent() {
        return this.parent;
    }

    // Obtains the index of the element in its parent.
    // @return index, 0 without a parent
    public final int getPosition() {
        // A note whose parent no longer lists it gives -1.
        return this.parent == null ? 0 : this.parent.children.indexOf(this);
    }

    public final String getText() {
        return this.text;
    }

    public final String getLatex() {
        return this.latex;
    }

    // Computes the size of the layout box at a font size.
    // @param size font size
    public void arrange(float size) {
        Font font = font(size);
        LineMetrics metrics = font.getLineMetrics(this.text, RENDER_CONTEXT);
        this.view.size = size;
        // Rounding up keeps the box at least as wide as the text, e.g. 11.2 becomes 12.
        this.view.width = (int) Math.ceil(font.getStringBounds(this.text, RENDER_CONTEXT).getWidth());
        this.view.ascent = (int) Math.ceil(metrics.getAscent());
        // Height is ascent plus descent; leading is left out.
        this.view.height = this.view.ascent + (int) Math.ceil(metrics.getDescent());
    }

    // Places the layout box.
    // @param x left edge
    // @param baseline baseline
    public void place(int x, int baseline) {
        this.view.x = x;
        this.view.y = baseline - this.view.ascent;
    }

    // Draws the element in its box.
    // @param g graphics
    public void draw(Graphics2D g) {
        // Uses the size stored by arrange, so arrange must run before draw.
        g.setFont(font(this.view.size));
        g.drawString(this.text, this.view.x, this.view.y + this.view.ascent);
    }

    // Paints the caret in front of the element.
    // @param context graphics context
    public void paint(GraphicsContext context) {
        // The line ends at height - 1 so it stays inside the box.
        context.getGraphics().drawLine(this.view.x, this.view.y, this.view.x, this.view.y + this.view.height - 1);
    }

    // Single letters are set in italics, as variables.
    private Font font(float size) {
        boolean letter = this.text.length() == 1 && Character.isLetter(this.text.charAt(0));
        // Sizes are rounded to whole points, e.g. 13.5 gives 14. Digits and longer names stay
        // upright.
        return new Font(Font.SERIF, letter ? Font.ITALIC : Font.PLAIN, Math.round(size));
    }
}
