/*
 * Runnable that shows the owner's panel, invalidates its choice component, and then calls
 * releasePanel.
 */
package com.belvitor.belroto.client.ui;

final class DeferredLayoutTask implements Runnable
{
    private SessionChoicePanel owner;

    DeferredLayoutTask(SessionChoicePanel owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        this.owner.panel.setVisible(true);
        this.owner.choice.invalidate();

        this.owner.releasePanel();
    }
}
