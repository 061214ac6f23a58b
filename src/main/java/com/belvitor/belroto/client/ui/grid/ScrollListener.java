/*
 * Copies each new scrollbar value into the owning panel's body as its row offset, then repaints
 * the whole panel.
 */
package com.belvitor.belroto.client.ui.grid;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollListener
  implements AdjustmentListener
{
  private GridPanel owner;

  ScrollListener(GridPanel paramGridPanel)
  {
    owner = paramGridPanel;
  }

  public final void adjustmentValueChanged(AdjustmentEvent paramAdjustmentEvent)
  {
    owner.body.setRowOffset(paramAdjustmentEvent.getValue());
    owner.repaint();
  }
}
