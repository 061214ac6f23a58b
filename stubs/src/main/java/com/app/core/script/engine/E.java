package com.app.core.script.engine;

import org.scilab.forge.jlatexmath.Extension;

/**
 * Stand-in for the LaTeX engine's extensible character (obfuscated name E: the top, middle,
 * bottom and repeated pieces of a tall delimiter), which the repository doesn't hold. Hands on to
 * jlatexmath's Extension.
 */
public class E {

    private final Extension extension;

    E(Extension extension) {
        this.extension = extension;
    }

    public boolean a() {
        return extension.hasTop();
    }

    public boolean b() {
        return extension.hasMiddle();
    }

    public boolean c() {
        return extension.hasBottom();
    }

    public l d() {
        return new l(extension.getTop());
    }

    public l e() {
        return new l(extension.getMiddle());
    }

    public l g() {
        return new l(extension.getBottom());
    }

    public l f() {
        return new l(extension.getRepeat());
    }
}
