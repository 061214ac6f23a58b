/*
 * Shows a message above a centered row of buttons, one per option string. Pressing a button
 * records its action command, stops playback on the client and hides the dialog. The hideDialog
 * override sends a colon-joined "QCConfirmationReply" message to the client before hiding. All
 * setters must run before display, which builds the components from the values set at that moment.
 * setClient must run before any button press or hide, since both use client. run only shows the
 * dialog, so it can be handed to another thread or queue as a Runnable.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.OwnedDialog;
import com.belvitor.belroto.client.SizedButton;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.links.InputField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ConfirmationDialog extends OwnedDialog
  implements ActionListener, Runnable
{
  private InputField textArea;
  private String[] options;
  private Panel buttonPanel;
  private String message;
  private Color textColor;
  private Font font;
  /**
   * Sent as the reply's action when the dialog is hidden before any button sets a command.
   */
  private String action = "NoAction";
  private Insets insets;
  private BfClient client;
  private String confirmKey;

  public ConfirmationDialog(BfClient client, String title, int w, int h, boolean undecorated, int defaultSize)
  {
    super(client, title, undecorated, defaultSize);
    // Padding around the message: 10 pixels at the top, left and right, and 2 at the bottom.
    this.insets = new Insets(10, 10, 2, 10);
    this.setSize(w, h);
    this.setLayout2(new BorderLayout(2, 5));
  }

  public final void setOptions(String[] options)
  {
    this.options = options;
  }

  public final void setMessage(String message)
  {
    this.message = message;
  }

  public final void setTextColor(Color color)
  {
    this.textColor = color;
  }

  public final void setFont(Font font)
  {
    this.font = font;
  }

  public final void setConfirmKey(String key)
  {
    this.confirmKey = key;
  }

  @Override
  public final void display()
  {
    BorderPanel textPanel = new BorderPanel(6, 0);
    textPanel.setInsets(insets);
    textPanel.setLayout(new BorderLayout());
    this.textArea = new InputField();
    textArea.appendText(this.message);
    textArea.setFont(this.font);
    textArea.setForeground(this.textColor);
    textArea.setBackground(this.getBackground());
    textArea.invalidate();
    textPanel.add(textArea, BorderLayout.CENTER);
    this.addWithConstraints(textPanel, BorderLayout.CENTER);

    buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER));
    this.addWithConstraints(buttonPanel, BorderLayout.SOUTH);

    // With null options the button row stays empty.
    if (this.options != null)
    {
      for (int i = 0; i < this.options.length; i++)
      {
        SizedButton b = new SizedButton(this.options[i], defaultSize);
        b.addActionListener(this);
        buttonPanel.add(b);
      }
    }

    this.invalidate();
    this.validate();
    this.repaint();
    super.display();
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // hideDialog sends this command as the last field of the reply.
    action = e.getActionCommand();
    client.stopPlayback();
    this.hideDialog();
  }

  @Override
  public final void hideDialog()
  {
    // Example: user id "u1", confirm key "k7" and action "Yes" give
    // "QCConfirmationReply:u1:u1:k7:Yes"; the user id fills two fields.
    client.sendMessage(Utilities.join(new String[] {
      "QCConfirmationReply",
      this.client.getUserId(),
      this.client.getUserId(),
      this.confirmKey,
      this.action
    }, ":").toString());
    super.hideDialog();
  }

  @Override
  public final void run()
  {
    this.show();
  }

  public final void setClient(BfClient client)
  {
    this.client = client;
  }
}
