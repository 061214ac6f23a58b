package com.soldetra.core.editor.model.event;

// Receiver of keystrokes.
public interface KeyTarget {
    void onKeyTyped(KeyStroke stroke);

    // @return true if the key was handled and its typed character is to be swallowed
    boolean onKeyPressed(KeyStroke stroke);

    /**
     * Release has no return value, so it cannot swallow anything.
     */
    void onKeyReleased(KeyStroke stroke);
}
