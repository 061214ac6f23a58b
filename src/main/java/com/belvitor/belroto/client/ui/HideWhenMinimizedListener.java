/*
 * Turns any state change of the tray's "Hide When Minimized" checkbox item into an
 * ACTION_PERFORMED event with command "Hide", dispatched on that same item.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class HideWhenMinimizedListener implements ItemListener	{
  private TrayManager tray;

  HideWhenMinimizedListener(TrayManager tray) {
    this.tray = tray;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    // The event does not carry the new checked state, so a receiver must read it from the item.
    ActionEvent ae = new ActionEvent(tray.hideWhenMinimizedItem, ActionEvent.ACTION_PERFORMED, "Hide");
    tray.hideWhenMinimizedItem.dispatchEvent(ae);
  }
}
