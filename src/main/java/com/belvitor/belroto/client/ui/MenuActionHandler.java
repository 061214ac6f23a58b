/*
 * Handles menu commands and mouse presses for the student application. Exit quits, Hide toggles
 * the hidden flag and adds or removes an iconify listener, Restore restores the application from
 * minimized, and an NMSG: command removes a card by index. A single press with the first mouse
 * button opens a snapshot window.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.snapshot.SnapshotFrame;
import com.belvitor.belroto.message.ConnectionInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;

final class MenuActionHandler extends MouseAdapter implements ActionListener
{
  final StudentApplication app;
  private CardReceiver model;
  boolean hidden;

  public MenuActionHandler(StudentApplication app, CardReceiver model)
  {
    this.app = app;
    this.model = model;

  }

  private WindowAdapter windowListener = new IconifyListener(this);

  public final void actionPerformed(ActionEvent event)
  {
    System.out.println(event);

    if ("Exit".equals(event.getActionCommand()))
    {
      this.app.exit();
    }
    else if ("Hide".equals(event.getActionCommand()))
    {
      hidden = !hidden;

      // Hiding only installs the iconify listener; unhiding removes it and makes the application
      // visible again.
      if (hidden)
      {
        app.addWindowListener(this.windowListener);
      }
      else
      {
        app.removeWindowListener(this.windowListener);
        app.setVisible(!hidden);
      }
    }

    else if ("Restore".equals(event.getActionCommand()))
    {
      app.restoreFromMinimized();
    }

    else if (event.getActionCommand().startsWith("NMSG:"))
    {
      try
      {
        // For example, NMSG:2 gives index 2. A non-numeric or out-of-range index is caught and
        // printed, and no card is removed.
        String command = event.getActionCommand().substring(5);
        int index = Integer.parseInt(command);

        ConnectionInfo connection = model.getCards()[index];
        model.removeCard(connection);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }
  }

  public final void mousePressed(MouseEvent evt)
  {
    // 0x10 is the InputEvent button-one mask, and only a single click opens a snapshot.
    if ( (evt.getModifiers() & 0x10) != 0)
    { if (evt.getClickCount() == 1)
      {
    	SnapshotFrame frame = new SnapshotFrame("Snapshot", app);
      	
        frame.showWindow();
      }
    }
  }

}
