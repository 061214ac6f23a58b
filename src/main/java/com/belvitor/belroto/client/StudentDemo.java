/*
 * Student client for practice without a tutor. connect logs in as the fixed user demouser, shows
 * an empty success message and enables the board. Every feature check returns true, and session
 * ids are ignored.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.Student;

/**
 * Demo student client: a practice whiteboard without a tutor connection.
 */
public class StudentDemo extends Student {

    @Override
    public boolean hasFeature(String feature) {
        return true;
    }

    @Override
    protected final void onLoggedIn(WorkScreen whiteboard) {
        whiteboard.showSuccessMessage("Welcome to Belroto.");
        whiteboard.showSuccessMessage("This is a practice whiteboard, you are not connected to a tutor.");
    }

    @Override
    public final void connect() {
        loginAs("demouser");
        board.showSuccessMessage("");
        board.enable();
    }

    protected final void onSessionId(String socketKey) {
        // ignored
    }

}
