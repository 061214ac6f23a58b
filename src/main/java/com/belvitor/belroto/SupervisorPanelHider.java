package com.belvitor.belroto;

/**
 * This class is used to hide the WaitingPanel for the supervisor.
 * <p>
 * 
 */
final class SupervisorPanelHider implements Runnable
{
    /** Parent Supervisor object. */
    private Supervisor supervisor;
    
    /**
     * Constructor for the SupervisorPanelHider object.
     * <p>
     * 
     * @param supervisor the parent supervisor.
     */
    SupervisorPanelHider(Supervisor supervisor)
    {
        this.supervisor = supervisor;
    }
    
    /**
     * hide the waiting panel.
     * <p>
     */
    @Override
    public final void run()
    {
        // waitingPanel is read when the task runs, not at construction, so the panel the
        // supervisor holds then is hidden.
        this.supervisor.waitingPanel.hide();
    }
}
