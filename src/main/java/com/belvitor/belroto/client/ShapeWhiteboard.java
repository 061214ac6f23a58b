/*
 * Whiteboard canvas whose mouse input goes to WhiteboardMouseListener. Every new shape, whether
 * made from a type code or a type name, gets a fresh random id and starts locked.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;

public class ShapeWhiteboard extends WhiteboardCanvas {

    /**
     * Last pointer position in canvas coordinates (the event point plus the origin). The listener
     * sets it on press and drag, so each drag step moves only by the difference.
     */
    protected int dragX;
    protected int dragY;

    public ShapeWhiteboard(WorkScreen panel) {
        super(panel);
    }

    @Override
    protected final CanvasInputHandler createInputHandler() {
        return new WhiteboardMouseListener(this);
    }

    /**
     * Empty hook that the listener calls after a select-mode release on a shape; override it to
     * act on the moved or resized shape.
     */
    public void onShapeChanged(Shape2 shape) throws ShapeException {
    }

    @Override
    protected final Shape2 createShape(int type, ImageButton btn, String name, int mode) {
        Shape2 shape = super.createShape(type, btn, name, mode);
        shape.setId(Utilities.randomId());
        shape.setLocked(true);
        return shape;
    }

    @Override
    protected final Shape2 createShapeFromName(String type, ImageButton btn, String name, int mode) {
        Shape2 shape = super.createShapeFromName(type, btn, name, mode);
        shape.setId(Utilities.randomId());
        shape.setLocked(true);
        return shape;
    }

}
