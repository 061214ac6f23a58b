package com.app.core.script.engine;

import org.scilab.forge.jlatexmath.CharBox;

/**
 * Stand-in for the LaTeX engine's character box (obfuscated name n), which the repository doesn't
 * hold. Hands on to jlatexmath's CharBox.
 */
public class n extends i {

    private final CharBox box;

    public n(l character) {
        box = new CharBox(character.character);
    }

    public float e() {
        return box.getHeight();
    }

    public float f() {
        return box.getDepth();
    }
}
