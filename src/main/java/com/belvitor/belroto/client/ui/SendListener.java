package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for the send button and sends the current message to the remote
 * user in the specified chat.
 */
final class SendListener implements ActionListener
{
  private ChatWindow chat;

  SendListener(ChatWindow chat)
  {
    this.chat = chat;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // The same text is sent and then posted; postLocalMessage also clears the field.
    String message = chat.inputField.getText();
    // Send the active message to the remote user.
    chat.sendMessage(message);
    // Add the sent message to the local messages log.
    chat.postLocalMessage(message);
  }
}
