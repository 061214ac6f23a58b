package com.soldetra.core.editor.model.event;

// Receiver of mouse clicks.
public interface MouseTarget {
    /**
     * The click carries no position or button, only the fact of a click.
     */
    void onClick();
}
