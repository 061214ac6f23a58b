/*
 * Callback that receives a cell and its two indices when the cell is acted on.
 */
package com.belvitor.belroto.client.ui.grid;

public interface CellListener
{
  public abstract void onCellAction(ValueCell paramValueCell, int paramInt1, int paramInt2);
}
