package com.belvitor.belroto.shapes.event;

import java.awt.event.ActionEvent;

/**
 * Action event passed to shape listeners and handlers.
 */
public final class ShapeEvent extends ActionEvent {

    /** Create a new ShapeEvent object. */
    public ShapeEvent(Object source, int eType, String command) {
        // eType is passed to ActionEvent as its event id.
        super(source, eType, command);
    }

}
