/*
 * Turns mouse presses, drags and releases on a ShapeWhiteboard into selection, move, resize and
 * text placement. Select handling applies when the board's mode is 1 or the right button is down.
 * In that case a press grabs a resize handle or selects the shape under the pointer, drags move or
 * resize it using the board's dragX and dragY, and a release snaps text to a row and calls
 * onShapeChanged. Otherwise, text cursor 2 with no overlay places a text field, and any other
 * input goes to CanvasInputHandler. Event points are shifted by the origin into canvas coordinates
 * and shifted back for repaints.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.text.TextPane;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

final class WhiteboardMouseListener extends CanvasInputHandler {
    /**
     * Kept with its ShapeWhiteboard type so the drag fields and onShapeChanged can be reached.
     */
    private final ShapeWhiteboard board;
    /** The resize handle pressed on the selected shape, 0 while moving it. */
    private int resizeHandle;

    WhiteboardMouseListener(ShapeWhiteboard board) {
        super(board);
        this.board = board;
    }

    @Override
    public final void mousePressed(MouseEvent event) {

        try {
            // keeps the ShapeException handler reachable
            if (false) {
                throw (ShapeException) null;
            }
            board.requestFocus();
            Point offset = board.getOrigin();
            Rectangle clipRegion = null;
            // A press on a resize handle of the selected shape starts a resize of that shape.
            Shape2 selected = board.getTransientShape();
            // Reset on every press, so a handle grabbed earlier cannot turn a later drag into a
            // resize.
            resizeHandle = 0;
            // handleAt is checked only for AbstractShape selections under select handling. A
            // nonzero handle stores the drag start in canvas coordinates and returns without
            // changing the selection or repainting.
            if ((board.mode == 1 || (event.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
                    && selected instanceof AbstractShape
                    && (resizeHandle = ((AbstractShape) selected).handleAt(event.getX() + offset.x, event.getY() + offset.y)) != 0) {
                board.dragX = event.getX() + offset.x;
                board.dragY = event.getY() + offset.y;
                return;
            }
            // Mode other than 1 without the right button takes the text path. The two remaining
            // cases, right button in any mode or mode 1 without it, take identical select
            // handling.
            if (board.mode != 1
                    || (event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                if (board.mode != 1
                        && (event.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                    MouseEvent e = event;
                    ShapeWhiteboard canvas = this.board;
                    Rectangle r = null;
                    int x = e.getX();
                    int y = e.getY();
                    Point orig = canvas.getOrigin();
                    x += orig.x;
                    y += orig.y;
                    boolean textChanged = false;
                    Shape2 transient1;
                    // The old selection is deselected, and its bounds are kept in r so that the
                    // repaint covers where it was drawn.
                    if ((transient1 = canvas.getTransientShape()) != null) {
                        r = transient1.getSelectionBounds();
                        textChanged = "Text".equals(transient1.getType());
                        transient1.setSelected(false);
                        // Deselected, it is no longer the selection, so the next press draws.
                        canvas.setTransientShape(null);
                    }
                    // A text field is placed only with cursor type 2 and no overlay shape; the key
                    // adapter is created once and then reused.
                    if (null == canvas.overlayShape && canvas.cursorType == 2)
                    {
                        if (canvas.viewport == null) {
                            canvas.viewport = new CursorKeyAdapter(canvas);
                        }
                        // A text field still open from before, other than the shape just
                        // deselected, is first added as a shape. Its second addShape argument is
                        // true only under the recorder's session key "@".
                        if (canvas.getCurrentShapeField() != null
                                && canvas.getCurrentShapeField() != transient1
                                && "Text".equals(canvas.getCurrentShapeField().getType())) {
                            if (!canvas.getSessionKey().equals("@")) {
                                canvas.addShape(canvas.getCurrentShapeField(), false);
                            }else{
                                canvas.addShape(canvas.getCurrentShapeField(), true);
                            }
                        }
                        Shape2 textField = canvas.setTransientShape(canvas.createTextShape(x, y));
                        if (null != textField) {
                            Rectangle textRect = null;
                            ((TextPane) textField).contains2(x, y);
                            // With a field still open, r becomes the union of the new field, the
                            // old field and the deselected bounds. With no field open, r holds
                            // only the new field's bounds.
                            if (canvas.getCurrentShapeField() != null) {
                                textRect = canvas.getCurrentShapeField().getSelectionBounds();
                                if (null != r) {
                                    textRect = textRect.union(r);
                                }
                            }
                            r = new Rectangle(textField.getSelectionBounds());
                            if (null != textRect) r = r.union(textRect);
                            canvas.setCurrentShape(textField);
                        }
                    }
                    clipRegion=r;
                } else {
                    MouseEvent e = event;
                    ShapeWhiteboard canvas = this.board;
                    Rectangle r = null;
                    int x = e.getX();
                    int y = e.getY();
                    Point orig = canvas.getOrigin();
                    x += orig.x;
                    y += orig.y;
                    Shape2 shape;
                    if ((shape = canvas.getTransientShape()) != null) {
                        r = new Rectangle(shape.getSelectionBounds());
                        shape.setSelected(false);
                    }
                    // shapeAt may return null, which leaves nothing selected. On a hit, the busy
                    // cursor is shown and the press point becomes the drag start.
                    if ((shape = canvas.setTransientShape(canvas.shapeAt(x, y))) != null) {
                        canvas.setCursor(canvas.getCursorCache().getBusyCursor());
                        canvas.dragX = x;
                        canvas.dragY = y;
                        shape.setSelected(true);
                        Rectangle r2;
                        if ((r2 = shape.getSelectionBounds()) != null) {
                            if (null != r) {
                                r = r.union(r2);
                            } else {
                                r = r2;
                            }
                        }
                    }
                    clipRegion=r;
                }
            } else {
                // Same selection steps as the right-button branch above.
                MouseEvent e = event;
                ShapeWhiteboard canvas = this.board;
                Rectangle r = null;
                int x = e.getX();
                int y = e.getY();
                Point orig = canvas.getOrigin();
                x += orig.x;
                y += orig.y;
                Shape2 shape;
                if ((shape = canvas.getTransientShape()) != null) {
                    r = new Rectangle(shape.getSelectionBounds());
                    shape.setSelected(false);
                }
                if ((shape = canvas.setTransientShape(canvas.shapeAt(x, y))) != null) {
                    canvas.setCursor(canvas.getCursorCache().getBusyCursor());
                    canvas.dragX = x;
                    canvas.dragY = y;
                    shape.setSelected(true);
                    Rectangle r2;
                    if ((r2 = shape.getSelectionBounds()) != null) {
                        if (null != r) {
                            r = r.union(r2);
                        } else {
                            r = r2;
                        }
                    }
                }
                clipRegion=r;
            }
            // A null region means nothing was deselected, selected or placed, so the press goes to
            // CanvasInputHandler. For example, an event at (10, 20) with origin (100, 50) is
            // canvas point (110, 70), and a clip at x 110 repaints from component x 10.
            if (null != clipRegion) {
                board.repaint(clipRegion.x-offset.x,clipRegion.y-offset.y,clipRegion.width,clipRegion.height);
            } else {
                board.setTransientShape(null);
                super.mousePressed(event);
            }
        } catch (ShapeException se) {
            se.printStackTrace();
        }
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        ShapeWhiteboard board = this.board;
        Point offset = board.getOrigin();
        Shape2 transient1 = board.getTransientShape();
        // Outside select handling, text cursor 2 with no overlay places a text field at the
        // release point and returns before updateCursor; otherwise CanvasInputHandler handles the
        // release.
        if (board.mode != 1
                && (event.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
            x += offset.x;
            y += offset.y;

            if (null == board.overlayShape && board.cursorType == 2) {
                if (board.viewport == null) {
                    board.viewport = new CursorKeyAdapter(board);
                }
                Shape2 textField = board.setTransientShape(board.createTextShape(x, y));
                if (null != textField) {
                    board.setCurrentShape(textField);
                    Rectangle r = textField.getSelectionBounds();
                    board.repaint(r.x - offset.x, r.y - offset.y, r.width, r.height);
                    return;
                }
            }
            super.mouseReleased(event);
            return;
        } else if (null != transient1) {
            Rectangle r = new Rectangle(transient1.getSelectionBounds());
            Rectangle hb = new Rectangle(transient1.getHitBox());
            // Text is moved so that its hit box's top-left corner lands where viewport.snapToRow
            // puts it. If that maps (40, 63) to (40, 60), the shape moves by (0, -3).
            if ("Text".equals(transient1.getType())) {
                Rectangle hb2 = (Rectangle) hb.clone();
                int origX = hb2.x;
                int origY = hb2.y;
                Point screenPoint = board.viewport.snapToRow(hb2.x, hb2.y);
                hb2.x = screenPoint.x;
                hb2.y = screenPoint.y;
                transient1.movePosition(hb2.x - origX, hb2.y - origY);
                r = r.union(transient1.getSelectionBounds());
                hb.union(hb2);
            }
            board.repaint(r.x - offset.x, r.y - offset.y, r.width, r.height);
            // Exceptions from the hook are printed, and the release still ends with updateCursor.
            try {
                board.onShapeChanged(transient1);
            } catch (ShapeException se) {
                se.printStackTrace();
            }
        }
        // Reached on every select-handling release, whether or not a shape is selected.
        board.updateCursor();
    }

    @Override
    public final void mouseDragged(MouseEvent event) {
        Point orig = board.getOrigin();
        int x = event.getX() + orig.x;
        int y = event.getY() + orig.y;

        if (board.mode != 1
                && (event.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
            super.mouseDragged(event);
            return;
        }
        Shape2 shape;
        if ((shape = board.getTransientShape()) != null) {
            // Deltas come from the last drag point, which is then updated, so each event applies
            // only its own step. With dragX 110 and the pointer at 115, the shape moves 5 and
            // dragX becomes 115.
            int deltaX = x - board.dragX;
            int deltaY = y - board.dragY;
            board.dragX = x;
            board.dragY = y;
            Rectangle rect = new Rectangle(shape.getSelectionBounds());
            // A nonzero handle is set only for an AbstractShape selection, so this cast relies on
            // the selection not having changed since the press.
            if (resizeHandle != 0) {
                ((AbstractShape) shape).resizeBy(resizeHandle, deltaX, deltaY);
            } else {
                shape.movePosition(deltaX, deltaY);
            }
            // The repaint covers the old and new bounds together, converted back to component
            // coordinates by subtracting the origin.
            Rectangle union = rect.union(shape.getSelectionBounds());
            // the 8x8 handle squares reach 4 pixels beyond the selection bounds
            union.grow(5, 5);
            try {
                union.x -= orig.x;
                union.y -= orig.y;
                board.repaint(union.x, union.y,
                        union.width, union.height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
