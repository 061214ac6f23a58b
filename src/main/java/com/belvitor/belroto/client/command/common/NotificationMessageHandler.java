package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.message.TimestampedEntry;

import java.util.StringTokenizer;

/**
 * Processes "Notification" protocol frames.
 */
public class NotificationMessageHandler implements ResourceMarker {
    private BfClient client;

    public NotificationMessageHandler(BfClient client) {
        String[] handledMessages = {"Notification"};
        this.client = client;
    }

    /**
     * Processes a "Notification" frame.
     * <p>Skips two tokens, reads the id, decoded title and message, an
     * optional priority (default 10000) and an optional active flag,
     * and passes the resulting {@link TimestampedEntry} to the UI.</p>
     */
    public void processNotification(StringTokenizer tokenizer) {
        // Any malformed required field drops the whole notification, and the error is only
        // printed.
        try {
            tokenizer.nextToken();
            tokenizer.nextToken();
            int id = Integer.parseInt(tokenizer.nextToken().trim());
            String title = ClientSupport.decodeUrl(tokenizer.nextToken());
            String message = ClientSupport.decodeUrl(tokenizer.nextToken());
            // 10000 is the priority when the token is absent; a present but non-numeric priority
            // throws and drops the notification.
            int priority = 10000;
            if (tokenizer.hasMoreTokens()) {
                priority = Integer.parseInt(tokenizer.nextToken());
            }
            boolean active = false;
            if (tokenizer.hasMoreTokens()) {
                try {
                    // A bad active flag is swallowed and leaves active false; only the value 1
                    // counts as active.
                    active = Integer.parseInt(tokenizer.nextToken()) == 1;
                } catch (Exception e) {
                }
            }
            final TimestampedEntry timestampedEntry = new TimestampedEntry(title, message, id, priority);
            timestampedEntry.setActive(active);
            this.client.getRoot().addNotification(timestampedEntry);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
