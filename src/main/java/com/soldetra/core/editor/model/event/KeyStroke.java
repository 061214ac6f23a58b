package com.soldetra.core.editor.model.event;

// Platform-independent keystroke: key code and character.
public final class KeyStroke {
    // Key code
    private final int code;

    // Key character
    private final char character;

    // Constructs a keystroke.
    // @param code key code
    // @param character key character
    public KeyStroke(int code, char character) {
        // Code and character are kept as given and never checked against each other.
        this.code = code;
        this.character = character;
    }

    public final int getCode() {
        return this.code;
    }

    public final char getChar() {
        return this.character;
    }
}
