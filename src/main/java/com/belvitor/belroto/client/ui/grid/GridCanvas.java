/*
 * Holds grid state for a canvas: a two-dimensional GridCell array and a Grid that stores pixel
 * boundaries and line padding. setFont derives the padding from the font's line height.
 * computeColumnBounds splits a width into equal spans, and computeGridOffsets stacks padding-sized
 * steps; both do nothing unless columnCount and rowCount are positive. refreshLayout scales the
 * Grid to the canvas width before it rebuilds the offsets. getSelectedCell maps the Grid's clamped
 * indices back into the cells array.
 */
package com.belvitor.belroto.client.ui.grid;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

class GridCanvas extends Canvas
{
  protected int columnCount;
  protected int rowCount;
  protected Font font;
  protected GridCell[][] cells;
  protected GridPanel owner;
  protected Grid selection = new Grid();

  protected ColorScheme colors = new ColorScheme();
  protected Graphics graphics;
  protected Image offscreen;

  GridCanvas()
  {
    // Mask 48 is MOUSE_EVENT_MASK plus MOUSE_MOTION_EVENT_MASK, so mouse and motion events are
    // delivered even when no listener is registered.
    enableEvents(48L);
  }

  /**
   * Switches only the mouse masks on or off; super.setEnabled is never called, so the component's
   * own enabled flag does not change.
   */
  public void setEnabled(boolean paramBoolean)
  {
    if (paramBoolean)
      enableEvents(48L);
    else
      disableEvents(48L);
  }

  public void setFont(Font paramFont)
  {
    if (paramFont != null)
      font = paramFont;
    else {
      // A null font falls back to plain 12-point SansSerif for the field and the metrics, while
      // super.setFont still receives the null.
      font = new Font("SansSerif", 0, 12);
    }
    super.setFont(paramFont);

    FontMetrics localFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    // The padding is one line height; for example leading 2, ascent 12 and descent 3 give 17.
    int i = localFontMetrics.getLeading() + localFontMetrics.getMaxAscent() + localFontMetrics.getMaxDescent();
    selection.setPadding(i);
  }

  final int getColumnCountInternal()
  {
	  try
	  {
		  // A stored row of 2n-1 entries maps back to n columns, so 5 entries give 3; a null array
		  // or an array with no rows gives 0.
		  return (this.cells[0].length / 2 + 1);
	  }
	  catch (NullPointerException localNullPointerException)
	  {
		  return 0;
	  }
	  catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException)
	  {
	  }
	  return 0;
  }

  final int getRowCount()
  {
    try
    {
      return this.cells.length;
    }
    catch (NullPointerException localNullPointerException)
    {
    }
    return 0;
  }

  protected final void computeColumnBounds(int paramInt)
  {
    if ((this.columnCount > 0) && (this.rowCount > 0)) {
      // Each span is width divided by rowCount, truncated; for example width 300 and 3 rows give
      // 100.
      int i = (int)((float)paramInt / this.rowCount);
      if (this.selection == null) this.selection = new Grid();
      // Re-applies the font so the Grid padding is current before the boundaries are set.
      setFont(this.font);
      // Holds a start and an end per span; for width 300 and 3 rows the array becomes
      // 0,99,100,199,200,300, and the last end is the full width.
      int[] arrayOfInt = new int[2 * this.rowCount];
      arrayOfInt[0] = 0;
      for (int j = 1; j < this.rowCount; j++)
        arrayOfInt[(2 * j)] = (arrayOfInt[(2 * j - 2)] + i);
      for (int j = 0; j < this.rowCount - 1; j++)
        arrayOfInt[(2 * j + 1)] = (arrayOfInt[(2 * j + 2)] - 1);
      arrayOfInt[(arrayOfInt.length - 1)] = paramInt;
      this.selection.setXBoundaries(arrayOfInt);
    }
  }

  protected final void computeGridOffsets()
  {
    if ((this.columnCount > 0) && (this.rowCount > 0)) {
      // Has one more entry than columnCount so the last step is closed; for example 3 columns with
      // padding 17 give 0,17,34,51.
      int[] arrayOfInt = new int[this.columnCount + 1];
      for (int i = 0; i < arrayOfInt.length; i++)
        arrayOfInt[i] = (i * this.selection.getScaledPadding());
      this.selection.setYBoundaries(arrayOfInt);
    }
  }

  final int getCellHeight() {
    return this.selection.getScaledPadding();
  }

  final void setColors(ColorScheme paramColorScheme) {
    this.colors = paramColorScheme;
    // A null cells array or a null cell ends the loop early and leaves later cells on the old
    // scheme, but repaint still runs.
    try {
      for (int i = 0; i < this.cells.length; i++)
        for (int j = 0; j < this.cells[i].length; j++)
          this.cells[i][j].setScheme(paramColorScheme);
    }
    catch (NullPointerException localNullPointerException)
    {
    }
    catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException)
    {
    }

    repaint();
  }

  final void refreshLayout() {
    if (this.rowCount > 0) {
      // The Grid is scaled first, so computeGridOffsets reads getScaledPadding after scaling.
      this.selection.scaleTo(getSize().width);
      computeGridOffsets();
    }
  }

  final void setColumnSizes(int[] paramArrayOfInt) {
    this.selection.setWeights(paramArrayOfInt);
  }

  protected final GridCell getSelectedCell()
  {
    int i = this.selection.clampColumn();
    int j = this.selection.clampRow();

    GridCell localGridCell = null;

    // Returns null when a clamped index falls outside the cells array.
    if ((i >= 0) && (i < this.cells.length) && (j >= 0) && (j < this.cells[i].length))
      localGridCell = this.cells[i][j];
    return localGridCell;
  }
}
