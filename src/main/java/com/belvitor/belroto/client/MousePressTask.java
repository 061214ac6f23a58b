/*
 * An expiring action that replays one mouse press on the whiteboard canvas, at a point taken from
 * a LaTeX shape and a text pane, and then marks itself removed.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.ExpiringAction;
import com.belvitor.belroto.shapes.LaTeXShape;
import com.belvitor.belroto.utils.text.TextPane;

import java.awt.event.MouseEvent;

final class MousePressTask
        extends ExpiringAction {
    private int index;
    private LaTeXShape source;
    private TextPane point;
    private WhiteboardCanvas owner;

    MousePressTask(WhiteboardCanvas canvas, int index, LaTeXShape shape, TextPane textPane) {
        this.owner = canvas;
        this.index = index;
        this.source = shape;
        this.point = textPane;
    }

    @Override
    public final void update() {

        // x is the shape's X position plus the stored index offset and y is the text pane's Y; the
        // click count is 1 and the other fields are zero.
        MouseEvent mouseEvent = new MouseEvent(this.owner, 0, 0L, 0, this.index + this.source.getPositionX(), this.point.getY(), 0, 0, 1, false, 0);



        this.owner.inputHandler.mousePressed(mouseEvent);
        // Runs once: LaTeXRefreshAction drops a done action on the next repaint.
        this.markRemoved();
    }
}
