/*
 * Holds a grid of cells in cells[row][column]: even array columns carry ValueCell labels and odd
 * ones carry FillerCell separators, so logical column c lives at array column 2*c. Rows and
 * columns are inserted or removed by building a new array and calling setCell on moved cells, so
 * each cell's stored coordinates match its slot. Around each rebuild the highlight is removed and
 * then reapplied at the same selectedRow/selectedCol indices. GridMouseHandler writes the
 * selection fields and calls updateHighlight, which selects, deselects or toggles a whole row, a
 * whole column or a single cell depending on mode. Painting is double-buffered through backBuffer
 * and shifted up by rowOffset rows for scrolling.
 */
package com.belvitor.belroto.client.ui.grid;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public final class GridPanel2 extends GridCanvas {

    /**
     * Index of the first row shown. update and setCellImage shift drawing up by this many row
     * heights, and the mouse handler adds it to the row under the pointer.
     */
    int rowOffset = 0;

    // Currently highlighted cell (mouse position)
    int selectedRow = -1;
    /**
     * The previous pair holds the selection before the latest change, so updateHighlight can clear
     * the old highlight. selectedCol is an array column, which getSelectedCol halves.
     */
    int previousRow = -1;
    int selectedCol = -1;
    int previousCol = -1;

    /**
     * Last values passed to setLabelsVisible and setValuesEnabled; both inserts re-apply them to
     * every cell so that new cells match the rest.
     */
    private boolean visibleFlag;
    private boolean enabledFlag;

    // 0: row highlight, 1: column highlight, 2: single cell highlight
    int mode = 0;
    // 10: rollover interaction, 20: click interaction
    int interactionMode = 10;
    /**
     * When true, moving the highlight does not deselect the previous row, column or cell.
     */
    private boolean keepSelection = false;

    /**
     * Off-screen image used by update; it is recreated whenever its size differs from the panel's.
     */
    private Image backBuffer;
    /**
     * 1 when the os.name system property starts with "Mac", otherwise 0; read by
     * GridMouseHandler.mouseReleased.
     */
    static int isMacOs = 0;
    static {
        String osName = System.getProperty("os.name");

        if (osName != null && osName.startsWith("Mac")) {
            isMacOs = 1;
        }

    }

    /**
     * Starts with no cells and both counts at zero.
     */
    GridPanel2(GridPanel owner, Font font) {

        super();

        String osTmp = System.getProperty("os.name").trim();

        this.owner = owner;
        columnCount = 0;
        rowCount = 0;
        enabledFlag = false;
        visibleFlag = false;
        keepSelection = false;

        setFont(font);

        GridMouseHandler handler = new GridMouseHandler(this);
        addMouseListener(handler);
        addMouseMotionListener(handler);

    }

    /**
     * Builds a new array one row taller. columnCount holds the number of rows here and rowCount
     * the number of value cells per row, so labels needs at least rowCount entries and the row
     * width is 2*rowCount-1 (3 labels give V F V F V). A position below columnCount inserts the
     * row and shifts later rows down; any other position appends it. rowCount must already be set,
     * since the first row's width comes from it.
     */
    public final void insertRow(int position, ValueCell[] labels) {

        if (position < columnCount) {
            // The highlight is cleared at the current indices before the rebuild and reapplied at
            // the same indices at the end. After inserting above the highlighted row, the
            // highlight therefore falls on whichever row now occupies that index.
            applyToSelection(selectedRow, selectedCol, false);
            GridCell[][] newCells = new GridCell[cells.length + 1][cells[0].length];

            //copy rows above the new row
            for (int i = 0; i < position; i++) {
                for (int j = 0; j < cells[0].length; j++) {
                    newCells[i][j] = cells[i][j];
                }
            }

            for (int i = 0; i < rowCount; i++) {
                ValueCell value = labels[i];
                value.row = position;
                value.column = i * 2;
                value.scheme = colors;
                newCells[position][i * 2] = value;
            }

            for (int i = 0; i < rowCount - 1; i++) {
                newCells[position][2 * i + 1] = new FillerCell(position, 2 * i + 1, colors);
            }

            //shift rows below the new row down by one
            for (int i = position + 1; i < newCells.length; i++) {
                for (int j = 0; j < newCells[0].length; j++) {
                    newCells[i][j] = cells[i - 1][j];
                    // setCell keeps each shifted cell's stored row and column equal to its new
                    // slot.
                    newCells[i][j].setCell(i, j);
                }
            }

            cells = null;
            cells = newCells;
        } else {
            applyToSelection(selectedRow, selectedCol, false);
            if (cells == null) {
                // First row of an empty grid: rowCount 3 gives a 1x5 array.
                cells = new GridCell[1][2 * rowCount - 1];
                for (int i = 0; i < rowCount; i++) {
                    ValueCell value = labels[i];
                    value.row = 0;
                    value.column = i * 2;
                    value.scheme = colors;
                    cells[0][2 * i] = value;
                }

                for (int i = 0; i < rowCount - 1; i++) {
                    cells[0][2 * i + 1] = new FillerCell(0, 2 * i + 1, colors);
                }

            } else {

                GridCell[][] newCells = new GridCell[cells.length + 1][cells[0].length];

                for (int i = 0; i < cells.length; i++) {
                    for (int j = 0; j < cells[i].length; j++) {
                        newCells[i][j] = cells[i][j];
                    }
                }

                // new row
                for (int i = 0; i < rowCount; i++) {
                    ValueCell value = labels[i];
                    value.row = newCells.length - 1;
                    value.column = i * 2;
                    value.scheme = colors;
                    newCells[newCells.length - 1][i * 2] = value;
                }
                //filler cells between the values of the appended row
                for (int i = 0; i < rowCount - 1; i++) {
                    newCells[newCells.length - 1][2 * i + 1] = new FillerCell(newCells.length - 1, 2 * i + 1, colors);
                }

                cells = null;
                cells = newCells;
            }

        }

        // Counts the new row on both the insert and the append paths.
        columnCount++;

        // Newly built cells take the remembered line flags before the offsets are recomputed.
        setLabelsVisible(visibleFlag);
        setValuesEnabled(enabledFlag);

        computeGridOffsets();

        applyToSelection(selectedRow, selectedCol, true);

    }

    /**
     * Inserts a column of labels at the given position, or appends it when the
     * position lies past the existing columns.
     */
    public final void insertColumn(int position, String[] labels) {
        if (labels == null || labels.length <= 0) {
            return;
        }
        // The insert path needs an existing grid and a position below rowCount. labels supplies
        // one entry per row (labels[i] for row i), and the array widens by two: the value goes to
        // 2*position, a filler to 2*position+1, and old columns from 2*position on move right by
        // two.
        if (position < rowCount && cells != null) {
            applyToSelection(selectedRow, selectedCol, false);
            GridCell[][] newCells = new GridCell[cells.length][cells[0].length + 2];
            //copy columns left of the new column
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < 2 * position; j++) {
                    newCells[i][j] = cells[i][j];
                }
            }

            for (int i = 0; i < cells.length; i++) {
                newCells[i][2 * position] = new ValueCell(labels[i], i, 2 * position, colors);
                newCells[i][2 * position + 1] = new FillerCell(i, 2 * position + 1, colors);
            }
            //shift columns right of the new column
            for (int i = 0; i < cells.length; i++) {
                for (int j = 2 * position + 2; j < newCells[0].length; j++) {
                    newCells[i][j] = cells[i][j - 2];
                    newCells[i][j].setCell(i, j);
                }
            }

            cells = null;
            cells = newCells;
            rowCount++;
        } else {
            applyToSelection(selectedRow, selectedCol, false);
            if (labels == null || labels.length <= 0) {
                return;
            }
            if (cells == null) {
                // An empty grid becomes one value cell per label stacked vertically, giving
                // labels.length rows of width 1. columnCount becomes labels.length and rowCount
                // becomes 1.
                cells = new GridCell[labels.length][1];
                for (int i = 0; i < labels.length; i++) {
                    ValueCell value = new ValueCell(labels[i], i, 0, colors);
                    cells[i][0] = value;
                }
                columnCount = labels.length;
                rowCount = 1;
            } else {
                int oldR = cells.length;
                int oldC = cells[0].length;
                GridCell[][] newCells = new GridCell[oldR][oldC + 2];

                for (int i = 0; i < cells.length; i++) {
                    for (int j = 0; j < cells[i].length; j++) {
                        newCells[i][j] = cells[i][j];
                    }
                }

                // Appending puts the filler before the value, so a width-3 row V F V becomes V F V
                // F V with the value at oldC+1.
                for (int i = 0; i < cells.length; i++) {
                    newCells[i][oldC] = new FillerCell(i, oldC, colors);
                    ValueCell value = new ValueCell(labels[i], i, oldC + 1, colors);
                    newCells[i][oldC + 1] = value;
                }
                cells = null;
                cells = newCells;
                rowCount += 1;
            }
        }

        setLabelsVisible(visibleFlag);
        setValuesEnabled(enabledFlag);
        // Unlike insertRow, this also calls computeColumnBounds with the current width.
        computeColumnBounds(getSize().width);
        computeGridOffsets();
        applyToSelection(selectedRow, selectedCol, true);
    }

    /**
     * Removes the row at position, shifts later rows up with setCell, and returns that row's texts
     * read from its even array columns (rowCount entries). When cells is null the
     * NullPointerException is swallowed and null is returned. Removing the last remaining row sets
     * cells to null, so the next insert starts a fresh grid.
     */
    public final String[] removeRow(int position) {

        String[] labels = null;

        try {
            GridCell[][] newCells = new GridCell[cells.length - 1][cells[0].length];

            //copy values above row
            for (int i = 0; i < position; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    newCells[i][j] = cells[i][j];
                }
            }

            labels = new String[rowCount];

            //copy cells from below row to the row above
            for (int i = position + 1; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    newCells[i - 1][j] = cells[i][j];
                    newCells[i - 1][j].setCell(i - 1, j);
                }
            }

            // The texts are read from the old array, which still holds the removed row at
            // position.
            for (int i = 0; i < rowCount; i++) {
                labels[i] = cells[position][2 * i].getText();
            }

            cells = null;
            cells = newCells;
            columnCount--;
            if (columnCount == 0) {
                cells = null;
            }
            computeGridOffsets();

            repaint();
        } catch (NullPointerException error) {
        }

        return labels;

    }

    /**
     * Returns text value of the cell on intersection of provided row and column
     */
    public final String getCellText(int row, int column) {
        try {
            // Logical column c maps to array column 2*c, skipping fillers; a missing grid or an
            // out-of-range index yields null.
            return cells[row][2 * column].getText();
        } catch (NullPointerException error) {
            return null;
        } catch (IndexOutOfBoundsException error) {
            return null;
        }
    }

    /**
     * Returns cell on the intersection of provided row and column
     */
    public final ValueCell getLabelCell(int row, int column) {
        try {
            return (ValueCell) cells[row][2 * column];
        } catch (NullPointerException error) {
            return null;
        } catch (IndexOutOfBoundsException error) {
            return null;
        }
    }

    public final void setCellImage(int row, int column, Image image) {

        try {
            // Sets the image, then paints only that cell straight to the panel's graphics, shifted
            // up by rowOffset row heights as in update: rowOffset 3 with 20-pixel rows translates
            // by -60. getGraphics returns null while the component is not displayable, and that
            // NullPointerException is swallowed after the image has been set.
            cells[row][2 * column].setImage(image);
            //repaint graphics
            Graphics graphics = getGraphics();
            //set hidden cells offset
            graphics.translate(0, -1 * rowOffset * (selection.getYBoundary(1) - selection.getYBoundary(0)));
            cells[row][2 * column].paint(graphics, selection);
        } catch (NullPointerException error) {
        } catch (IndexOutOfBoundsException error) {
        }

    }

    public final void setCellValue(int row, int column, int value) {
        // There is no guard here: an out-of-range row or column throws, unlike getCellText.
        cells[row][2 * column].setWeight(value);
    }

    public final int getCellValue(int row, int column) {
        return cells[row][2 * column].getWeight();
    }

    /**
     * Draws the visible rows into backBuffer and copies it to g in one drawImage call, so rows are
     * not drawn to the screen one at a time.
     */
    public final void update(Graphics g) {

        Graphics bufferGraphics = g;
        // As in setSize, a panel of no size (its frame shrinking as it hides) gets no buffer.
        if (getSize().width <= 0 || getSize().height <= 0) {
            return;
        }
        try {
            // Recreated only when the size changes; otherwise the same image is reused on each
            // paint.
            if (backBuffer == null || backBuffer.getHeight(null) != getSize().height
                    || backBuffer.getWidth(null) != getSize().width) {
                backBuffer = createImage(getSize().width, getSize().height);
            }
            bufferGraphics = backBuffer.getGraphics();
            // Shifting by -rowOffset row heights lets cells paint at their absolute row position
            // while row rowOffset appears at the top.
            bufferGraphics.translate(0, -1 * rowOffset * (selection.getYBoundary(1) - selection.getYBoundary(0)));
            bufferGraphics.setFont(font);

            try {
                // Paints rows getFirstVisibleRow through getLastVisibleRow inclusive: rowOffset 4
                // with 10 visible rows and 12 rows paints rows 4 to 11. Index errors are printed
                // and the fill below still runs.
                int min = getFirstVisibleRow();
                int max = getLastVisibleRow() + 1;
                for (int i = min; i < max; i++) {
                    if (cells != null) {
                        for (int j = 0; j < cells[0].length; j++) {
                            cells[i][j].paint(bufferGraphics, selection);
                        }
                    }
                }
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException error) {
                error.printStackTrace();
            }

            // Fills everything below the last row with the fill colour. yOffset is in translated
            // coordinates, so it marks the bottom of all columnCount rows.
            int yOffset = columnCount * (selection.getYBoundary(1) - selection.getYBoundary(0));
            int xOffset = getSize().width;
            bufferGraphics.setColor(colors.getFillColor());
            bufferGraphics.fillRect(0, yOffset, xOffset, getSize().height);

        } catch (NullPointerException error3) {
            // When a NullPointerException interrupts drawing, the whole area is cleared to the
            // fill colour instead.
            bufferGraphics.translate(0, 0);
            bufferGraphics.setColor(colors.getFillColor());
            bufferGraphics.fillRect(0, 0, getSize().width, getSize().height);
            error3.printStackTrace();
        }

        try {
            backBuffer.flush();
            bufferGraphics.dispose();

            g.drawImage(backBuffer, 0, 0, getSize().width, getSize().height, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes paint through update so both paint paths use the back buffer.
     */
    public final void paint(Graphics g) {
        update(g);
    }

    final void setRowOffset(int offset) {
        rowOffset = offset;
    }

    /**
     * Selects or deselects every cell of one row. An index of -1 passes the size check and then
     * throws, and the exception is swallowed, so an empty selection is a no-op.
     */
    private void applyToRow(int rowIndex, boolean status) {
        try {
            if (rowIndex < cells.length) {
                for (int i = 0; i < cells[rowIndex].length; i++) {
                    if (status) {
                        cells[rowIndex][i].select();
                    } else {
                        cells[rowIndex][i].deselect();
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException error) {
        }
    }

    /**
     * Toggles every cell of the row, so two calls restore it.
     */
    private void resetRow(int row) {
        try {
            if (row < cells.length) {
                for (int i = 0; i < cells[row].length; i++) {
                    cells[row][i].toggle();
                }
            }
        } catch (ArrayIndexOutOfBoundsException error) {
        }
    }

    /**
     * Same as applyToRow for an array column, and it also tolerates a null grid.
     */
    final void applyToColumn(int col, boolean status) {
        try {
            if (col < cells[0].length) {
                for (int i = 0; i < cells.length; i++) {
                    if (status) {
                        cells[i][col].select();
                    } else {
                        cells[i][col].deselect();
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException error) {
        } catch (NullPointerException error) {
        }
    }

    private void resetColumn(int col) {
        try {
            if (col < cells[0].length) {
                for (int i = 0; i < cells.length; i++) {
                    cells[i][col].toggle();
                }
            }
        } catch (ArrayIndexOutOfBoundsException error) {
        } catch (NullPointerException error) {
        }
    }

    /**
     * Applies the highlight in the shape given by mode: the whole row (0), the whole array column
     * (1) or the single cell (2). Index and null errors are swallowed.
     */
    private void applyToSelection(int row, int column, boolean status) {

        try {
            if (mode == 0) {
                applyToRow(row, status);
            } else if (mode == 1) {
                applyToColumn(column, status);
            } else if (mode == 2) {
                if (status) {
                    cells[row][column].select();
                } else {
                    cells[row][column].deselect();
                }
            }
        } catch (ArrayIndexOutOfBoundsException error) {
        } catch (NullPointerException error) {
        }

    }

    /**
     * Toggles the newly selected row, column or cell, and when the selection moved and
     * keepSelection is off, deselects the previous one. In mode 0, previousRow 2 and selectedRow 5
     * toggle row 5 and deselect row 2. If both are 5, row 5 is toggled, so a repeated call with an
     * unchanged selection flips it back.
     */
    final void updateHighlight() {
        //paint newly selected area or remove highlight from old
        if (selectedRow >= getRowCount() || previousRow >= getRowCount()) {
            // An index at or past getRowCount() skips the update entirely.
            return;
        }
        if (mode == 2) {
            try {

                if (selectedRow == previousRow && selectedCol == previousCol) {
                    cells[selectedRow][selectedCol].toggle();
                } else {
                    try {
                        cells[selectedRow][selectedCol].toggle();
                    } catch (ArrayIndexOutOfBoundsException error) {
                    }
                    try {
                        //unless selections are kept, clear the previous cell
                        if (!keepSelection) {
                            cells[previousRow][previousCol].deselect();
                        }
                    } catch (ArrayIndexOutOfBoundsException error) {
                    }
                }

            } catch (ArrayIndexOutOfBoundsException error) {
            }
        } // row-based highlight mode
        else if (mode == 0) {
            if (selectedRow == previousRow) {
                resetRow(selectedRow);
            } else {
                resetRow(selectedRow);
                //reset previous row back to normal color
                if (!keepSelection) {
                    applyToRow(previousRow, false);
                }
            }
        } // column-based highlight mode
        else if (mode == 1) {
            if (selectedCol == previousCol) {
                resetColumn(selectedCol);
            } else {
                resetColumn(selectedCol);
                if (!keepSelection) {
                    applyToColumn(previousCol, false);
                }
            }
        }
    }

    /**
     * The flag is stored even when cells is null, so a later insert applies it.
     */
    final void setLabelsVisible(boolean flag) {

        visibleFlag = flag;
        try {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[0].length; j++) {
                    cells[i][j].setBottomLine(flag);
                }
            }
        } catch (NullPointerException error) {
        }
    }


    final void setValuesEnabled(boolean flag) {

        enabledFlag = flag;
        //propagate flag to cells
        try {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[0].length; j++) {
                    cells[i][j].setMiddleLine(flag);
                }
            }
        } catch (NullPointerException error) {
        }
    }

    /**
     * Remove all elements from grid panel
     */
    final void clearSelection() {
        // Removes rows from the top until columnCount reaches zero; each removeRow call decrements
        // it, and the last one sets cells to null.
        selectedRow = -1;
        previousRow = -1;
        selectedCol = -1;
        previousCol = -1;
        for (; columnCount > 0;) {
            removeRow(0);
        }
        repaint();
    }

    /**
     * Rebuilds the inherited offscreen image and its graphics for the new size, flushing the old
     * image first. At zero width or height the old image is kept and a fresh graphics is taken
     * from it.
     */
    public final void setSize(int x, int y) {
        super.setSize(x, y);

        if (offscreen != null) {
            offscreen.flush();
        }

        if (getSize().width > 0 && getSize().height > 0) {
            offscreen = createImage(getSize().width, getSize().height);
        }

        if (offscreen != null) {
            if (graphics != null) {
                graphics.dispose();
            }
            graphics = offscreen.getGraphics();
        }
    }

    /**
     * The mode is stored before the loop, so it takes effect even when there are no cells. All
     * highlights are cleared because they were applied in the old shape.
     */
    final void setMode(int flag) {
        mode = flag;
        //deselect all cells
        try {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    cells[i][j].deselect();
                }
            }
            this.repaint();
        } catch (NullPointerException error) {
        }
    }

    /**
     * Same clearing as setMode, for switching between rollover (10) and click (20) handling.
     */
    final void setInteractionMode(int flag) {
        interactionMode = flag;
        //deselect all cells
        try {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    cells[i][j].deselect();
                }
            }
            this.repaint();

        } catch (NullPointerException error) {
        }
    }

    final void applyLayout(int[] list) {
        selection.setXBoundaries(list);
    }

    final int getSelectedRow() {
        return selectedRow;
    }

    final int getSelectedCol() {
        // Converts the array column to a logical column, so 4 gives 2. Integer division truncates
        // toward zero, so an unset -1 gives 0.
        return (selectedCol / 2);
    }

    /**
     * Makes two passes over the value columns: the first counts selected cells to size the array,
     * the second fills it with the row, logical column j/2 and text. Returns null when nothing is
     * selected or there is no grid.
     */
    final Marker[] getSelectedCells() {

        try {
            int counter = 0;
            //count number highlighted cells
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j += 2) {
                    if (cells[i][j].isSelected()) {
                        counter++;
                    }
                }
            }

            if (counter == 0) {
                return null;
            }

            Marker[] coords = new Marker[counter];

            int k = 0;
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j += 2) {
                    if (cells[i][j].isSelected()) {
                        coords[k++] = new Marker(i, j / 2, cells[i][j].getText());
                    }
                }
            }
            return coords;

        } catch (NullPointerException e) {
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    final void setKeepSelection(boolean keepSel) {
        // keepSelection is honoured only in click mode and forced off in any other mode. The mode
        // is checked at call time, so changing interactionMode later does not reset the flag.
        if (interactionMode == 20) {
            //keep status of each selected cell when clicked
            this.keepSelection = keepSel;
        } else {
            this.keepSelection = false;
        }
    }

    /**
     * Does nothing without rows. Otherwise it moves the row highlight to row 0 through
     * updateHighlight, clearing the previous row as a mouse move would.
     */
    final void selectFirstRow() {
        if (columnCount > 0) {
            previousRow = selectedRow;
            selectedRow = 0;
            updateHighlight();
            repaint();
        }
    }

    /**
     * Sets rowCount, the number of value cells per row that insertRow uses for the row width
     * 2*rowCount-1.
     */
    final void setColumnCount(int count) {
        rowCount = count;
    }

    final int getFirstVisibleRow() {
        // No rows gives -1; otherwise the result is the scroll position.
        if (getRowCount() == 0) {
            return -1;
        }
        //first row on display with scroll-bar
        return rowOffset;
    }

    final int getLastVisibleRow() {
        //last row on display with scroll-bar
        int value = getFirstVisibleRow() + getVisibleRowCount() - 1;
        if (value >= getRowCount()) {
            return getRowCount() - 1;
        }
        return value;
    }

    final int getVisibleRowCount() {
        int count = 0;

        if (getCellHeight() > 0) {
            // Counts whole rows only: a 205-pixel panel with 20-pixel cells shows 10. A
            // non-positive cell height gives 0.
            count = (int) ((float) getSize().height / (float) getCellHeight());
        }

        //provides number of visible rows within the scrollable area on display
        return count;
    }

    final void setScale(double scale) {
        selection.setScale(scale);
    }

    public final GridCell getCell(int row, int column) {
        int[] xy;
        // A null result from findCell gives null; otherwise its two entries index the array.
        if ((xy = selection.findCell(row, column)) == null) {
            return null;
        }
        return cells[xy[0]][xy[1]];
    }

}
