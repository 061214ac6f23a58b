package com.app.core.script.engine;

import org.scilab.forge.jlatexmath.Char;

/**
 * Stand-in for the LaTeX engine's font character (obfuscated name l), which the repository doesn't
 * hold. Hands on to jlatexmath's Char.
 */
public class l {

    final Char character;

    l(Char character) {
        this.character = character;
    }

    /** The metrics of the character. */
    public al i() {
        return new al(character.getMetrics());
    }
}
