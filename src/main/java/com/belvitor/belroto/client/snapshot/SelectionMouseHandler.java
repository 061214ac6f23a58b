/*
 * Turns mouse input on a snapshot canvas into a selection. The handler creates the Selection and
 * hands it to the canvas. A press sets the start corner, and each drag sets the end corner and
 * repaints. Release, click, enter, exit and move do nothing, so the selection keeps its last
 * dragged shape.
 */
package com.belvitor.belroto.client.snapshot;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class SelectionMouseHandler implements MouseListener, MouseMotionListener {
    private SnapshotCanvas canvas;
    private Selection selection;

    public SelectionMouseHandler(SnapshotCanvas canvas) {
        this.canvas = canvas;
        selection = new Selection();
        canvas.setSelection(selection);
    }

    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {}
    @Override
    public final void mousePressed(MouseEvent mouseEvent) {
        // A press sets only the start corner; the end corner keeps its old value until the next
        // drag.
        selection.setStartX(mouseEvent.getX());
        selection.setStartY(mouseEvent.getY());
    }
    @Override
    public final void mouseReleased(MouseEvent mouseEvent) { }
    @Override
    public final void mouseEntered(MouseEvent mouseEvent) { }
    @Override
    public final void mouseExited(MouseEvent mouseEvent) { }
    @Override
    public final void mouseDragged(MouseEvent mouseEvent) {
        selection.setEndX(mouseEvent.getX());
        selection.setEndY(mouseEvent.getY());
        canvas.repaint();
    }
    @Override
    public final void mouseMoved(MouseEvent mouseEvent) { }
}
