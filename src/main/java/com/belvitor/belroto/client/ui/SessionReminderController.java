package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.message.TimestampedEntry;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.reminder.Reminder;
import com.belvitor.belroto.utils.reminder.ReminderEvent;
import com.belvitor.belroto.utils.reminder.ReminderListener;

/**
 * Receives reminder firings for sessions and either updates the title for the current session or
 * shows the reminder window.
 */
public final class SessionReminderController implements ReminderListener {
    private int sessionId;

    BfClient client;

    private AppletBridge frame;

    private Reminder scheduler;

    SessionReminderWindow reminderWindow;

    public SessionReminderController(BfClient client) {
        super();
        this.client = client;
        this.frame = client.getRoot();
    }

    //
    // ReminderListener implementation
    //

    @Override
    public final void onFired(ReminderEvent e) {
        // The last fired reminder is kept so snooze, dismiss and join act on it; a later firing
        // replaces it.
        scheduler = e.getReminder();
        // get the SessionRecord for this reminder
        Reminder r = e.getReminder();
        SessionRecord session = (SessionRecord) r.getItem();
        final String msg = session.getTitle() + " - " + session.getDescription() + " ( " + session.getNote() + " ) ";
        // the reminder belongs to the current session: cancel it and only
        // update the title
        if (session.getPriority() == sessionId)
        {
            r.cancel();
            frame.setTitle(msg);
            return;
        }
        // otherwise show the reminder window
        final String title = "Session Reminder";
        final String txt = "You have a pre-arranged session scheduled at " + msg;

        // Try to show the reminder dialog.
        try {
            // If posting to the event thread throws, the reminder falls back to a notification
            // entry.
            WindowUtils.runOnEventThread(new ShowReminderTask(this, session));
        }
        // Send it to the notification pane if it can't go in the dialog.
        catch (Exception ex) {
            final TimestampedEntry entry = new TimestampedEntry(title, txt, 1, 0);
            frame.showNotification(entry);
            ex.printStackTrace();
        }
    }

    public final void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public final void snooze(int snoozeMinutes) {
        // The three actions do nothing if no reminder has fired yet.
        if (scheduler == null) {
            return;
        }
        // reset the time to the new value
        scheduler.setTime(System.currentTimeMillis() + (snoozeMinutes * 1000 * 60));
    }

    @Override
    public final void onCancelled() {
        if (scheduler == null) {
            return;
        }
        // cancel the reminder
        scheduler.cancel();
        // dismiss the session reminder window
        if (reminderWindow != null && reminderWindow.isShowing()) {
            // The window is disposed only while it is showing.
            reminderWindow.dispose();
        }
    }

    public final void joinSession() {
        if (scheduler == null) {
            return;
        }
        // grab the session record
        SessionRecord session = (SessionRecord) scheduler.getItem();
        // The title is rewritten on the shared record itself, so joining twice appends the
        // description and note again.
        session.setTitle(session.getTitle() + " -- " + session.getDescription() + " ..... ( " + session.getNote() + " )");
        // show in a new session window
        client.onUserMessage(session);
        // clean up
        onCancelled();
    }
}
