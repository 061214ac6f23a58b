package com.a.a.b.a.c;

import java.awt.Graphics2D;

/**
 * Stand-in for the LaTeX engine's graphics context over a Graphics2D (obfuscated name c), which
 * the repository doesn't hold.
 */
public class c {

    private final Graphics2D graphics;

    public c(Graphics2D graphics) {
        this.graphics = graphics;
    }

    /** The Graphics2D drawn on. */
    public Graphics2D a() {
        return graphics;
    }
}
