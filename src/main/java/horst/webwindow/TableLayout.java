/*
 * Lays out and paints an HTML-style table whose child nodes are HtmlTable rows holding RowView
 * cells. The constructor reads the table attributes. On its first call, applyStyle places each
 * cell on the column and row grid, honouring row and column spans, and derives per-column pixel
 * and percentage width hints. resetState caches per-column minimum and preferred widths until
 * invalidate clears them. getSize, getPreferredSize and layout turn those caches into column
 * widths. layout hands the widths to every row, measures and stretches rows, stacks the float
 * lists above and below, and paint draws children plus a bevelled border.
 */
package horst.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class TableLayout extends ElementView {
    /**
     * Set once resetState has filled minWidths, maxWidths and rowHasContent; invalidate clears it
     * so the next size query or layout rebuilds them.
     */
    private boolean widthsComputed = false;
    /**
     * Box of the table itself without the float lists; paint draws the border inside it.
     */
    private Rectangle innerBounds = new Rectangle();
    /**
     * Table width and height in pixels from the width and height attributes, or -1 when
     * intAttribute finds none.
     */
    private int fixedWidth;
    private int fixedHeight;
    /**
     * Fraction of the available width from a percentage width attribute, only read when no pixel
     * width was found; -1 means unset, and layout only uses values in (0, 1].
     */
    private float widthRatio;
    /**
     * Table background colour, with the factory's current background as fallback.
     */
    Color bgColor;

    /**
     * Gap between cells and around the grid, and the cellpadding attribute value.
     */
    int cellSpacing, cellPadding;
    int borderWidth;
    /**
     * Number of grid columns: the widest row, counting cells pushed right by row spans from
     * earlier rows.
     */
    int columnCount;
    /**
     * Per counted row, the largest non-negative cell height in it, or -1; filled by
     * computeRowIndexes.
     */
    int[] rowEndIndexes;
    /**
     * Row count including rows reached only through row spans; at least the number of row
     * children.
     */
    private int spannedRowCount;
    private int[] columnWidths;
    /**
     * Per column, the largest minimum (getSize) and preferred (getPreferredSize) width of single
     * cells there; maxWidths is then widened for colspan cells.
     */
    private int[] minWidths;
    private int[] maxWidths;
    /**
     * Per column, whether any row has a cell there; distributeExtra never lifts an empty column to
     * its minimum.
     */
    private boolean[] rowHasContent;
    /**
     * Per column, the largest pixel width asked by a cell, or -1; percentWidths holds a requested
     * fraction in (0, 1], or -1.
     */
    private int[] fixedWidths;
    private float[] percentWidths;
    private boolean hasPercentWidths;
    /**
     * Number of row children, recorded in applyStyle.
     */
    int rowCount;
    /**
     * Nodes stacked above the rows (leftFloats) and below them (rightFloats); applyStyle starts
     * both as empty arrays.
     */
    private ViewNode[] leftFloats;
    private ViewNode[] rightFloats;

    // Columns occupied by a cell that spans several rows, up to and including lastRow.
    final class ColumnSpan {
        int[] columns;
        int lastRow;

        ColumnSpan() {
        }
    }

    /**
     * Reads the table attributes. Without any attributes borderWidth keeps its field default 0;
     * with attributes, a missing border gives 0 and a present one goes through intAttribute with
     * fallback 1. cellpadding and cellspacing fall back to 1, hspace and vspace to 0 and become
     * the insets.
     */
    public TableLayout(Element state, ViewNode node, PageContext boxInsets, ViewFactory factory, HTMLPane pane) {
        super(state, node, boxInsets, factory, pane);
        Hashtable attributes = this.element.attributes;
        if (attributes != null) {
            if (attributes.get("border") == null) {
                this.borderWidth = 0;
            } else {
                this.borderWidth = UtilBase.intAttribute(1, "border", attributes);
            }
        }

        this.bgColor = UtilBase.colorAttribute(factory.backgroundColor, "bgcolor", attributes);
        // Stored back into the factory, so later reads of factory.backgroundColor (used just above
        // as the bgcolor fallback) return this table's colour.
        factory.backgroundColor = this.bgColor;
        this.fixedHeight = UtilBase.intAttribute(-1, "height", attributes);
        this.fixedWidth = UtilBase.intAttribute(-1, "width", attributes);
        this.widthRatio = -1.0F;
        // A percentage width is only considered when intAttribute yielded no pixel width.
        if (this.fixedWidth == -1) {
            this.widthRatio = UtilBase.percentAttribute(-1.0F, "width", attributes);
        }

        this.cellPadding = UtilBase.intAttribute(1, "cellpadding", attributes);
        this.cellSpacing = UtilBase.intAttribute(1, "cellspacing", attributes);
        // These align flags feed isSelected and the centring step at the end of layout, where
        // value 1 centres the table.
        this.flags = UtilBase.parseAlign(false, -1, "align", attributes);
        int hspace = UtilBase.intAttribute(0, "hspace", attributes);
        int vspace = UtilBase.intAttribute(0, "vspace", attributes);
        this.setInsets(vspace, hspace, vspace, hspace);
    }

    /**
     * Accepts only children whose element tagId is 3; any other node is refused before the
     * superclass check runs.
     */
    @Override
    public final boolean canAppend(ViewNode node) {
        return node.element.tagId != 3 ? false : super.canAppend(node);
    }

    /**
     * True when no column in widths exceeds its preferred width in maxWidths; an empty array is
     * true. layout uses it to end its trimming loops.
     */
    private boolean fitsMaxWidths(int[] widths) {
        int column = 0;

        while (true) {
            if (column < widths.length) {
                if (widths[column] <= this.maxWidths[column]) {
                    ++column;
                    continue;
                }

                return false;
            }

            return true;
        }
    }

    /**
     * True when every column either has no fixed width or stays within its preferred width or its
     * fixed width; only a column wider than both fails. layout uses it to decide which columns to
     * trim first.
     */
    private boolean fitsMinWidths(int[] widths) {
        int column = 0;

        while (true) {
            if (column < widths.length) {
                if (this.fixedWidths[column] == -1 || widths[column] <= this.maxWidths[column] || widths[column] <= this.fixedWidths[column]) {
                    ++column;
                    continue;
                }

                return false;
            }

            return true;
        }
    }

    /**
     * True when a ColumnSpan still active at row (row <= lastRow) lists column, meaning a cell
     * from an earlier row holds that grid slot.
     */
    private static boolean isSpannedColumn(Vector spans, int row, int column) {
        Enumeration elements = spans.elements();

        while (elements.hasMoreElements()) {
            ColumnSpan span = (ColumnSpan) elements.nextElement();
            if (row <= span.lastRow) {
                for (int index = 0; index < span.columns.length; ++index) {
                    if (span.columns[index] == column) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // mode 0: minimum widths, mode 1: preferred widths, otherwise fit into the available width.
    private int[] computeColumnWidths(int available, int mode) {
        // Each pass starts from a copy of minWidths or maxWidths and, for each colspan cell, grows
        // the cell's columns through distributeExtra until they add up to the width the cell
        // needs. Mode 2 tries minimum widths first and returns them when they fit in available;
        // otherwise it redoes the work from preferred widths.
        int[] widths = new int[this.columnCount];

        for (int pass = 0; pass < 2; ++pass) {
            int[] start;
            if (mode != 0) {
                if (mode == 1) {
                    start = UtilBase.clone(this.maxWidths);
                } else if (pass != 0) {
                    start = UtilBase.clone(this.maxWidths);
                } else {
                    start = UtilBase.clone(this.minWidths);
                }
            } else {
                start = UtilBase.clone(this.minWidths);
            }

            widths = start;

            for (int row = 0; row < this.children.length; ++row) {
                ViewNode[] cells = ((HtmlTable) this.children[row]).children;

                for (int index = 0; index < cells.length; ++index) {
                    RowView cell;
                    if ((cell = (RowView) cells[index]).colSpan > 1) {
                        int first = cell.spanStart;
                        // The cell's borderWidth field holds its last column, set in applyStyle as
                        // spanStart + colSpan - 1.
                        int last = cell.borderWidth;
                        int spanWidth = 0;

                        for (int column = first; column <= last; ++column) {
                            spanWidth += widths[column];
                        }

                        int needed;
                        // Mode 0 and the first pass of mode 2 use the cell's minimum width
                        // (getSize); mode 1 and the second pass of mode 2 use its preferred width.
                        if ((needed = mode == 1 ? cell.getPreferredSize(1) : (mode != 0 && pass != 0 ? cell.getPreferredSize(1) : cell.getSize(1))) > spanWidth) {
                            widths = this.distributeExtra(widths, first, last, needed - spanWidth);
                        }
                    }
                }
            }

            if (mode == 0 || mode == 1) {
                return widths;
            }

            // Example: minimum widths 40 and 60 with available 120 sum to 100 and are returned
            // unchanged; with available 90 the second pass starts again from preferred widths.
            if (pass == 0 && sumWidths(widths) <= available) {
                return widths;
            }
        }

        int remaining;
        // Only a positive remainder is spread over all columns; when preferred widths already
        // exceed available the result stays wider than available. Example: preferred 50 and 70
        // with available 150 send 30 through distributeExtra.
        if ((remaining = available - sumWidths(widths)) > 0) {
            widths = this.distributeExtra(widths, 0, widths.length - 1, remaining);
        }

        return widths;
    }

    /**
     * Builds the per-column width caches at most once until invalidate clears widthsComputed;
     * getSize, getPreferredSize and layout all call it before reading minWidths or maxWidths.
     */
    private void resetState() {
        if (!this.widthsComputed) {
            this.widthsComputed = true;
            this.rowHasContent = new boolean[this.columnCount];
            this.minWidths = new int[this.columnCount];
            this.maxWidths = new int[this.columnCount];

            for (int column = 0; column < this.columnCount; ++column) {
                boolean found = false;

                for (int row = 0; row < this.children.length; ++row) {
                    HtmlTable tableRow;
                    RowView cell;
                    // cellAtRow(column) may give null, in which case this row adds nothing to the
                    // column's widths.
                    if ((cell = (tableRow = (HtmlTable) this.children[row]).cellAtRow(column)) != null) {
                        this.minWidths[column] = Math.max(this.minWidths[column], cell.getSize(1));
                        this.maxWidths[column] = Math.max(this.maxWidths[column], cell.getPreferredSize(1));
                        found = true;
                    }
                }

                this.rowHasContent[column] = found;
            }

            // Widen spanned columns in proportion to their minimum widths until the spanning cell fits.
            for (int row = 0; row < this.children.length; ++row) {
                ViewNode tableRow = (HtmlTable) this.children[row];

                for (int index = 0; index < tableRow.children.length; ++index) {
                    RowView cell;
                    if ((cell = (RowView) tableRow.children[index]) != null && cell.colSpan > 1) {
                        int preferred = cell.getPreferredSize(1);
                        cell.getSize(1);
                        int spanWidth = 0;
                        int first = cell.spanStart;
                        int last = cell.borderWidth;

                        // Sums the current preferred widths of the spanned columns, stopping at
                        // columnCount.
                        for (int column = first; column <= last && column < this.maxWidths.length; ++column) {
                            spanWidth += this.maxWidths[column];
                        }

                        if (spanWidth < preferred) {
                            int extra = preferred - spanWidth;
                            int minTotal = sumWidths(this.minWidths);
                            int given = 0;

                            for (int column = first; column <= last; ++column) {
                                int share;
                                if (column == last) {
                                    share = extra - given;
                                } else {
                                    // Each column but the last gets extra times its share of the
                                    // whole table's minimum width, truncated, and the last takes
                                    // what rounding left. Example: extra 30, spanned minimums 20
                                    // and 40, table minimum total 100: the first gets 6 and the
                                    // last 24.
                                    share = (int) ((double) this.minWidths[column] / minTotal * extra);
                                }

                                this.maxWidths[column] += share;
                                given += share;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Estimates the table width at which each percentage column still gets its width: width /
     * fraction for percentage columns, and for the others their summed width divided by the
     * fraction left; the larger wins. Example: a 25% column of 50 needs 200, free columns of 90
     * with 0.75 left need 120, so 200. At 100% or more the free columns are ignored.
     */
    private static int computeMaxPercentWidth(float[] percents, float percentTotal, int[] widths) {
        int percentBased = 0;
        int otherSum = 0;

        for (int column = 0; column < percents.length; ++column) {
            if (percents[column] > 0.0) {
                int total = (int) (widths[column] / percents[column]);
                percentBased = Math.max(total, percentBased);
            } else {
                otherSum += widths[column];
            }
        }

        float rest = 1.0F - percentTotal;
        int otherBased = 0;
        if (rest > 0.0F) {
            otherBased = (int) (otherSum / rest);
        }

        return Math.max(percentBased, otherBased);
    }

    /**
     * Adds extra pixels to columns first..last of widths and returns the same array. If the extra
     * can bring the range up to its summed minimum widths, each column with content is first
     * lifted to its minimum and the rest goes to distributeRemaining; otherwise all of it does.
     * Example: widths 10 and 30, minimums 20 and 20, extra 25: the first is lifted to 20 and 15 is
     * left.
     */
    private int[] distributeExtra(int[] widths, int first, int last, int extra) {
        int count = last - first + 1;
        int minSum = 0;
        int currentSum = 0;

        for (int column = first; column <= last; ++column) {
            minSum += this.minWidths[column];
            currentSum += widths[column];
        }

        if (currentSum + extra >= minSum) {
            int[] deficits = new int[count];
            int column = first;
            int index = 0;

            while (column <= last) {
                if (this.rowHasContent[column]) {
                    deficits[index] = this.minWidths[column] - widths[column];
                } else {
                    // -1 marks a column with no cells so the next loop never lifts it.
                    deficits[index] = -1;
                }

                ++column;
                ++index;
            }

            int left = extra;
            column = first;
            index = 0;

            while (column <= last) {
                if (deficits[index] > 0) {
                    widths[column] += deficits[index];
                    left -= deficits[index];
                }

                ++column;
                ++index;
            }

            if (left > 0) {
                widths = this.distributeRemaining(widths, first, last, left);
            }
        } else {
            widths = this.distributeRemaining(widths, first, last, extra);
        }

        return widths;
    }

    /**
     * Repeats rounds until extra is used up. While some column is below its minimum, each such
     * column gets the smaller of its deficit and step, where step is extra over their count but at
     * least 1. Otherwise pixels go evenly: fewer pixels than columns add one each to the leftmost
     * columns (2 over 3 gives +1, +1, 0), else each gets extra / count and the last also the
     * remainder (10 over 3 gives 3, 3, 4).
     */
    private int[] distributeRemaining(int[] widths, int first, int last, int extra) {
        int count = last - first + 1;

        do {
            int growable = 0;
            int[] deficits = new int[count];
            int column = first;

            for (int index = 0; column <= last; ++column, ++index) {
                deficits[index] = this.minWidths[column] - widths[column];
                if (deficits[index] > 0) {
                    ++growable;
                }
            }

            if (growable > 0) {
                int step = Math.max(1, extra / growable);
                int index = 0;
                column = first;

                while (index < count && extra > 0) {
                    if (deficits[index] > 0) {
                        if (deficits[index] > step) {
                            extra -= step;
                            widths[column] += step;
                        } else {
                            extra -= deficits[index];
                            widths[column] += deficits[index];
                        }
                    }

                    ++index;
                    ++column;
                }
            } else if (extra < count) {
                for (column = first; column < first + extra; ++column) {
                    ++widths[column];
                }

                extra = 0;
            } else {
                int total = extra;
                int share = extra / count;
                int given = 0;
                int index = 0;
                column = first;

                while (index < count) {
                    int add;
                    if (index == count - 1) {
                        add = total - given;
                    } else {
                        add = share;
                    }

                    widths[column] += add;
                    given += add;
                    extra -= add;
                    ++index;
                    ++column;
                }
            }
        } while (extra > 0);

        return widths;
    }

    /**
     * Depth-first search for the view of an element: this table first, then rows in order, then
     * left floats, then right floats; null when nothing matches.
     */
    @Override
    protected final ViewNode findByElement(Element state) {
        if (this.element == state) {
            return this;
        } else {
            ViewNode found;
            int index;
            for (index = 0; index < this.children.length; ++index) {
                if ((found = this.children[index].findByElement(state)) != null) {
                    return found;
                }
            }

            for (index = 0; index < this.leftFloats.length; ++index) {
                if ((found = this.leftFloats[index].findByElement(state)) != null) {
                    return found;
                }
            }

            for (index = 0; index < this.rightFloats.length; ++index) {
                if ((found = this.rightFloats[index].findByElement(state)) != null) {
                    return found;
                }
            }

            return null;
        }
    }

    /**
     * Plain sum of a width array; 0 for an empty array.
     */
    private static int sumWidths(int[] widths) {
        int total = 0;

        for (int index = 0; index < widths.length; ++index) {
            total += widths[index];
        }

        return total;
    }

    /**
     * Preferred width on axis 1: preferred column widths plus two borders and two outer spacings,
     * raised to the pixel width attribute when that is larger; the cachedAscent field
     * short-circuits when not -1. Example: columns 100 and 50, border 1, spacing 2 give 156. Other
     * axes yield 0.
     */
    @Override
    public final int getPreferredSize(int axis) {
        if (axis == 1) {
            if (this.cachedAscent != -1) {
                return this.cachedAscent;
            } else {
                int total = 0;
                this.resetState();
                int[] widths = this.computeColumnWidths(0, 1);

                for (int index = 0; index < widths.length; ++index) {
                    total += widths[index];
                }

                int width = total + (this.borderWidth * 2 + this.cellSpacing * 2);
                if (this.fixedWidth != -1 && this.fixedWidth > width) {
                    width = this.fixedWidth;
                }

                return width;
            }
        } else {
            return 0;
        }
    }

    /**
     * Minimum width on axis 1: minimum column widths, the spacing between columns, two borders and
     * two outer spacings. With a positive pixel width, the result is that width when the minimum
     * exceeds it and it is at least the preferred size, otherwise the preferred size, which
     * getPreferredSize has already raised to the pixel width. The cachedWidth field short-circuits
     * when not -1.
     */
    @Override
    protected final int getSize(int axis) {
        if (axis == 1) {
            if (this.cachedWidth != -1) {
                return this.cachedWidth;
            } else {
                int total = 0;
                this.resetState();
                int[] widths = this.computeColumnWidths(0, 0);

                for (int index = 0; index < widths.length; ++index) {
                    total += widths[index];
                }

                int width = total + this.cellSpacing * (this.columnCount - 1);
                width += this.borderWidth * 2 + this.cellSpacing * 2;
                if (this.fixedWidth != -1 && this.fixedWidth > 0) {
                    int fixed = this.fixedWidth;
                    int preferred = this.getPreferredSize(1);
                    if (width > fixed && fixed >= preferred) {
                        width = fixed;
                    } else {
                        width = preferred;
                    }
                }

                return width;
            }
        } else {
            return 0;
        }
    }

    /**
     * Finds the index of row (children.length if absent) and calls growHeight(amount) on every
     * cell of an earlier row whose cellX..cellY row range reaches that index, so cells spanning
     * into the row grow with it.
     */
    protected final void shiftRowsAfter(HtmlTable row, int amount) {
        int rowIndex = 0;

        while (rowIndex < this.children.length && this.children[rowIndex] != row) {
            ++rowIndex;
        }

        for (int previous = 0; previous <= rowIndex - 1; ++previous) {
            ViewNode previousRow = (HtmlTable) this.children[previous];
            for (int index = 0; index < previousRow.children.length; ++index) {
                RowView cell = (RowView) previousRow.children[index];
                if (rowIndex >= cell.cellX && rowIndex <= cell.cellY) {
                    cell.growHeight(amount);
                }
            }
        }
    }

    /**
     * Ignores indexes past the last row; otherwise calls layoutRowHeights(1) on that row and
     * shifts each later row down by 1 pixel.
     */
    protected final void expandRow(int rowIndex, int amount) {
        if (rowIndex >= this.children.length) {
            return;
        }

        HtmlTable row;
        (row = (HtmlTable) this.children[rowIndex]).layoutRowHeights(1);

        for (int next = rowIndex + 1; next < this.children.length; ++next) {
            HtmlTable nextRow = (HtmlTable) this.children[next];
            nextRow.shift(0, 1, true);
        }
    }

    /**
     * On the first call, places cells on the grid: walks rows left to right, skipping columns held
     * by row spans from earlier rows, and then derives width hints, row height hints and cell
     * padding. The superclass step runs on every call, and initialized is set after it so later
     * calls skip placement.
     */
    @Override
    protected final void applyStyle() {
        if (!this.initialized) {
            this.leftFloats = new ViewNode[0];
            this.rightFloats = new ViewNode[0];
            this.rowCount = this.children.length;
            if (this.children != null) {
                int rows = this.children.length;
                Vector spans = new Vector();
                this.columnCount = 0;
                this.spannedRowCount = rows;
                int column = 0;

                for (int row = 0; row < rows; ++row) {
                    // columnCount takes the previous row's final column at the start of each row,
                    // and once more after the loop for the last row.
                    this.columnCount = Math.max(this.columnCount, column);
                    column = 0;
                    collectSpans(spans, row);
                    HtmlTable tableRow;
                    // Grows by row plus the row's maxSpan value; example: row 2 with maxSpan 3
                    // gives at least 5.
                    this.spannedRowCount = Math.max(this.spannedRowCount, row + (tableRow = (HtmlTable) this.children[row]).maxSpan());
                    int cellCount = tableRow.children.length;
                    int cellIndex = 0;

                    // Only placing a cell advances cellIndex, while occupied slots only advance
                    // column, so each cell lands in the next free column. Example: a rowspan=2
                    // cell in column 0 of row 0 pushes the first cell of row 1 to column 1.
                    while (cellIndex < cellCount) {
                        if (isSpannedColumn(spans, row, column)) {
                            ++column;
                            continue;
                        }

                        RowView cell = tableRow.children != null && cellIndex < tableRow.children.length
                                ? (RowView) tableRow.children[cellIndex] : null;
                        // spanStart and the borderWidth field give the first and last column,
                        // cellX and cellY the first and last row. Example: spanStart 1 with
                        // colSpan 3 gives last column 3; row 2 with rowSpan 2 gives rows 2 to 3.
                        cell.spanStart = column;
                        cell.borderWidth = cell.spanStart + cell.colSpan - 1;
                        column += cell.colSpan;
                        cell.cellX = row;
                        cell.cellY = cell.cellX + cell.rowSpan - 1;
                        // Cells spanning rows register their columns until their last row so later
                        // rows skip those slots.
                        if (cell.rowSpan > 1) {
                            ColumnSpan span = this.new ColumnSpan();
                            span.columns = new int[cell.colSpan];
                            int start = cell.spanStart;

                            for (int index = 0; index < span.columns.length; ++index) {
                                span.columns[index] = start + index;
                            }

                            span.lastRow = cell.cellY;
                            spans.addElement(span);
                        }

                        ++cellIndex;
                    }
                }

                this.columnCount = Math.max(this.columnCount, column);
            }

            // These helpers read columnCount and spannedRowCount, so they must follow the
            // placement loop.
            this.computeFixedWidths();
            this.computeRowIndexes();
            this.updateCellBorders();
        }

        super.applyStyle();
        this.initialized = true;
    }

    /**
     * Reads each cell's width text per column: text without '%', or starting with it, keeps the
     * largest cell.width as the pixel width; 'N%' with N from 1 to 100 stores N/100 and flags the
     * table as using percentages. Example: width="30%" gives 0.3.
     */
    private void computeFixedWidths() {
        this.fixedWidths = new int[this.columnCount];
        for (int column = 0; column < this.fixedWidths.length; ++column) {
            this.fixedWidths[column] = -1;
        }

        this.percentWidths = new float[this.columnCount];

        for (int column = 0; column < this.percentWidths.length; ++column) {
            this.percentWidths[column] = -1.0F;
        }

        for (int column = 0; column < this.columnCount; ++column) {
            for (int row = 0; row < this.children.length; ++row) {
                HtmlTable tableRow;
                RowView cell;
                String widthText;
                if ((cell = (tableRow = (HtmlTable) this.children[row]).cellAtRow(column)) != null && (widthText = cell.widthText) != null) {
                    int percentIndex;
                    if ((percentIndex = widthText.indexOf("%")) <= 0) {
                        this.fixedWidths[column] = Math.max(this.fixedWidths[column], cell.width);
                    } else {
                        String number = widthText.substring(0, percentIndex);
                        Integer percent;
                        if ((percent = UtilBase.getInteger(number)) != null && percent.intValue() > 0 && percent.intValue() <= 100) {
                            this.percentWidths[column] = percent.intValue() / 100.0F;
                            this.hasPercentWidths = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Per counted row, records the largest non-negative cell height value, or -1 when none exists
     * or the row exists only through spans.
     */
    private void computeRowIndexes() {
        this.rowEndIndexes = new int[this.spannedRowCount];

        for (int row = 0; row < this.spannedRowCount; ++row) {
            if (row < this.children.length) {
                HtmlTable tableRow = (HtmlTable) this.children[row];
                int maxHeight = -1;

                for (int index = 0; index < tableRow.children.length; ++index) {
                    RowView cell;
                    if ((cell = (RowView) tableRow.children[index]).height >= 0) {
                        maxHeight = Math.max(maxHeight, cell.height);
                    }
                }

                this.rowEndIndexes[row] = maxHeight;
            } else {
                this.rowEndIndexes[row] = -1;
            }
        }
    }

    /**
     * Clearing widthsComputed makes the next resetState rebuild the width caches before the
     * superclass invalidation.
     */
    @Override
    protected final void invalidate() {
        this.widthsComputed = false;
        super.invalidate();
    }

    /**
     * True when the align flags equal 0 or 2.
     */
    @Override
    protected final boolean isSelected() {
        return this.flags == 0 || this.flags == 2;
    }

    /**
     * Reports true for every table.
     */
    @Override
    protected final boolean isHidden() {
        return true;
    }

    /**
     * Lays out the table at x, y and returns bounds including insets, borders and float lists.
     * Order: pick a table width, derive the cell space, choose column widths, stretch them to an
     * explicit width, let rows measure, spread row spans, add height for a height attribute,
     * spread column spans, sum the height, stack floats, then centre. Each step reads heights the
     * previous ones produced.
     */
    @Override
    protected final Rectangle layout(int x, int y, int availableWidth, FloatManager floats) {
        this.bounds.setBounds(x, y, 0, 0);
        int contentX = x + this.insets.left;
        int contentY = y + this.insets.top;
        // The FloatManager's leftHeight value is subtracted together with both side insets.
        int innerWidth = availableWidth - (this.insets.left + this.insets.right + floats.leftHeight);
        int tableWidth = Math.max(0, innerWidth);
        // Example: availableWidth 500, no insets or leftHeight, width="50%" give tableWidth 250; a
        // pixel width overrides both.
        if (this.fixedWidth != -1) {
            tableWidth = this.fixedWidth;
        } else if (this.widthRatio > 0.0F && this.widthRatio <= 1.0F) {
            tableWidth = (int) (this.widthRatio * innerWidth);
        }

        int bordered = tableWidth - 2 * this.borderWidth;
        int spacing = this.cellSpacing;
        // Example: tableWidth 250, border 1, spacing 2, three columns: 248 - (4 + 4) leaves 240
        // for cells.
        int cellsWidth = Math.max(0, bordered - ((this.columnCount - 1) * spacing + 2 * spacing));
        this.resetState();
        int[] widths;
        // Percentage path: each column starts at the larger of its fixed and preferred width,
        // total estimates the table width the percentages need, and percentage columns are then
        // scaled to it, or to available when it does not fit.
        if (this.hasPercentWidths) {
            int available = cellsWidth;
            float[] percents = new float[this.percentWidths.length];
            float percentTotal = 0.0F;
            int freeColumns = 0;

            for (int column = 0; column < percents.length; ++column) {
                percents[column] = this.percentWidths[column];
                if (percents[column] > 0.0F) {
                    percentTotal += percents[column];
                } else {
                    ++freeColumns;
                }
            }

            int[] result = new int[this.columnCount];

            for (int column = 0; column < this.columnCount; ++column) {
                result[column] = Math.max(this.fixedWidths[column], this.maxWidths[column]);
            }

            // The estimate at preferred widths is raised to an explicit width; a percentage target
            // is taken of available here. Example: widthRatio 0.5 and available 240 give target
            // 120.
            int total = computeMaxPercentWidth(percents, percentTotal, this.maxWidths);
            int target = available;
            if (this.fixedWidth != -1 || this.widthRatio > 0.0F && this.widthRatio <= 1.0F) {
                if (this.fixedWidth != -1) {
                    target = this.fixedWidth;
                } else {
                    target = (int) (this.widthRatio * available);
                }

                if (total < target) {
                    total = target;
                }
            }

            // Only reachable without an explicit width: the estimate at minimum widths replaces
            // total when it fits in target, else total becomes target.
            if (total < target) {
                int minTotal;
                if ((minTotal = computeMaxPercentWidth(percents, percentTotal, this.minWidths)) <= target) {
                    total = minTotal;
                } else {
                    total = target;
                }
            }

            // Percentage columns get their fraction of total, truncated. Example: total 200 with a
            // 25% column gives it 50.
            if (total <= available) {
                int tableTotal = total;
                int assigned = 0;

                for (int column = 0; column < percents.length; ++column) {
                    if (percents[column] > 0.0) {
                        result[column] = (int) (percents[column] * tableTotal);
                        assigned += result[column];
                    }
                }

                int leftover = Math.max(0, tableTotal - assigned);

                // Leftover pixels go round-robin to non-percentage columns while some column can
                // still grow: a non-percentage column without a fixed width, or any column under
                // its fixed width.
                while (freeColumns > 0 && leftover > 0) {
                    boolean canGrow = false;
                    for (int column = 0; column < this.columnCount; ++column) {
                        if (!(percents[column] > 0.0) && this.fixedWidths[column] == -1 || result[column] < this.fixedWidths[column]) {
                            canGrow = true;
                            break;
                        }
                    }

                    if (!canGrow) {
                        break;
                    }

                    for (int column = 0; column < percents.length && leftover > 0; ++column) {
                        if (percents[column] <= 0.0) {
                            ++result[column];
                            --leftover;
                        }
                    }
                }

                // When columns exceed total, the excess is taken a pixel at a time from columns
                // above their preferred width, first only from those also above a fixed width,
                // until all fit their preferred widths or the excess is gone.
                int excess;
                if ((excess = sumWidths(result) - tableTotal) > 0) {
                    boolean withinMax = this.fitsMaxWidths(result);
                    boolean withinFixed = this.fitsMinWidths(result);

                    while (!withinMax && excess > 0) {
                        for (int column = 0; column < result.length && excess > 0; ++column) {
                            if (!withinFixed) {
                                if (this.fixedWidths[column] != -1 && result[column] > this.fixedWidths[column] && result[column] > this.maxWidths[column]) {
                                    --result[column];
                                    --excess;
                                }
                            } else if (result[column] > this.maxWidths[column]) {
                                --result[column];
                                --excess;
                            }
                        }

                        withinMax = this.fitsMaxWidths(result);
                        if (!withinFixed) {
                            withinFixed = this.fitsMinWidths(result);
                        }
                    }
                } else {
                    // A sum below total is made up a pixel at a time, round-robin, on percentage
                    // columns.
                    int shortfall = Math.abs(excess);
                    while (shortfall > 0) {
                        for (int column = 0; column < percents.length && shortfall > 0; ++column) {
                            if (percents[column] > 0.0) {
                                ++result[column];
                                --shortfall;
                            }
                        }
                    }
                }
            } else {
                // total exceeds available: percentage columns take the larger of preferred width
                // and their share of available, the others the larger of fixed and preferred
                // width; free columns then absorb a shortfall round-robin, or columns are trimmed
                // as above.
                for (int column = 0; column < percents.length; ++column) {
                    if (percents[column] > 0.0) {
                        result[column] = Math.max(this.maxWidths[column], (int) (percents[column] * available));
                    } else {
                        result[column] = Math.max(this.fixedWidths[column], this.maxWidths[column]);
                    }
                }

                int difference;
                if ((difference = sumWidths(result) - available) < 0) {
                    int shortfall = Math.abs(difference);
                    while (freeColumns > 0 && shortfall > 0) {
                        for (int column = 0; column < percents.length; ++column) {
                            if (percents[column] <= 0.0) {
                                ++result[column];
                                --shortfall;
                            }
                        }
                    }
                } else {
                    boolean withinMax = this.fitsMaxWidths(result);
                    boolean withinFixed = this.fitsMinWidths(result);

                    while (!withinMax && difference > 0) {
                        for (int column = 0; column < result.length && difference > 0; ++column) {
                            if (!withinFixed) {
                                if (this.fixedWidths[column] != -1 && result[column] > this.fixedWidths[column]) {
                                    --result[column];
                                    --difference;
                                }
                            } else if (result[column] > this.maxWidths[column]) {
                                --result[column];
                                --difference;
                            }
                        }

                        withinMax = this.fitsMaxWidths(result);
                        if (!withinFixed) {
                            withinFixed = this.fitsMinWidths(result);
                        }
                    }
                }
            }

            widths = result;
        } else {
            widths = this.computeColumnWidths(cellsWidth, 2);
        }

        // Each row receives this same array below, so the stretch that follows changes what every
        // row reads.
        this.columnWidths = widths;
        int extraWidth = 0;
        int columnsTotal = 0;
        // A pixel width stretches columns to it minus borders and spacings, a percentage width to
        // cellsWidth. The extra goes out in proportion to current widths and the last column takes
        // the rounding remainder. Example: columns 60 and 40 with 50 extra become 90 and 60.
        if (this.fixedWidth != -1) {
            columnsTotal = sumWidths(this.columnWidths);
            int fixedCells;
            if ((fixedCells = this.fixedWidth - 2 * this.borderWidth - (2 * this.cellSpacing + (this.columnCount - 1) * this.cellSpacing)) > columnsTotal) {
                extraWidth = fixedCells - columnsTotal;
            }
        } else if (this.widthRatio > 0.0F && this.widthRatio <= 1.0F) {
            columnsTotal = sumWidths(this.columnWidths);
            extraWidth = Math.max(0, cellsWidth - columnsTotal);
        }

        if (extraWidth > 0) {
            int given = 0;

            for (int column = 0; column < this.columnWidths.length; ++column) {
                int share;
                if (column == this.columnWidths.length - 1) {
                    share = extraWidth - given;
                } else {
                    double fraction = (double) this.columnWidths[column] / columnsTotal;
                    share = (int) (fraction * extraWidth);
                }

                this.columnWidths[column] += share;
                given += share;
            }
        }

        int cellsX = contentX + (this.borderWidth + spacing);
        int cellsY = contentY + (this.borderWidth + spacing);
        // One height per counted row, including rows reached only through spans.
        int[] rowHeights = new int[this.spannedRowCount];

        for (int row = 0; row < this.spannedRowCount; ++row) {
            rowHeights[row] = 0;
        }

        int rowY = cellsY;
        // First pass: rows measure their cells at their y; rows of height 0 add no spacing.
        for (int row = 0; row < this.children.length; ++row) {
            HtmlTable tableRow;
            (tableRow = (HtmlTable) this.children[row]).columnWidths = this.columnWidths;
            Rectangle rowBounds = tableRow.measureCells(cellsX, rowY);
            rowHeights[row] = rowBounds.height;
            if (rowBounds.height != 0) {
                rowY = rowY + rowBounds.height + this.cellSpacing;
            }
        }

        // Second pass: distributeRowSpans may return a changed height array, and row positions are
        // taken from it.
        rowY = cellsY;
        for (int row = 0; row < this.children.length; ++row) {
            HtmlTable tableRow;
            rowHeights = (tableRow = (HtmlTable) this.children[row]).distributeRowSpans(cellsX, rowY, rowHeights, floats);
            rowY = rowY + rowHeights[row] + this.cellSpacing;
        }

        // With a height attribute, the gap between it and the summed rows plus spacings is added
        // one pixel per row in repeated top-to-bottom sweeps. Example: rows 20 and 30, spacing 0,
        // height 55 add 3 and 2. Each row then grows by its share and all rows below shift down by
        // it.
        if (this.fixedHeight != -1) {
            int totalHeight = 0;

            for (int row = 0; row < rowHeights.length; ++row) {
                totalHeight += rowHeights[row];
                if (rowHeights[row] > 0 && this.cellSpacing > 0) {
                    totalHeight += this.cellSpacing;
                }
            }

            int[] added = new int[rowHeights.length];
            if (this.spannedRowCount > 0) {
                while (this.fixedHeight > totalHeight) {
                    for (int row = 0; row < rowHeights.length; ++row) {
                        ++rowHeights[row];
                        ++added[row];
                        ++totalHeight;
                        if (totalHeight >= this.fixedHeight) {
                            break;
                        }
                    }
                }
            }

            // Bounded by both lengths because rows reached only through spans have no row child to
            // grow.
            for (int row = 0; row < this.children.length && row < added.length; ++row) {
                if (added[row] > 0) {
                    ((HtmlTable) this.children[row]).layoutRowHeights(added[row]);
                    if (row + 1 < this.children.length) {
                        this.shiftRowsFrom(added[row], (HtmlTable) this.children[row + 1]);
                    }
                }
            }
        }

        // Column-span distribution runs once row spans and the height attribute have been applied.
        for (int row = 0; row < this.children.length; ++row) {
            rowHeights = ((HtmlTable) this.children[row]).distributeColumnSpans(rowHeights, floats);
        }

        // Height starts at one spacing for the top edge; each non-empty row adds its height and
        // one spacing. The position is replaced by x, y further down.
        this.bounds.setBounds(cellsX, cellsY, 0, this.cellSpacing);

        for (int row = 0; row < rowHeights.length; ++row) {
            this.bounds.height += rowHeights[row];
            if (rowHeights[row] > 0 && this.cellSpacing > 0) {
                this.bounds.height += this.cellSpacing;
            }
        }

        // Each row finalises its cell rectangles before its width is read; the table takes the
        // widest row plus outer spacing, borders and insets.
        for (int row = 0; row < this.children.length; ++row) {
            HtmlTable tableRow;
            (tableRow = (HtmlTable) this.children[row]).updateCellRects();
            this.bounds.width = Math.max(this.bounds.width, tableRow.getBounds().width);
        }

        this.bounds.width += 2 * this.cellSpacing;
        this.bounds.x = x;
        this.bounds.y = y;
        this.bounds.width += 2 * this.borderWidth + this.insets.left + this.insets.right;
        this.bounds.height += 2 * this.borderWidth + this.insets.top + this.insets.bottom;
        this.innerBounds.x = this.bounds.x;
        this.innerBounds.y = this.bounds.y;
        this.innerBounds.width = this.bounds.width;
        this.innerBounds.height = this.bounds.height;
        // Left floats stack from the table's top-left corner and the rows move down by their
        // height.
        Rectangle above = layoutFloats(x, y, this.bounds.width, this.leftFloats);
        this.bounds.height += above.height;
        this.bounds.width = Math.max(this.bounds.width, above.width);
        if (above.height > 0 && this.children.length > 0) {
            this.shiftRowsFrom(above.height, (HtmlTable) this.children[0]);
        }

        this.innerBounds.y += above.height;
        // Right floats stack below everything laid out so far.
        Rectangle below = layoutFloats(x, this.bounds.y + this.bounds.height, this.bounds.width, this.rightFloats);
        this.bounds.height += below.height;
        int slack;
        // With flags 1 the table and its rows shift right by half the unused inner width; example:
        // innerWidth 500 and width 300 shift by 100.
        if (this.flags == 1 && (slack = innerWidth - this.bounds.width) > 0) {
            this.shift(slack / 2, 0, true);
        }

        return this.bounds;
    }

    /**
     * Stacks nodes downward from y, each given the full width and a new FloatManager, and returns
     * their box: the widest node, and the summed heights.
     */
    private static Rectangle layoutFloats(int x, int y, int width, ViewNode[] nodes) {
        Rectangle area = new Rectangle(x, y, 0, 0);
        int currentY = y;

        for (int index = 0; index < nodes.length; ++index) {
            Rectangle nodeBounds = nodes[index].layout(x, currentY, width, new FloatManager());
            currentY += nodeBounds.height;
            area.width = Math.max(area.width, nodeBounds.width);
        }

        area.height = currentY - y;
        return area;
    }

    /**
     * Waits on rows, then left floats, then right floats; an InterruptedException from any of them
     * ends the wait early.
     */
    @Override
    protected final void waitForLayout() throws InterruptedException {
        int index;
        for (index = 0; index < this.children.length; ++index) {
            this.children[index].waitForLayout();
        }

        for (index = 0; index < this.leftFloats.length; ++index) {
            this.leftFloats[index].waitForLayout();
        }

        for (index = 0; index < this.rightFloats.length; ++index) {
            this.rightFloats[index].waitForLayout();
        }
    }

    /**
     * Returns this table when currentEndIndex is positive and offset lies from currentStartIndex
     * to currentStartIndex + currentEndIndex inclusive; otherwise the first match among rows, left
     * floats and right floats, or null.
     */
    @Override
    protected final ViewNode findAtOffset(int offset) {
        if (this.element.currentEndIndex > 0 && offset >= this.element.currentStartIndex && offset <= this.element.currentStartIndex + this.element.currentEndIndex) {
            return this;
        } else {
            ViewNode found;
            int index;
            for (index = 0; index < this.children.length; ++index) {
                if ((found = this.children[index].findAtOffset(offset)) != null) {
                    return found;
                }
            }

            for (index = 0; index < this.leftFloats.length; ++index) {
                if ((found = this.leftFloats[index].findAtOffset(offset)) != null) {
                    return found;
                }
            }

            for (index = 0; index < this.rightFloats.length; ++index) {
                if ((found = this.rightFloats[index].findAtOffset(offset)) != null) {
                    return found;
                }
            }

            return null;
        }
    }

    /**
     * Moves every row by dx, dy, passing deep through, then both this table's bounds and
     * innerBounds.
     */
    @Override
    public final void shift(int dx, int dy, boolean deep) {
        for (int index = 0; index < this.children.length; ++index) {
            this.children[index].shift(dx, dy, deep);
        }

        this.bounds.x += dx;
        this.bounds.y += dy;
        this.innerBounds.x += dx;
        this.innerBounds.y += dy;
    }

    /**
     * Moves row and every row after it down by dy; nothing moves when row is not a child.
     */
    protected final void shiftRowsFrom(int dy, HtmlTable row) {
        for (int index = 0; index < this.children.length; ++index) {
            if (row == this.children[index]) {
                for (int next = index; next < this.children.length; ++next) {
                    ((HtmlTable) this.children[next]).shift(0, dy, true);
                }

                return;
            }
        }
    }

    /**
     * Gives every cell a padding of 1 when the table has a border and 0 otherwise.
     */
    private void updateCellBorders() {
        int padding = this.borderWidth <= 0 ? 0 : 1;

        for (int row = 0; row < this.children.length; ++row) {
            ViewNode tableRow = (HtmlTable) this.children[row];

            for (int index = 0; index < tableRow.children.length; ++index) {
                ((RowView) tableRow.children[index]).padding = padding;
            }
        }
    }

    /**
     * Asks each row for its offset against floats; a positive offset pushes all later rows down,
     * so a row ends up moved by the sum of the offsets above it. The total grows the table's
     * height and is returned.
     */
    @Override
    protected final int getOffset(FloatManager floats) {
        int total = 0;

        for (int index = 0; index < this.children.length; ++index) {
            int offset;
            if ((offset = this.children[index].getOffset(floats)) > 0 && index != this.children.length - 1) {
                for (int next = index + 1; next < this.children.length; ++next) {
                    this.children[next].shift(0, offset, true);
                }
            }

            total += offset;
        }

        this.bounds.height += total;
        return total;
    }

    /**
     * Does nothing unless bounds meets the clip. Draws floats, then rows, then a border
     * borderWidth lines thick inside innerBounds minus insets: highlight on top and left, shadow
     * on bottom and right, each line one pixel further in. The original colour is restored.
     */
    @Override
    public final void paint(Graphics graphics, Rectangle clip) {
        if (this.bounds.intersects(clip)) {
            int index;
            for (index = 0; index < this.leftFloats.length; ++index) {
                this.leftFloats[index].paint(graphics, clip);
            }

            for (index = 0; index < this.rightFloats.length; ++index) {
                this.rightFloats[index].paint(graphics, clip);
            }

            for (index = 0; index < this.children.length; ++index) {
                this.children[index].paint(graphics, clip);
            }

            Color oldColor = graphics.getColor();
            int left = this.innerBounds.x + this.insets.left;
            int top = this.innerBounds.y + this.insets.top;
            // The -1 turns size into the offset of the last pixel, because drawLine includes both
            // end points.
            int width = this.innerBounds.width - 1 - (this.insets.left + this.insets.right);
            int height = this.innerBounds.height - 1 - (this.insets.bottom + this.insets.top);
            graphics.setColor(UtilBase.highlightColor);

            int line;
            for (line = 0; line < this.borderWidth; ++line) {
                graphics.drawLine(left + line, top + line, left + width - line, top + line);
                graphics.drawLine(left + line, top + line, left + line, top + height - line);
            }

            graphics.setColor(UtilBase.shadowColor);

            for (line = 0; line < this.borderWidth; ++line) {
                graphics.drawLine(left + line, top + height - line, left + width - line, top + height - line);
                graphics.drawLine(left + width - line, top + line, left + width - line, top + height - line);
            }

            graphics.setColor(oldColor);
        }
    }

    /**
     * Tables draw no focus rectangle.
     */
    @Override
    protected final void paintFocusRect(Graphics graphics, Rectangle clip) {
    }

    // Builds a list of the spans still active at the given row; the list is not used.
    private static void collectSpans(Vector spans, int row) {
        Vector active = new Vector();
        Enumeration elements = spans.elements();

        while (elements.hasMoreElements()) {
            ColumnSpan span;
            if (row <= (span = (ColumnSpan) elements.nextElement()).lastRow) {
                active.addElement(span);
            }
        }
    }

    /**
     * Outside bounds gives null. Inside, the first hit among rows, then left floats, then right
     * floats wins; if none hits, a LinkChecker for the table itself is returned.
     */
    @Override
    protected final LinkChecker hitTest(int x, int y) {
        LinkChecker hit = null;
        if (this.bounds.contains(x, y)) {
            int index;
            for (index = 0; index < this.children.length && (hit = this.children[index].hitTest(x, y)) == null; ++index) {
            }

            if (hit == null) {
                for (index = 0; index < this.leftFloats.length && (hit = this.leftFloats[index].hitTest(x, y)) == null; ++index) {
                }
            }

            if (hit == null) {
                for (index = 0; index < this.rightFloats.length && (hit = this.rightFloats[index].hitTest(x, y)) == null; ++index) {
                }
            }

            if (hit == null) {
                hit = new LinkChecker(this);
            }
        }

        return hit;
    }
}
