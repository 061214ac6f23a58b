/*
 * Lays out and paints one row of table cells, with the parent view cast to TableLayout and
 * supplying spacing, border width, row and column counts. measureCells places single-row cells
 * using columnWidths. distributeRowSpans places multi-row cells and grows the shared rows array
 * until they fit. getOffset evens out cell heights and rebuilds cellRects, which paint uses to
 * draw a bevel around each cell. columnWidths must be assigned before either layout method runs,
 * and shift moves children, cellRects and bounds together so they stay aligned.
 */
package horst.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

public final class HtmlTable extends ContainerView
{
	TableLayout table;

	/**
	 * A value of -1 means not yet computed; getSize(1) stores the sum once and returns it on every
	 * later call without recomputing it.
	 */
	private int cachedMinHeight = -1;
	private int cachedMaxHeight = -1;
	/**
	 * The layout methods index this array from a cell's spanStart through its borderWidth.
	 */
	int[] columnWidths;

	/**
	 * Stays null until updateCellRects runs; until then paint draws no borders.
	 */
	private CellRect[] cellRects;

    Color bgColor;

    int vAlign;

	public HtmlTable(Element element, ViewNode parent, PageContext margins,
					 ViewFactory factory, HTMLPane editor)
	{
		super(element, parent, margins, factory, editor);
		Hashtable attributes = this.element.attributes;

		// Any parent that is not a TableLayout causes a ClassCastException here.
		table = (TableLayout)this.parent;
		bgColor = UtilBase.colorAttribute(table.bgColor, "bgcolor",
				attributes);
		// The horizontal alignment is stored in the inherited flags field; the vertical alignment
		// goes into vAlign.
		flags = UtilBase.parseAlign(false, 0, "align",
				attributes);
		vAlign = UtilBase.parseAlign(true, 5, "valign",
				attributes);

	}

	@Override
	public boolean canAppend(ViewNode e)
	{
		int t = e.element.tagId;
		// Only children with tag id 4 or 5 may be appended, and they must still pass the
		// superclass check.
		if (t == 4 || t == 5)
			return super.canAppend(e);
		return false;
	}

	@Override
	protected int getSize(int axis)
	{
		// Only the vertical axis (1) is measured; any other axis reports 0.
		if (axis == 1)
		{
			if (cachedMinHeight != -1)
				return cachedMinHeight;
			int minHeight = 0;
			for (int i = 0; i < children.length; i++)
				minHeight += children[i].getSize(1);
			// The children's heights are added, plus the spacing between them. Example: heights
			// 20, 30 and 25 with spacing 2 give 75 + 2*2 = 79. With no children, the spacing term
			// is negative.
			cachedMinHeight = minHeight + (children.length - 1) * table.cellSpacing;
			return cachedMinHeight;
		}
		return 0;
	}

	@Override
	protected int getPreferredSize(int axis)
	{
		if (axis == 1)
		{
			if (cachedMaxHeight != -1)
				return cachedMaxHeight;
			int maxHeight = 0;
			for (int i = 0; i < children.length; i++)
				maxHeight += children[i].getPreferredSize(1);
			// Uses the same formula as getSize, but the result is not stored.
			return maxHeight + (children.length - 1) * table.cellSpacing;
		}
		return 0;
	}

    /**
     * update the cellRects
     */
	protected void updateCellRects()
	{
	    // Rebuilt from scratch with one rectangle per child, in child order.
	    cellRects = new CellRect[children.length];
    	for (int i = 0; i < children.length; i++)
    	{
    		CellRect r = new CellRect();
    		RowView cell = (RowView)children[i];
    		// Copies the cell's bounds3 values, so later cell changes do not reach the rectangle
    		// until the next rebuild.
    		r.setBounds(cell.bounds3);
    		cellRects[i] = r;
    		cellRects[i].drawBorder = false;
    		// We only want to draw a border for this cell, if it has actual views
    		//  being represented.

    		ViewNode[] kids = cell.children;
    		// A cell gets a border only if at least one of its children is visible, so empty or
    		// fully hidden cells get no bevel.
    		for (int j = 0,d=kids.length ; j<d; j++) {
    		    if (kids[j].isVisible()) {
    		        cellRects[i].drawBorder = true;
    		        break;
                }
            }
    	}

	}

	@Override
	protected ViewNode findByElement(Element e)
	{
		// Depth-first search that returns the first match found.
		if (element == e)
			return this;
		for (int i = 0; i < children.length; i++)
		{
			ViewNode n = children[i].findByElement(e);
			if (n != null)
				return n;
		}
		return null;
	}

