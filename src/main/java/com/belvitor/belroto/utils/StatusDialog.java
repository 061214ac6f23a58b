/*
 * A non-modal progress window: an optional 40 by 40 icon on the west, a message label in the
 * centre and an initially empty button panel in the south. Because it is not modal, run() returns
 * at once and the caller can keep changing the message text and colour while the job goes on.
 * showOkButton adds a button whose press hides and disposes the dialog.
 */
package com.belvitor.belroto.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A non-modal dialog that shows the progress of a long job as an icon and a message. run()
 * shows it (it is handed to the event thread); an OK button can be added to let the user close it.
 */
public final class StatusDialog extends Dialog implements Runnable, ActionListener {
    private final Label messageLabel;
    private final Panel buttonPanel = new Panel();

    public StatusDialog(Frame owner, String title, String message, byte[] image) {
        // false makes it non-modal, so setVisible in run() does not block the thread that shows
        // it.
        super(owner, title, false);
        setLayout(new BorderLayout(10, 10));
        messageLabel = new Label(message);
        add(messageLabel, BorderLayout.CENTER);
        if (image != null) {
            // The icon bytes are decoded asynchronously; the canvas as image observer repaints
            // once they are ready.
            final Image icon = Toolkit.getDefaultToolkit().createImage(image);
            add(new Canvas() {
                public void paint(Graphics g) {
                    g.drawImage(icon, 5, 5, this);
                }

                public Dimension getPreferredSize() {
                    // BorderLayout uses this preferred width for the west strip.
                    return new Dimension(40, 40);
                }
            }, BorderLayout.WEST);
        }
        add(buttonPanel, BorderLayout.SOUTH);
    }

    @Override
    public final void run() {
        // Re-centred over the owner on every call.
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public final void setMessage(String message) {
        messageLabel.setText(message);
    }

    public final void setMessageColor(Color color) {
        messageLabel.setForeground(color);
    }

    public final void showOkButton() {
        Button ok = new Button("OK");
        ok.addActionListener(this);
        // Each call adds one more OK button; validate lays out the panel again so the button shows
        // in an already visible dialog.
        buttonPanel.add(ok);
        validate();
    }

    public final void closeDialog() {
        setVisible(false);
        // dispose releases the window's native resources after it is hidden.
        dispose();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Any button with this listener closes the dialog.
        closeDialog();
    }
}
