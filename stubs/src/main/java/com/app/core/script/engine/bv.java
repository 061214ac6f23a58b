package com.app.core.script.engine;

import com.belvitor.belroto.client.ResourceMarker;
import com.a.a.b.b.r;

import java.awt.Color;

import org.scilab.forge.jlatexmath.TeXConstants;
import org.scilab.forge.jlatexmath.TeXFormula;

/**
 * Stand-in for the LaTeX engine's icon builder (obfuscated name bv), which the repository doesn't
 * hold: style, size and colour of a formula, built into a bx. Hands on to jlatexmath's
 * TeXIconBuilder. Colours are the engine's own (see com.a.a.b.b.f.a_2), a java.awt.Color below.
 */
public class bv {

    private final TeXFormula.TeXIconBuilder builder;

    public bv(bt formula) {
        builder = formula.formula.new TeXIconBuilder();
        builder.setStyle(TeXConstants.STYLE_DISPLAY).setSize(20);
    }

    /** Starts the build. */
    public bv a() {
        return this;
    }

    /** Display style, the default. */
    public bv b() {
        builder.setStyle(TeXConstants.STYLE_DISPLAY);
        return this;
    }

    /** Size in points. */
    public bv a(int size) {
        builder.setSize(size);
        return this;
    }

    public bv a(float size) {
        builder.setSize(size);
        return this;
    }

    /** Foreground colour; null keeps the default. */
    public bv a(ResourceMarker colour) {
        if (colour != null) {
            builder.setFGColor((Color) colour);
        }
        return this;
    }

    public bv a(r style) {
        builder.setStyle(style.style);
        return this;
    }

    /** Renders the formula. */
    public bx c() {
        return new bx(builder.build());
    }
}
