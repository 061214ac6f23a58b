/*
 * Turns playback button presses into calls on a session log player. The call is chosen by the
 * event's action command string.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionHandler implements ActionListener {
    private SessionLogPlayer player;

    public ButtonActionHandler(SessionLogPlayer player) {
        this.player = player;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if ("2".equals(cmd)) {
            player.seekToStart();
        } else if ("8".equals(cmd)) {
            player.fastForward();
        } else if ("16".equals(cmd)) {
            // For the two seek commands the event's numeric id is passed on to the player. A
            // command string that matches none of the six values does nothing.
            player.seekAndStop(event.getID());
        } else if ("32".equals(cmd)) {
            player.seekAndPlay(event.getID());
        } else if ("4".equals(cmd)) {
            player.skipPrevious();
        } else if ("1".equals(cmd)) {
            player.skipNext();
        }
    }
}
