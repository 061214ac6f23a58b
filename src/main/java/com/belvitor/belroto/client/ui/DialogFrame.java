/*
 * A top-level window that lists DialogInfo entries as MessagePanels in an ItemListPane, with a
 * Close button below. Each DialogInfo event from the pane is relayed to the frame's own registered
 * listeners. The first show sizes the frame to 560x510 and centers it over the parent component,
 * or over the screen when there is none. Later shows restore the size and position that
 * DialogFrameWindowListener stored in the saved fields. The Close button posts a closing event, so
 * button and title-bar closing take the same path.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

public final class DialogFrame extends Frame
  implements DialogInfoListener, ActionListener
{
  private ItemListPane contentPanel;
  private Button closeButton;
  private Component parentComponent;
  private Vector listeners;
  private boolean firstShow = true;
  /**
   * These package-visible fields are written by DialogFrameWindowListener and read by show on
   * every show after the first.
   */
  int savedWidth;
  int savedHeight;
  int savedX;
  int savedY;

  private WindowUtils windowRegistry = WindowUtils.getInstance();

  public DialogFrame(String title, Component c)
  {
    super(title);
    this.parentComponent = c;
    this.listeners = new Vector();
    this.addWindowListener(new DialogFrameWindowListener(this));

    // Setup layout
    this.setLayout(new BorderLayout(2, 2));
    contentPanel = new ItemListPane();
    contentPanel.addListener(this);
    this.add(contentPanel, BorderLayout.CENTER);

    // Create bottom panel
    Panel bottomPanel = new Panel();
    this.closeButton = new Button("Close");
    closeButton.addActionListener(this);
    bottomPanel.add(closeButton);
    this.add(bottomPanel, BorderLayout.SOUTH);
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    if ("Close".equals(command))
    {
      // 201 is WindowEvent.WINDOW_CLOSING, so DialogFrameWindowListener.windowClosing saves the
      // geometry and hides the frame.
      this.dispatchEvent(new WindowEvent(this, 201));
    }
  }

  public final void addListener(DialogInfoListener listener)
  {
    this.listeners.addElement(listener);
  }

  public final void showInfo(DialogInfo info)
  {
    MessagePanel panel = new MessagePanel(info);
    this.contentPanel.addItem(panel);
  }

  @Override
  public final void onDialogInfo(DialogInfo info)
  {
    // Listeners are called in registration order; a listener added twice is called twice.
    for (int i = 0; i < listeners.size(); i++)
    {
      DialogInfoListener listener = (DialogInfoListener)listeners.elementAt(i);
      listener.onDialogInfo(info);
    }
  }

  @Override
  public final void show()
  {
    // Showing first makes this frame's size available to the centering below; the parent must
    // itself be on screen, or getLocationOnScreen throws IllegalComponentStateException.
    super.show();

    if (firstShow)
    {
      // First show adjustments
      this.resize(560, 510);
      // Center on the parent component, or on the screen without one
      int newX, newY;

      Point p;
      if (parentComponent != null)
      {
        p = parentComponent.getLocationOnScreen();
        // Example: parent at x 100 with width 800 and frame width 560 gives newX = 100 + (800 -
        // 560) / 2 = 220.
        newX = p.x + (parentComponent.size().width - this.size().width) / 2;
        newY = p.y + (parentComponent.size().height - this.size().height) / 2;
      }
      else
      {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        newX = (d.width - this.size().width) / 2;
        newY = (d.height - this.size().height) / 2;
      }

      this.move(newX, newY);
      firstShow = false;
    }
    else
    {
      // Until the window listener has stored a geometry, these fields still hold their default 0.
      this.resize(savedWidth, savedHeight);
      this.move(savedX, savedY);
    }

    closeButton.requestFocus();
    windowRegistry.refresh((Component)this);
  }
}
