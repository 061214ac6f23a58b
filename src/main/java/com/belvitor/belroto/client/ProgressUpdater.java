/*
 * Turns one page-status event into UI progress. Type 2 shows a loading percentage capped at 95.
 * Type 1 sets the title, queues a validate and repaint on the event thread, and shows 100 of 100.
 * Type 0 reports a state change to the app with false. Other types do nothing.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.browser.PageStatusEvent;
import com.belvitor.belroto.utils.WindowUtils;

public final class ProgressUpdater implements Runnable {
    final PageStatusEvent event;
    final WorkScreen app;

    public ProgressUpdater(WorkScreen app, PageStatusEvent event) {
        this.app = app;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (this.event.getType()) {
            default: {
                break;
            }
            case 2: {
                // A non-numeric value throws NumberFormatException out of run.
                int value = Integer.parseInt(this.event.getValue());
                // The value gains 5 but never passes 95, leaving 100 for the finished event. 88
                // becomes 93; 90 and 92 both become 95.
                if (value + 5 >= 95) {
                    value = 95;
                } else {
                    value += 5;
                }
                app.getClient().getRoot().showProgressStatus("Loading .... ", value, 100);
                break;
            }
            case 1: {
                app.setTitle(event.getValue());
                WindowUtils.runOnEventThread(new ValidateRepaintTask(this));
                app.getClient().getRoot().showProgressStatus(100, 100);
                System.out.println("Everything is loading");
                break;
            }
            case 0: {
                // The event's value is passed along with false to the app's state-change handler.
                app.onStateChanged(false, event.getValue());
                break;
            }
        }
    }
}
