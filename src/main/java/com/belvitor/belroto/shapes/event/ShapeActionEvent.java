package com.belvitor.belroto.shapes.event;

import java.awt.event.ActionEvent;

/**
 * An action event for shapes.
 */
public final class ShapeActionEvent extends ActionEvent {

    /** Create a new ShapeActionEvent object. */
    public ShapeActionEvent(Object source, int eType, String command) {
        // Same constructor as ShapeEvent, but it is a separate type, so handlers can tell them
        // apart.
        super(source, eType, command);
    }

} // end of final class ShapeActionEvent
