package com.a.a.b.b.f.c;

import java.awt.Insets;

/**
 * Stand-in for the LaTeX engine's insets (obfuscated name f), which the repository doesn't hold:
 * java.awt.Insets.
 */
public class f extends Insets {

    public f(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }
}
