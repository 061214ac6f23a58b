package com.a.a.a.b.d;

/**
 * Stand-in for the formula editor's palette symbol (obfuscated name e), which the repository
 * doesn't hold: a name and the text shown for it. The editor's schema (Octave.xml) fills them.
 */
public class e {

    private final String name;
    private final String text;

    public e(String name, String text) {
        this.name = name;
        this.text = text;
    }

    /** The symbol's name. */
    public String i() {
        return name;
    }

    /** The symbol's text. */
    public String k() {
        return text;
    }
}
