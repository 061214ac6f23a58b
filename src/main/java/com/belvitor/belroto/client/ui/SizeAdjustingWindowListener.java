/*
 * When PropertiesDialog opens, widens it so the widest label and control pair fits with 20 pixels
 * to spare; the height is kept. Closing calls the dialog's close2.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

final class SizeAdjustingWindowListener extends WindowAdapter {
  private PropertiesDialog dialog;

  SizeAdjustingWindowListener(PropertiesDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void windowClosing(WindowEvent event) {
    this.dialog.close2();
  }

  @Override
  public final void windowOpened(WindowEvent event) {
    Enumeration controls = this.dialog.optionControls.elements();
    Dimension currentSize = this.dialog.getSize();
    Dimension requiredSize = new Dimension(currentSize);
    // Any exception ends the scan early, keeping the widest width found up to that point.
    try {
      while (controls.hasMoreElements()) {
        LabeledComponent control = (LabeledComponent)controls.nextElement();
        // The current width seeds the maximum, so the dialog never shrinks; example: label 80 +
        // control 150 + 20 = 250 grows a 200-wide dialog to 250.
        requiredSize.width = Math.max(
          control.label.getPreferredSize().width + control.component.getPreferredSize().width + 20, requiredSize.width);
      }
    }
    catch (Exception ignored) {
    }
    // Resizing and relayout happen only when some pair needed more width.
    if (!requiredSize.equals(currentSize)) {
      this.dialog.setDimension(requiredSize);
      this.dialog.invalidate();
      this.dialog.validate();
    }
  }
}
