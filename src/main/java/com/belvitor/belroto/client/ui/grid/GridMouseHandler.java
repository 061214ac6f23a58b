/*
 * Turns mouse events on a GridPanel2 into highlight changes and owner notifications by writing the
 * panel's selectedRow/selectedCol and previousRow/previousCol fields directly, then calling
 * updateHighlight and repaint. In rollover mode (interactionMode 10), entering and moving shift
 * the highlight, and a click reports the hovered cell. In click mode (20), a click both selects
 * and reports. The previous indices are always saved before the new ones are written, since
 * updateHighlight uses the pair to decide what to toggle and what to clear.
 */
package com.belvitor.belroto.client.ui.grid;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * GridPanel2's constructor registers one instance as both its mouse listener and its motion
 * listener, so hover and click handling share the same selection fields.
 */
final class GridMouseHandler extends MouseAdapter implements MouseMotionListener {

    /**
     * Panel whose package-private selection fields this handler reads and writes; it is set once
     * by the constructor.
     */
    private GridPanel2 board;

    GridMouseHandler(GridPanel2 pane) {
        super();
        this.board = pane;
    }

    public final void mouseEntered(MouseEvent event) {

        // Only rollover mode reacts to entering. The cell under the pointer is taken only if it is
        // clickable; otherwise the old selection stays. The first array index comes from
        // clampColumn() and is shifted by rowOffset for the selected row.
        if (board.interactionMode == 10) {
            //save previous state
            board.previousRow = board.selectedRow;
            board.previousCol = board.selectedCol;
            if (board.selection.locate(event.getX(), event.getY())) {
                if (board.cells[board.selection.clampColumn()][board.selection.clampRow()].isClickable()) {
                    board.selectedRow = (board.rowOffset + board.selection.clampColumn());
                    //no offset applies to columns
                    board.selectedCol = board.selection.clampRow();
                }
            }
            board.updateHighlight();
            //only repaint when selection is different from previous one
            if (board.previousRow != board.selectedRow
                    || board.previousCol != board.selectedCol) {
                board.repaint();
            }

        }

    }

    public final void mouseExited(MouseEvent event) {
        if (board.interactionMode == 10) {
            board.previousRow = board.selectedRow;
            board.previousCol = board.selectedCol;
            // -1 marks no selection. The row, column and cell lookups in updateHighlight swallow
            // the resulting index errors, so it only clears the previous highlight, unless
            // keepSelection is set.
            board.selectedRow = -1;
            board.selectedCol = -1;
            //update highlight with no selected element
            board.updateHighlight();
            board.repaint();
        }
    }

    public final void mouseClicked(MouseEvent event) {
        // The whole handler is wrapped so that a -1 selection (pointer outside any cell) makes the
        // cell lookups fail silently instead of raising.
        try {
        // In click mode the cell is located again from the event coordinates, and only a movable
        // cell becomes the selection.
        if (board.interactionMode == 20) {

            if (board.selection.locate(event.getX(), event.getY())) {
                //handle cell selection
                board.previousRow = board.selectedRow;
                board.previousCol = board.selectedCol;

                int current_x = board.selection.clampColumn();
                int current_y = board.selection.clampRow();

                // A null cell ends the handling, but previousRow and previousCol have already been
                // overwritten with the current selection by then.
                GridCell cell = board.getSelectedCell();
                if (cell == null) {
                    return;
                }

                if (cell.isMovable()) {

                    board.selectedRow = board.rowOffset + current_x;
                    board.selectedCol = current_y;

                    //update highlight with selected element
                    board.updateHighlight();

                    board.repaint();

                    // A single click reports the cell's state after updateHighlight has changed
                    // it; a double click fires an action instead. AWT delivers a click count of 1
                    // before the count of 2, so a double click runs this handler twice and
                    // updateHighlight runs both times.
                    if (event.getClickCount() == 1) {
                        boolean itemSelected = board.cells[board.selectedRow][board.selectedCol].isSelected();
                        board.owner.fireItemStateChanged(itemSelected);
                    } else if (event.getClickCount() == 2) {
                        board.owner.fireActionPerformed((ValueCell)
                                                        board.cells[board.selectedRow][board.selectedCol]);
                    }
                }
            }
        }
        else if (board.interactionMode == 10) {
            GridCell cell = board.getSelectedCell();
            if (cell != null) {
                if (cell.isMovable()) {

                    // In AWT, InputEvent.META_MASK has the same value as BUTTON3_MASK, so a
                    // right-button click or a Meta-click takes this branch and passes the pointer
                    // position along with the cell.
                    if ((event.getModifiers() & InputEvent.META_MASK) != 0) {
                        board.owner.notifyCellClicked((ValueCell)
                                                      board.cells[board.selectedRow][board.selectedCol], event.getX(), event.getY());
                    }
                    else {
                        board.owner.fireActionPerformed((ValueCell)
                                                        board.cells[board.selectedRow][board.selectedCol]);
                    }
                }
            }
        }
        } catch (ArrayIndexOutOfBoundsException e) {  }
    }

    public final void mousePressed(MouseEvent event) { }

    public final void mouseReleased(MouseEvent event) {
        // On macOS only, releasing with Shift held reports the currently highlighted cell with the
        // pointer position, the same notification as the META branch of mouseClicked.
        if (GridPanel2.isMacOs == 1) {
            if ((event.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                board.owner.notifyCellClicked((ValueCell)
                                        board.cells[board.selectedRow][board.selectedCol], event.getX(), event.getY());
            }
        }

    }

    public final void mouseMoved(MouseEvent event) {

        if (board.interactionMode == 10) {
            //update variables when mouse is moved
            board.previousRow = board.selectedRow;
            board.previousCol = board.selectedCol;
            // A located cell becomes the selection only if isResizable() holds; a position outside
            // the grid clears the selection to -1.
            if (board.selection.locate(event.getX(), event.getY())) {
                if (board.cells[board.selection.clampColumn()][board.selection.clampRow()].isResizable()) {
                    board.selectedRow = (board.rowOffset + board.selection.clampColumn());

                    //no offset applies to columns
                    board.selectedCol = board.selection.clampRow();
                }
            } else {
                board.selectedRow = -1;
                board.selectedCol = -1;
            }

            //repaint only if the current row/column selection changed for the active highlight mode
            if (((board.mode == 2) && (board.selectedRow != board.previousRow
                    || board.selectedCol != board.previousCol)) || ((board.mode == 0)
                                    && (board.selectedRow != board.previousRow)) || ((board.mode == 1)
                                    && (board.selectedCol != board.previousCol))) {
                // Work is done only when the selection changed on the axis the active mode
                // highlights. In mode 0, moving sideways within one row changes nothing; in mode
                // 2, any change of cell counts.
                board.updateHighlight();

                // With a -1 selection the lookup throws and the state-change event is skipped, but
                // the repaint still happens.
                try {
                    boolean itemSelected = board.cells[board.selectedRow][board.selectedCol].isSelected();
                    board.owner.fireItemStateChanged(itemSelected);
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                board.repaint();
            }

        }
    }

    public final void mouseDragged(MouseEvent event) {
    }

}
