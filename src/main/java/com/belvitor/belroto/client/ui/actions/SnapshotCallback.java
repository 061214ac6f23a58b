/*
 * Reports the end of a whiteboard snapshot upload on the work screen: the progress methods do
 * nothing, finish shows its message as an error, and sendSnapshot shows the uploaded URL as a gray
 * message.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.UploadProgressCallback;

final class SnapshotCallback implements UploadProgressCallback {
    private WorkScreen workScreen;

    public SnapshotCallback(WorkScreen workScreen) {
        this.workScreen = workScreen;
    }

    @Override
    public final void start() {

    }

    @Override
    public final void setStatus(String s) {
    }

    @Override
    public final void advanceProgress(int i) {
    }

    @Override
    public final void setMessage(String s) {
    }

    @Override
    public final void finish(String message) {
        this.workScreen.showErrorMessage(message);
    }

    @Override
    public final void sendSnapshot(String message) {
        this.workScreen.showGrayMessage("URL: " + message);
    }
}
