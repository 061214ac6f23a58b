/*
 * Submits the owning dialog when Enter is pressed in a field it listens to, taking the same path
 * as OK, so the phone-number check still applies.
 */
package com.belvitor.belroto.client.audio2;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EnterKeyListener implements KeyListener {
  
  private AudioOptionsDialog dialog;

  EnterKeyListener(AudioOptionsDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void keyTyped(KeyEvent event) {
  }
  
  @Override
  public final void keyPressed(KeyEvent event) {
    // The key code is checked in keyPressed because keyTyped events carry VK_UNDEFINED as their
    // key code.
    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
      dialog.submit();
    }
  }
  
  @Override
  public final void keyReleased(KeyEvent event) {
  }
  
}
