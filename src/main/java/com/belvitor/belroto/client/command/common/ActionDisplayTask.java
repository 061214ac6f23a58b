/*
 * Captures the settings of one confirmation dialog when constructed and builds and shows that
 * dialog only when run, so creating the dialog can be deferred to whatever executes the Runnable.
 * The handler supplies the client and the note background at run time.
 */
package com.belvitor.belroto.client.command.common;

import com.belvitor.belroto.client.ui.ConfirmationDialog;
import com.belvitor.belroto.shapes.FontCache;

import java.awt.Color;

/**
 * Runnable that builds and opens a {@link ConfirmationDialog}.
 */
final class ActionDisplayTask implements Runnable {
    private String title;
    private int width;
    private int height;
    private boolean modal;
    private int durationSeconds;
    private String message;
    private String[] options;
    private String footer;
    private ActionMessageHandlerBase handler;

    ActionDisplayTask(ActionMessageHandlerBase handler, String title, int width, int height,
                      boolean modal, int durationSeconds, String message, String[] options, String footer) {
        this.handler = handler;
        this.title = title;
        this.width = width;
        this.height = height;
        this.modal = modal;
        this.durationSeconds = durationSeconds;
        this.message = message;
        this.options = options;
        this.footer = footer;
    }

    @Override
    public final void run() {
        // The last argument converts seconds to milliseconds; for example, a duration of 5 becomes
        // 5000.
        ConfirmationDialog dialog = new ConfirmationDialog(
                this.handler.getClient(),
                title,
                width,
                height,
                modal,
                durationSeconds * 1000
        );
        dialog.setMessage(message);
        dialog.setOptions(options);
        // Style 0 is AWT's plain style, so the message is shown in plain 14-point Arial.
        dialog.setFont(FontCache.getInstance().getFont("Arial", 0, 14));
        dialog.setTextColor(Color.black);
        dialog.setBackground2(this.handler.noteBackground);
        // The footer text passed to the constructor becomes the dialog's confirm key.
        dialog.setConfirmKey(footer);
        dialog.setClient(this.handler.getClient());
        dialog.display();
    }
}
