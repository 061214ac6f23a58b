package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.client.SessionRecord;

/**
 * A base for different actions.
 */
public class ActionBase {
    /**
     * Called with a session record. Does nothing by default.
     */
    public void onEvent(SessionRecord e) {
    }

    /**
     * Called when this action has been completed. Does nothing by default.
     */
    public void onDone() {
    }
}
