package com.a.a.a.b.d;

/**
 * Stand-in for the formula editor's character symbol (obfuscated name d), which the repository
 * doesn't hold: a palette symbol typed as one character, of kind 2 (a symbol) or 3 (a plain
 * character).
 */
public class d extends e {

    private final int kind;
    private final char value;

    public d(String name, String text, int kind, char value) {
        super(name, text);
        this.kind = kind;
        this.value = value;
    }

    /** The kind of the symbol. */
    public int a() {
        return kind;
    }

    /** The character typed. */
    public char m() {
        return value;
    }
}
