/*
 * Keeps one row of tiles for a GridPanel in cells[0], with header cells and separator cells
 * between them, and passes its mouse activity on to that owner. addTile grows the row, then
 * recomputes column bounds and offsets before it repaints. Mouse entry and exit move the selected
 * header, and movement sets the cursor over resizable cells. A drag adjusts the located cell,
 * marks its row selected in the owner and fires a state change, and the release clears that row
 * again.
 */
package com.belvitor.belroto.client.ui.grid;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

final class BoardPanel extends GridCanvas
{
    /**
     * Index of the last clickable or hovered cell, set on mouse entry and movement; -1 before
     * either.
     */
    private int pressedIndex = -1;
    /**
     * Row last marked selected in the owner by a drag; -1 until the first drag that changes a
     * cell.
     */
    private int dragIndex = -1;

    private boolean faceUp = true;

    BoardPanel(GridPanel gridPanel, Font font)
    {
        this.owner = gridPanel;

        columnCount = 0;
        rowCount = 0;

        setFont(font);
    }

    /**
     * Adds a header labelled label at tile position where, keeping the pattern header, separator,
     * header, so n tiles take 2n - 1 cells. A where at or past rowCount appends; a smaller one
     * inserts, and it must not be negative because 2 * where is used as an array index.
     */
    final void addTile(int where, String label)
    {
        if(where >= rowCount)
        {
            rowCount++;
            columnCount = 1;

            HeaderCell cell;

            if(cells == null)
            {
                cells = new GridCell[1][1];
                cells[0][0] = (cell = new HeaderCell(label, 0, colors));
            }
            else
            {
                // Appending grows the row by two, with the separator at length - 2 and the header
                // at length - 1, so H S H becomes H S H S H.
                GridCell[][] newCells = new GridCell[1][cells[0].length + 2];

                for(int i = 0; i < cells[0].length; i++)
                    newCells[0][i] = cells[0][i];

                newCells[0][(newCells[0].length - 2)] =
                        new SeparatorCell((newCells[0].length - 2), colors);

                newCells[0][(newCells[0].length - 1)] =
                        cell = new HeaderCell(label,
                                (newCells[0].length - 1), colors);

                cells = null;
                cells = newCells;
            }

            // Both branches give the new header the owner's current selection mode as its border
            // width.
            cell.borderWidth = owner.getSelectionMode();

            computeColumnBounds(getSize().width);
            computeGridOffsets();
        }
        else
        {
            GridCell[][] newCells = new GridCell[1][cells[0].length + 2];

            // Insertion copies the first 2 * where cells, puts the header at 2 * where with a
            // separator after it, then shifts the rest two places; with H0 S1 H2 S3 H4 and where =
            // 1, old cells 2 to 4 move to 4 to 6.
            for(int i = 0; i < 2 * where; i++)
                newCells[0][i] = cells[0][i];

            HeaderCell cell = new HeaderCell(label, (2 * where), colors);
            cell.borderWidth = owner.getSelectionMode();
            newCells[0][(2 * where)] = cell;
            newCells[0][(2 * where + 1)] = new SeparatorCell((2 * where + 1), colors);

            for(int i = 2 * where + 2; i < newCells[0].length; i++)
            {
                newCells[0][i] = cells[0][i - 2];
                // Shifted cells are renumbered so each one's stored position matches its new
                // index.
                newCells[0][i].setCell(0, i);
            }

            cells = null;
            cells = newCells;

            rowCount++;

            computeColumnBounds(getSize().width);
            computeGridOffsets();
        }

        repaint();
    }

    @Override
    public final void paint(Graphics g)
    {
        if(cells != null)
        {
            g.setFont(font);

            for(int i = 0; i < cells.length; i++)
                for(int j = 0; j < cells[0].length; j++)
                {
                    cells[i][j].setActive(faceUp);
                    cells[i][j].paint(g, selection);
                }
        }
    }

    final void refresh()
    {
        // Sends the selection's x boundaries to the owner as the column order, then fires the
        // selection state.
        owner.setColumnOrder(selection.getXBoundaries());
        owner.fireItemStateChanged(selection.getState());
    }

    @Override
    public final void processMouseEvent(MouseEvent mouseEvent)
    {
        if(cells != null)
        {
            switch(mouseEvent.getID())
            {
                case MouseEvent.MOUSE_PRESSED:
                {
                    if(selection.locate(mouseEvent.getX(), mouseEvent.getY()))
                        cells[selection.clampColumn()][selection.clampRow()].isMovable();

                    break;
                }

                case MouseEvent.MOUSE_RELEASED:
                {
                    // Clears the row that the last drag marked, if any drag has happened.
                    if(dragIndex >= 0)
                        owner.setRowSelected(dragIndex, false);

                    owner.repaint();

                    break;
                }

                case MouseEvent.MOUSE_ENTERED:
                {
                    // Only a clickable cell under the pointer becomes the single selected cell of
                    // row 0.
                    if(selection.locate(mouseEvent.getX(), mouseEvent.getY()))
                        if(cells[selection.clampColumn()][selection.clampRow()].isClickable())
                        {
                            pressedIndex = selection.clampRow();

                            for(int i = 0; i < cells[0].length; i++)
                                cells[0][i].deselect();

                            cells[0][pressedIndex].select();
                        }

                    break;
                }

                case MouseEvent.MOUSE_EXITED:
                {
                    for(int i = 0; i < cells[0].length; i++)
                        cells[0][i].deselect();

                    break;
                }
            }
        }

        // Called afterward so that registered mouse listeners still get the event.
        super.processMouseEvent(mouseEvent);
    }

    @Override
    public final void processMouseMotionEvent(MouseEvent mouseEvent)
    {
        if(cells != null)
        {
            switch(mouseEvent.getID())
            {
                case MouseEvent.MOUSE_MOVED:
                {
                    if(selection.locate(mouseEvent.getX(), mouseEvent.getY()))
                    {
                        pressedIndex = selection.clampRow();

                        // The resize cursor shows only over a cell that is both resizable and
                        // active; any other case restores the default cursor.
                        if(cells[0][pressedIndex].isResizable())
                            if(cells[0][pressedIndex].isActive())
                                setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
                            else
                                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        else
                            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }

                    break;
                }

                case MouseEvent.MOUSE_DRAGGED:
                {
                    // Uses the cell that the selection located during the press or move before
                    // this drag.
                    GridCell cell = cells[selection.clampColumn()][selection.clampRow()];

                    // When adjustTo reports a change, the owner marks the row selected, fires the
                    // new state and repaints; dragIndex keeps the row so the release can clear it.
                    if(cell.adjustTo(mouseEvent.getX(), selection))
                    {
                        owner.setRowSelected(selection.clampRow(), true);

                        dragIndex = selection.clampRow();

                        owner.fireItemStateChanged(selection.getState());
                        owner.repaint();
                    }

                    break;
                }
            }
        }

        super.processMouseMotionEvent(mouseEvent);
    }
}
