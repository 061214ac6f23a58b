package com.app.core.script.engine;

import org.scilab.forge.jlatexmath.TeXFont;

/**
 * Stand-in for the LaTeX engine's font (obfuscated name bs), which the repository doesn't hold.
 * Hands on to jlatexmath's TeXFont.
 */
public class bs {

    private final TeXFont font;

    bs(TeXFont font) {
        this.font = font;
    }

    /** The character of a symbol name in a style. */
    public l a(String symbol, int style) {
        return new l(font.getChar(symbol, style));
    }

    /** Whether a larger version of the character exists. */
    public boolean a(l character) {
        return font.hasNextLarger(character.character);
    }

    /** The next larger version of the character. */
    public l b(l character, int style) {
        return new l(font.getNextLarger(character.character, style));
    }

    /** Whether the character is built from extension pieces. */
    public boolean b(l character) {
        return font.isExtensionChar(character.character);
    }

    /** The extension pieces of the character. */
    public E a(l character, int style) {
        return new E(font.getExtension(character.character, style));
    }
}
