package com.belvitor.belroto;

import com.belvitor.belroto.client.SessionPanel;

/**
 * This is the task to clear the session panel.
 * <p>
 */
final class ClientDispatchTask implements Runnable
{
    /** generic session panel */
    private SessionPanel client;

    /**
     * Constructor for the ClientDispatchTask object.
     * <p>
     */
    ClientDispatchTask(SessionPanel client)
    {
        this.client = client;
    }

    /**
     * clear the session panel.
     * <p>
     */
    @Override
    public final void run()
    {
        // A null panel is not rejected by the constructor; the failure appears here, when the task
        // runs.
        this.client.clearAll();
    }
}
