/*
 * Runnable that, when run, calls releasePanel on the owner held by the given handler.
 */
package com.belvitor.belroto.client.ui;

final class ViewRefreshTask implements Runnable
{
    private SupervisorEventHandler owner;

    ViewRefreshTask(SupervisorEventHandler owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.owner.releasePanel();
    }
}
