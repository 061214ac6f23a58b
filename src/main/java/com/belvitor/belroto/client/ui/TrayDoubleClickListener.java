/*
 * Treats a click on the tray icon with a click count above one as "Restore", dispatching an
 * ACTION_PERFORMED event on the tray popup menu, which TrayManager wires to its MenuActionHandler.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TrayDoubleClickListener extends MouseAdapter{
  private TrayManager tray;

  TrayDoubleClickListener(TrayManager tray) {
    this.tray = tray;
  }

  @Override
  public final void mouseClicked(MouseEvent me) {
    // A triple click fires twice, once on count 2 and again on count 3.
    if (me.getClickCount() > 1) {
      tray.trayMenu.dispatchEvent(new ActionEvent(tray.trayMenu,
        ActionEvent.ACTION_PERFORMED, "Restore"));
    }
  }
}
