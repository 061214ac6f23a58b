/*
 * When the console load listener reports that loading has finished, fast-forwards the session log
 * player. The work screen is only handed on to the superclass.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.utils.download.ConsoleLoadListener;

final class DelayedAction extends ConsoleLoadListener {

    private SessionLogPlayer player;

    DelayedAction(WorkScreen screen, SessionLogPlayer framesPlayer) {
        super(screen);
        this.player = framesPlayer;
    }

    @Override
    public final void onLoaded() {
        this.player.fastForward();
    }
}
