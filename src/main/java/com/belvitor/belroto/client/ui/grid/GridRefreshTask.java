/*
 * Deferred refresh for a GridPanel that validates, reruns updateLayout, then repaints, in that
 * order.
 */
package com.belvitor.belroto.client.ui.grid;

final class GridRefreshTask
  implements Runnable
{
  private GridPanel owner;

  GridRefreshTask(GridPanel paramGridPanel)
  {
    owner = paramGridPanel;
  }

  public final void run() {
    owner.validate();
    owner.updateLayout();
    owner.repaint();
  }
}
