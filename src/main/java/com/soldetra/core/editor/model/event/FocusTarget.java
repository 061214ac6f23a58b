package com.soldetra.core.editor.model.event;

// Receiver of focus changes.
public interface FocusTarget {
    /**
     * Called when focus arrives; onFocusLost reports the opposite change.
     */
    void onFocusGained();

    void onFocusLost();
}
