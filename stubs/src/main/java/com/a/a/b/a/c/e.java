package com.a.a.b.a.c;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the LaTeX engine's offscreen image (obfuscated name e), which the repository
 * doesn't hold: a BufferedImage of the given width, height and type.
 */
public class e extends BufferedImage {

    public e(int width, int height, int type) {
        super(width, height, type);
    }

    /** A graphics context drawing on the image. */
    public c a() {
        return new c(createGraphics());
    }
}
