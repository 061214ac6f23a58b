/*
 * Hides the dialog's red Invalid marker whenever the phone field gains focus, so an earlier failed
 * check clears once the user returns to edit.
 */
package com.belvitor.belroto.client.audio2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class InvalidLabelFocusListener implements FocusListener {
  
  private AudioOptionsDialog dialog;

  InvalidLabelFocusListener(AudioOptionsDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void focusLost(FocusEvent event) {
  }
  
  @Override
  public final void focusGained(FocusEvent event) {
    dialog.invalidLabel.setVisible(false);
  }
  
}
