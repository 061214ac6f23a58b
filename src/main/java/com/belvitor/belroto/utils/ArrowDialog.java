/*
 * Builds a dialog with an optional picture on the west, message and detail labels in the centre
 * and an initially empty button panel in the south. run() places and shows it and may be called
 * again after closeDialog() hides it, while dismiss() hides and disposes it. A Cancel button added
 * by showCancelButton hides the dialog and then asks the current client, if any, to leave the
 * room.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.BfClient;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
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
 * The "waiting for tutor" window: an arrow picture, a message and a detail line. run() shows it,
 * centred over its owner until centring is disabled; Cancel ends the session the student waits for.
 */
public final class ArrowDialog extends Dialog implements Runnable, ActionListener {
    private final Label messageLabel;
    private final Label detailLabel;
    private final Panel buttonPanel = new Panel();
    /**
     * May be null or replaced through setClient; actionPerformed skips leaveRoom while it is null.
     */
    private BfClient client;
    private boolean centering = true;

    public ArrowDialog(Frame owner, String message, String title, byte[] image, boolean modal, BfClient client, String detailText) {
        super(owner, title, modal);
        this.client = client;
        setLayout(new BorderLayout(10, 10));
        messageLabel = new Label(message);
        // A null detail is shown as an empty label, here and in setDetailText.
        detailLabel = new Label(detailText == null ? "" : detailText);
        Panel textPanel = new Panel(new BorderLayout());
        textPanel.add(messageLabel, BorderLayout.CENTER);
        textPanel.add(detailLabel, BorderLayout.SOUTH);
        add(textPanel, BorderLayout.CENTER);
        if (image != null) {
            // The toolkit decodes the bytes asynchronously; passing the canvas as observer lets it
            // repaint once the picture is ready.
            final Image arrow = Toolkit.getDefaultToolkit().createImage(image);
            add(new Canvas() {
                public void paint(Graphics g) {
                    g.drawImage(arrow, 5, 5, this);
                }

                public Dimension getPreferredSize() {
                    // BorderLayout gives the west strip this preferred width, so the picture area
                    // stays 60 by 60 whatever the message length.
                    return new Dimension(60, 60);
                }
            }, BorderLayout.WEST);
        }
        add(buttonPanel, BorderLayout.SOUTH);
    }

    @Override
    public final void run() {
        if (centering) {
            // After disableCentering the dialog reappears wherever it was last placed.
            setLocationRelativeTo(getOwner());
        }
        // For a modal dialog this call blocks until the dialog is hidden.
        setVisible(true);
    }

    public final void setClient(BfClient client) {
        this.client = client;
    }

    public final void setMessage(String message) {
        messageLabel.setText(message);
    }

    public final void setDetailText(String detailText) {
        detailLabel.setText(detailText == null ? "" : detailText);
    }

    public final void showCancelButton() {
        Button cancel = new Button("Cancel");
        cancel.addActionListener(this);
        // Each call adds one more Cancel button; validate lays the panel out again so it appears
        // in an already visible dialog.
        buttonPanel.add(cancel);
        validate();
    }

    /**
     * Later showings keep the place the window was first shown at (or moved to).
     */
    public final void disableCentering() {
        centering = false;
    }

    public final void closeDialog() {
        setVisible(false);
    }

    public final void dismiss() {
        setVisible(false);
        dispose();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Hiding first keeps the window from staying on screen while leaveRoom runs.
        closeDialog();
        if (client != null) {
            client.leaveRoom(2);
        }
    }
}
