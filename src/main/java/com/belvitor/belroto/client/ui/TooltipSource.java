/*
 * Lets a grid report tooltip text for a cell position, or null.
 */
package com.belvitor.belroto.client.ui;

public abstract interface TooltipSource
{
  public abstract String getTooltipAt(int row, int column);
}
