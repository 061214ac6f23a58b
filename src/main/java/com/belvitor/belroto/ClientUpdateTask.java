package com.belvitor.belroto;

import com.belvitor.belroto.client.SessionPanel;

/**
 * This is the task to update the session panel.
 * <p>
 */
final class ClientUpdateTask implements Runnable
{
    private SessionPanel client;

    /**
     * Constructor for the ClientUpdateTask object.
     * <p>
     */
    ClientUpdateTask(SessionPanel client)
    {
        this.client = client;
    }

    /**
     * update the session panel.
     * <p>
     */
    @Override
    public final void run()
    {
        // Always refreshes the panel given at construction; every run refreshes all of it again.
        this.client.refreshAll();
    }
}
