/*
 * Progress panel that, when told the upgrade is complete, shuts down the LiveUpdater it was built
 * with.
 */
package com.belvitor.belroto.utils.upgrade;

import com.belvitor.belroto.client.UpgradeProgressPanel;

final class ShutdownListener extends UpgradeProgressPanel {

    private LiveUpdater liveUpdater;

    ShutdownListener(LiveUpdater updater) {
        liveUpdater = updater;
    }

    @Override
    public final void complete() {
        liveUpdater.shutDown();
    }
}
