package com.belvitor.belroto;

import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.AudioState;
import com.belvitor.belroto.client.ui.ParticipantPanel;

/**
 * Shows a participant's audio option value (3 on, 0 off) as the audio state of the participant's
 * row in the session panel.
 */
final class ConnectionStatusTask implements Runnable
{
    private WorkScreen screen;
    private String name;
    private int value;

    ConnectionStatusTask(WorkScreen screen, String name, int value) {
        this.screen = screen;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void run() {
        // The screen must be a SessionPanel; any other WorkScreen makes this cast throw
        // ClassCastException.
        ParticipantPanel panel = ((SessionPanel) this.screen).getContentView();
        AudioState state = AudioState.fromCode(this.value);
        // A code that fromCode does not know gives null and is shown as DISABLE. The row is looked
        // up by name when the task runs, not when it is created.
        panel.setAudioState(state == null ? AudioState.DISABLE : state, panel.indexOfName(this.name));
    }
}
