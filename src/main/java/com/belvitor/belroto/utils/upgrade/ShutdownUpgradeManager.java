/*
 * Upgrade manager whose abort runs the normal abort, which completes the progress display, then
 * shuts down the LiveUpdater.
 */
package com.belvitor.belroto.utils.upgrade;

final class ShutdownUpgradeManager extends SmartUpgradeManager {
    private LiveUpdater liveUpdater;

    ShutdownUpgradeManager(LiveUpdater updater) {
        liveUpdater = updater;
    }
    
    @Override
    public final void abort() {
        super.abort();
        liveUpdater.shutDown();
    }
}
