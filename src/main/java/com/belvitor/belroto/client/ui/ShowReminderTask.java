/*
 * Shows the session reminder on the event thread for SessionReminderController.onFired. It creates
 * the controller's SessionReminderWindow on first use and reuses it afterwards, resetting its
 * size, white background, session text and position each time, then either shows it with a sound
 * or, if it is already on screen, only requests focus.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.SessionRecord;

import java.awt.Color;

final class ShowReminderTask implements Runnable {
    private SessionRecord session;

    private SessionReminderController controller;

    ShowReminderTask(SessionReminderController controller, SessionRecord session) {
        this.controller = controller;
        this.session = session;
    }

    @Override
    public final void run() {
        if (controller.reminderWindow == null) {
            controller.reminderWindow = new SessionReminderWindow(Utilities.getFrame(controller.client), controller);
        }
        // reset the dimensions
        controller.reminderWindow.resize(400, 200);
        Color bg = Color.white;
        controller.reminderWindow.setBackgroundColor(bg);
        Color fg = Color.black;
        // The note becomes the highlighted session name; title and description together form the
        // time part.
        controller.reminderWindow.setSessionName(session.getNote());
        // set the session info
        controller.reminderWindow.setSessionTime(session.getTitle() + " - " + session.getDescription());
        controller.reminderWindow.setLocation(50, 30);
        if (!controller.reminderWindow.isShowing()) {
            controller.reminderWindow.show();
            controller.client.playDing();
        } else {
            controller.reminderWindow.requestFocus();
        }
    }
}
