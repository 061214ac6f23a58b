/*
 * Deferred task that resets the given panel's scrolling, then shows the drawing canvas card in the
 * owner's view switcher.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.SyncScrollPanel;

final class ShowDrawCanvasTask implements Runnable
{
	private WorkScreen owner;
	private SyncScrollPanel toolbar;
	
	ShowDrawCanvasTask(WorkScreen instance, SyncScrollPanel panel)
	{
		this.owner = instance;
		this.toolbar = panel;
	}
    @Override
    public final void run()
    {
        toolbar.resetScroll ();
        owner.viewSwitcher.showCard (CardType.DRAWCANVAS);
    }

}