	protected int maxSpan()
	{
		// Starts at 1, so a row with no children reports 1.
		int maxSpan = 1;
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];
			maxSpan = Math.max(maxSpan, cell.rowSpan);
		}
		return maxSpan;
	}

	/**
	 * Returns the cell which is defined for position
	 * <code>row</code>. If <code>row</code> is part but not the
	 * defining row of a row-spannig cell, null is returned.
	 */
	protected RowView cellAtRow(int row)
	{
		// Never reassigned, so the result is the matching cell or null. The scan stops at the
		// first cell whose spanStart equals row or whose borderWidth is at least row. Example:
		// cells spanning 0..0 and 1..2 with row 1 give null, because the second cell's borderWidth
		// is 2.
		RowView defaultResult = null;
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];
			if (cell != null)
			{
				if (cell.spanStart == row)
				{
					if (cell.borderWidth == cell.spanStart)
						return cell;
					else
						return defaultResult;
				}
				else if (cell.borderWidth >= row)
					return defaultResult;
			}
		}
		return defaultResult;
	}

	protected Rectangle layoutRowHeights(int y)
	{
		int max = 0;
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];
			// Only single-row cells count here; cells spanning more rows are handled in
			// distributeRowSpans.
			if (cell.rowSpan == 1)
			{
				cell.growHeight(y);
				max = Math.max(max, cell.bounds3.height);
			}
		}
		// The row height becomes the tallest single-row cell, or 0 if there are none.
		bounds.height = max;
		return bounds;
	}

	protected int[] distributeRowSpans(int x, int y, int[] rows,
			FloatManager floatManager)
	{
		int cellSpacing = table.cellSpacing;
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];
			if (cell.rowSpan < 2)
				continue;
			int cellSpan = cell.colSpan; // cell span
			int rowStart = cell.spanStart;
			int rowEnd = cell.borderWidth;

			// The left edge adds every column width and spacing before spanStart; the width adds
			// columns spanStart..borderWidth plus one spacing for each extra colSpan. Example:
			// widths 50, 60 and 70, spacing 4, range 1..2 and colSpan 2 give left x+54 and span
			// 134.
			int span = 0;
			int left = x;
			for (int p = 0; p < rowStart; p++)
				left += columnWidths[p] + cellSpacing;
			for (int p = rowStart; p <= rowEnd; p++)
				span += columnWidths[p];
			if (cellSpan > 1)
				span += ((cellSpan - 1) * cellSpacing);
			// A fresh FloatManager carries over the caller's enabled flag and floatBounds for this
			// cell's layout.
			FloatManager fm = new FloatManager();
			fm.enabled = floatManager.enabled;
			fm.floatBounds = floatManager.floatBounds;
			Rectangle r = cell.layout(left, y, span, fm);
			// Rows are the cell's heights.
			// -- leave the space already defined by the
			// earlier rows...
			int extra = 0;
			// From here on the row range is cellX..cellY, and extra starts as the sum of those
			// rows' current heights.
			rowStart = cell.cellX;
			rowEnd = cell.cellY;

			for (int p = rowStart; p <= rowEnd; p++)
			    extra += rows[p];

			if (cell.rowSpan > 1)
			{
				int r2 = table.rowCount;
				// If the range starts before the table's last row and reaches it,
				// rowCount-rowStart-1 spacings are added; otherwise rowSpan-1 spacings are added.
				// Example: rowCount 4, cellX 2, cellY 3 and spacing 2 add 2.
				if (rowStart < (r2 - 1) && rowEnd >= (r2 - 1))
				{
					int len = r2 - rowStart;
					if (len > 0 && cellSpacing > 0)
						extra += ((len - 1) * cellSpacing);
				}
				else if (cellSpacing > 0)
					extra += ((cell.rowSpan - 1) * cellSpacing);
			}
			// The shortfall is handed out one pixel per row in turn, and table.expandRow is told
			// of each pixel. A first pass picks only rows whose rowEndIndexes entry is negative,
			// or positive and above the row's height. Once no row in the range qualifies, later
			// passes grow every row. Example: a shortfall of 5 over two eligible rows gives +3 and
			// +2.
			if (extra < r.height)
			{
				int diff = r.height - extra;
				boolean excludeFixedRows = true;
				int[] rowEndIndexes = table.rowEndIndexes;
				while (diff > 0)
				{
					for (int p = rowStart; p <= rowEnd && diff > 0; p++)
					{
						if (!excludeFixedRows || rowEndIndexes[p] < 0
								|| (rowEndIndexes[p] > 0 && rowEndIndexes[p] > rows[p]))
						{
							table.expandRow(p, 1);
							rows[p] += 1;
							diff--;
						}
					}
					excludeFixedRows = false;
					for (int p = rowStart; p <= rowEnd && diff > 0; p++)
					{
						if (rowEndIndexes[p] < 0
								|| (rowEndIndexes[p] > 0 && rowEndIndexes[p] > rows[p]))
						{
							excludeFixedRows = true;
							break;
						}
					}
				}
			}
		}
		int height = 0;
		ViewNode[] viewChildren = table.children;
		// Finds this row's index among the table's children and takes its height from rows. Every
		// child is cast to HtmlTable; if this row is not found, the height is 0.
		for (int i = 0; i < viewChildren.length; i++)
		{
			HtmlTable view = (HtmlTable)viewChildren[i];
			if (view == this)
			{
				height = rows[i];
				break;
			}
		}
		bounds.height = height;

        // the width is the sum of the column widths plus the spacing between them
		int width = 0;
        // Example: widths 50, 60 and 70 with spacing 4 give 188.
        for (int i = 0, d = columnWidths.length; i < d; i++) {
            width += columnWidths[i];
            if ( i != (d - 1))
                width += cellSpacing;
        }
        bounds.width = width;

		return rows;
	}

	protected Rectangle measureCells(int x, int y)
	{
		// The size is reset to zero at x,y and rebuilt from the measured cells.
		setBounds(x, y, 0, 0);
		int width = 0;
		int max = 0;
		int cellSpacing = table.cellSpacing;
		int lastIndex = table.columnCount - 1;
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];
			// Multi-row cells are skipped here and laid out by distributeRowSpans.
			if (cell.rowSpan > 1)
				continue;
			int cellSpan = cell.colSpan; // cell span
			int rowStart = cell.spanStart;
			int rowEnd = cell.borderWidth;
			int left = x;
			for (int p = 0; p < rowStart; p++)
				left += (columnWidths[p] + cellSpacing);
			int span = 0;
			for (int p = rowStart; p <= rowEnd; p++)
				span += columnWidths[p];
			if (cellSpan > 1)
				span += (cellSpan - 1) * cellSpacing;
			FloatManager fm = new FloatManager();
			fm.enabled = false;
			Rectangle r = cell.layout(left, y, span, fm);
			width += r.width;
			// A spacing is added after every cell that does not end on the last column.
			if (rowEnd != lastIndex)
				width += cellSpacing;
			Math.max(span, r.width);
			// Only cells with rowSpan 1 set the row height.
			if (cell.rowSpan == 1)
				max = Math.max(max, r.height);
		}
		setBounds(x, y, width, max);
		return bounds;
	}

	@Override
	protected ViewNode findAtOffset(int offset)
	{
		// Matches when currentEndIndex is positive and offset lies from currentStartIndex through
		// start plus currentEndIndex inclusive; otherwise the children are searched.
		if (element.currentEndIndex > 0
				&& offset >= element.currentStartIndex
				&& offset <= element.currentStartIndex + element.currentEndIndex)
			return this;
		for (int i = 0; i < children.length; i++)
		{
			ViewNode n = children[i].findAtOffset(offset);
			if (n != null)
				return n;
		}
		return null;
	}

	/**
	 * Lays out the cells again, gives all of them the height of the
	 * tallest one and returns how much the row has grown.
	 */
	@Override
	protected int getOffset(FloatManager floatManager)
	{
		Rectangle oldBounds = new Rectangle(bounds);
		int maxHeight = 0;
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];
			// Each cell is laid out again first, so the maximum reflects the current heights.
			cell.getOffset(floatManager);
			maxHeight = Math.max(maxHeight, cell.bounds3.height);
		}
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];
			if (maxHeight > cell.bounds3.height)
				cell.growHeight(maxHeight - cell.bounds3.height);
		}
		// The row never shrinks, and the return value is only the growth, or 0.
		bounds.height = Math.max(oldBounds.height, maxHeight);
		// Refreshed so that the borders follow the equalized cell heights.
		updateCellRects();
		return Math.max(0, bounds.height - oldBounds.height);
	}

	/**
	 * Paints the cells and, if the table has a border, a bevel around
	 * every cell that shows visible views.
	 */
	@Override
	public void paint(Graphics g, Rectangle rclip)
	{
			// Cells are painted first, so the bevel lands on top of their content.
			for (int i = 0; i < children.length; i++){
				children[i].paint(g, rclip);
	       }

		if (cellRects == null)
			return;
		if (table.borderWidth <= 0)
			return;
		Color oldColor = g.getColor();
		final CellRect[] clist = cellRects;
		for (int i = 0; i < clist.length; i++)
		{
			final CellRect r = clist[i];
			if (r == null || ! r.drawBorder)
				continue;
			// Shadow on the top and left edges and highlight on the bottom and right give a sunken
			// look; the original color is restored afterwards.
			g.setColor(UtilBase.shadowColor);
			g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
			g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
			g.setColor(UtilBase.highlightColor);
			g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1,
					r.y + r.height - 1);
			g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y
					+ r.height - 1);
		}
		g.setColor(oldColor);

	}



	/**
	 * Draws nothing, so a row shows no focus rectangle.
	 */
	@Override
	protected void paintFocusRect(Graphics g, Rectangle rclip)
	{
	}

	final class CellRect extends Rectangle
	{
		boolean drawBorder;
	}

	/**
	 * Grows each cell to a target taken from colWidths: for multi-row cells, the sum over
	 * cellX..cellY plus spacing by the same rule as distributeRowSpans; for others,
	 * colWidths[cellX]. Any positive amount from adjustVerticalExtent then shifts later rows and
	 * is spread one unit at a time over cellX..cellY. The largest amount per index is added into
	 * colWidths, which is changed in place and returned.
	 */
	protected int[] distributeColumnSpans(int[] colWidths,
			FloatManager floatManager)
	{
		//
		// Expand the individual cell heights.
		// -- in the case of spans, distribute the increase
		// across each of the spanned rows.
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];

			int cellHeight = cell.bounds3.height;

			if (cell.rowSpan > 1)
			{
				int space = 0;
				for (int p = cell.cellX; p <= cell.cellY; p++)
					space += colWidths[p];

				int rowStart = cell.cellX;
				int rowEnd = cell.cellY;

                //
                // Figure out how much extra is needed.

				int cellSpacing = table.cellSpacing;
				int extra = 0;
				int r = table.rowCount;
				if (rowStart < (r - 1) && rowEnd >= (r - 1))
				{
					int len = r - rowStart;
					if (len > 0 && cellSpacing > 0)
						extra = ((len - 1) * cellSpacing);
				}
				else if (cellSpacing > 0)
					extra = ((cell.rowSpan - 1) * cellSpacing);
				extra += space;

				if (extra > cellHeight)
					cell.growHeight(extra - cellHeight);
			}
			else
			{
                // Not a row span.
				int space = colWidths[cell.cellX];
				if (space > cellHeight)
					cell.growHeight(space - cellHeight);
			}
		}

		//
		// Check to see if there is a cell that has grown
		// too tall, indicating that the row requires more
		// real-estate than we had allocated.

		int[] extraWidth = new int[colWidths.length];
		int maxHeight = 0;
		for (int i = 0; i < children.length; i++)
		{
			RowView cell = (RowView)children[i];
			// Allocate more vertical real-estate...
			int cellSpacing = cell.adjustVerticalExtent(floatManager);
			maxHeight = Math.max(maxHeight, cell.bounds3.height);

			if (cellSpacing > 0)
			{
				table.shiftRowsAfter(this, cellSpacing);
				// Distribute the extra space to
				// each of the spanned rows...
				int[] extra = new int[colWidths.length];
				int extraOffset = cellSpacing;
				// Round-robin split. Example: 5 over indices 1..2 gives 3 and 2.
				while (extraOffset > 0)
					for (int p = cell.cellX; p <= cell.cellY && extraOffset > 0; extraOffset--, p++)
						extra[p]++;

				for (int p = cell.cellX; p <= cell.cellY; p++)
					extraWidth[p] = Math.max(extraWidth[p], extra[p]);
			}
		}

		for (int i = 0; i < extraWidth.length; i++)
		{
			if (extraWidth[i] > 0)
			{
				colWidths[i] += extraWidth[i];
				// The table child after index i is shifted by the added amount; if there is no
				// such child, nothing is shifted.
				HtmlTable next = i + 1 < table.children.length ? (HtmlTable)table.children[i + 1]
						: null;
				if (next != null)
					table.shiftRowsFrom(extraWidth[i], next);
			}
		}
		return colWidths;
	}

	@Override
	protected void shift(int paraShift, int defShift, boolean checkContainer)
	{
		for (int i = 0; i < children.length; i++)
		{
			ViewNode e = children[i];
			e.shift(paraShift, defShift,checkContainer);
		}

		// must shift cellRects too.
		if (cellRects != null)
		{
			// cellRects hold their own copies of the coordinates, so they must move with the
			// children or the borders would be drawn in the old place.
			for (int i = 0; i < cellRects.length; i++)
			{
				cellRects[i].x += paraShift;
				cellRects[i].y += defShift;
			}
		}
		bounds.x += paraShift;
		bounds.y += defShift;
	}

	@Override
	protected LinkChecker hitTest(int x, int y)
	{
        // The first child that contains the point and returns a non-null result wins; a child that
        // contains the point but returns null does not stop the search.
        LinkChecker h = null;
		for (int i = 0; i < children.length; i++)
		{
			ViewNode n = children[i];
			if (n.contains2(x, y))
			{
				h = n.hitTest(x, y);
				if (h != null)
					break;
			}
		}
		return h;
	}
}
