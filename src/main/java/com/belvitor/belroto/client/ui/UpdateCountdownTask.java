/*
 * Applies one CountdownLabel.poll reading on the event thread: 3725 elapsed seconds are 62
 * minutes, shown as "01:02", then the label is refreshed.
 */
package com.belvitor.belroto.client.ui;

final class UpdateCountdownTask implements Runnable {

    private long elapsedSeconds;

    private CountdownLabel label;

    UpdateCountdownTask(CountdownLabel label, long elapsedSeconds) {
        this.label = label;
        this.elapsedSeconds = elapsedSeconds;
    }

    @Override
    public final void run() {
        label.setText(CountdownLabel.formatElapsed(elapsedSeconds)); // hours and minutes for now
        label.hub.refresh(label);
    }
}
