package com.app.core.script.engine;

import com.a.a.b.a.c.c;

import java.awt.Component;
import java.awt.Insets;

import org.scilab.forge.jlatexmath.TeXIcon;

/**
 * Stand-in for the LaTeX engine's rendered formula (obfuscated name bx; the code also imports it as
 * com.app.core.script.engine.LatexFormula and com.latex.engine.render.image.LaTeXImage), which the
 * repository doesn't hold. Hands on to jlatexmath's TeXIcon.
 */
public class bx {

    private final TeXIcon icon;

    bx(TeXIcon icon) {
        this.icon = icon;
    }

    /** Width in pixels. */
    public int b() {
        return icon.getIconWidth();
    }

    /** Height in pixels. */
    public int a() {
        return icon.getIconHeight();
    }

    public void a(Insets insets) {
        icon.setInsets(insets);
    }

    /** Paints the formula with its top left corner at x, y. */
    public void a(Component component, c context, int x, int y) {
        icon.paintIcon(component, context.a(), x, y);
    }
}
