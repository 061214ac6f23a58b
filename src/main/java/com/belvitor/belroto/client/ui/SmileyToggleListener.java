/*
 * Toggles the chat window's smiley picker: each button press hides the picker if it is showing,
 * otherwise opens it at the smiley button's screen position.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for the button which shows and hides the smiley picker.
 */
final class SmileyToggleListener implements ActionListener
{
  private ChatWindow chat;

  SmileyToggleListener(ChatWindow chat)
  {
    this.chat = chat;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Stays null until the window's initComponents builds the picker, so earlier presses do
    // nothing.
    if (chat.smileyPicker != null)
    {
      if (chat.smileyPicker.isShowing())
      {
        chat.smileyPicker.hide();
      }
      else
      {
        // Passes the button's top-left corner in screen coordinates to showAt.
        Point p = chat.smileyButton.getLocationOnScreen();
        chat.smileyPicker.showAt(p.x, p.y);
      }
    }
  }
}
