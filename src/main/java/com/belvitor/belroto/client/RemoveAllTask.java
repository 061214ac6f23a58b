/*
 * Runs the target WorkScreen's removeAll when executed, so the call can be handed to an executor
 * or event queue.
 */
package com.belvitor.belroto.client;

final class RemoveAllTask implements Runnable {
    private WorkScreen target;
    
    RemoveAllTask(WorkScreen target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.removeAll();
    }
}
