package com.a.a.a.b.d;

/**
 * Stand-in for the formula editor's function symbol (obfuscated name f), which the repository
 * doesn't hold: a palette symbol with its LaTeX form.
 */
public class f extends e {

    private final String latex;

    public f(String name, String text, String latex) {
        super(name, text);
        this.latex = latex;
    }

    /** The symbol's LaTeX. */
    public String a() {
        return latex;
    }
}
