package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;

/**
 * Calls validate on the client when run. CommandExecutor's DRAW case hands it to
 * WindowUtils.runOnEventThread.
 */
final class ValidateTask implements Runnable {

    private BfClient client;
    
    ValidateTask(BfClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        this.client.validate();
    }
}
