package com.a.a.b.b;

import org.scilab.forge.jlatexmath.TeXConstants;

/**
 * Stand-in for the LaTeX engine's formula styles (obfuscated name r), which the repository doesn't
 * hold. b is the text style, the compact one used for palette symbols.
 */
public class r {

    public static final r b = new r(TeXConstants.STYLE_TEXT);

    public final int style;

    private r(int style) {
        this.style = style;
    }
}
