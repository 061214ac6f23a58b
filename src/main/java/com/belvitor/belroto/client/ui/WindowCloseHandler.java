package com.belvitor.belroto.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for window close events and closes a chat message window.
 */
final class WindowCloseHandler extends WindowAdapter
{
  private ChatWindow chat;

  WindowCloseHandler(ChatWindow chat)
  {
    this.chat = chat;
  }
  
  @Override
  public final void windowClosing(WindowEvent e)
  {
    // Reset local focus state before hiding.
    chat.focused = false;

    // On window close, hide and dispose of the chat window.
    chat.hide();
    chat.dispose();

    // Remove self from handler.
    if (chat.messageHandler != null)
    {
      // The handler removes the window under the local user name.
      chat.messageHandler.removeWindow(chat.getLocalUser());
    }
  }

  @Override
  public final void windowActivated(WindowEvent e)
  {
    // Activation state decides whether playAlert stays silent.
    chat.focused = true;
  }

  @Override
  public final void windowDeactivated(WindowEvent e)
  {
    chat.focused = false;
  }
}
