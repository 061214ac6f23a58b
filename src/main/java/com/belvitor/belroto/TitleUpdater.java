package com.belvitor.belroto;

import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.ui.actions.ActionBase;

/**
 * Session listener the supervisor adds when its host added none: a session picked from the list
 * becomes the window title.
 */
final class TitleUpdater extends ActionBase
{
    private Supervisor supervisor;

    TitleUpdater(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final void onEvent(SessionRecord session) {
        // The picked session's note becomes the title as it is; a null session throws before the
        // title changes.
        this.supervisor.setWindowTitle(session.getNote());
    }
}
