/*
 * Sends one "is typing" system message per typing run. The first key press while the panel's
 * visible flag is set clears the flag and sends the message. WhiteboardPanel.addShape sets the
 * flag again when a text box is added.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.NetClient;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listener for detecting typing in TextBoxes on the whiteboard canvas
 */
final class TypingNotifier extends KeyAdapter {
    private WhiteboardPanel panel;

    TypingNotifier(WhiteboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        if (this.panel.visible) {
            this.panel.visible = false;
            NetClient client = this.panel.getSessionPanel().getClient2();
            if (this.panel.getContext().isWideLayout()) {
                // In a wide layout, the label is the owner id and the title is the effective user
                // name. Otherwise the label is "Tutor" and the title is the session key. Example:
                // "SystemMsg:<owner>:<title>:Tutor is typing a message on the whiteboard .....".
                this.panel.label = this.panel.ownerId;
                this.panel.title = client.getEffectiveUserName();
            } else {
                this.panel.label = "Tutor";
                this.panel.title = this.panel.getSessionKey();
            }
            StringBuilder sb = new StringBuilder("SystemMsg:");
            sb.append(this.panel.getOwnerId()).append(":").append(this.panel.title).append(":").append(this.panel.label).append(" is typing a message on the whiteboard .....");
            client.sendMessage(sb.toString());
        }
    }
}
