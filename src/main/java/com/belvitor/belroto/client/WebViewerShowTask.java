/*
 * Deferred task that switches the owner's view to the web viewer card, lays it out and refreshes
 * it, then disables the toolbar and puts the owner into the mode entered by enterMode16.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.WindowUtils;

final class WebViewerShowTask implements Runnable
{
	private WorkScreen owner;
	
	WebViewerShowTask(WorkScreen instance)
	{
		this.owner = instance;
	}

    @Override
    public final void run()
    {
        owner.viewSwitcher.showCard (CardType.WEBVIEWER);
        // Lays the switcher out at once instead of waiting for validation, so the refresh that
        // follows uses the new card's bounds.
        owner.viewSwitcher.getLayout ().layoutContainer (owner.viewSwitcher);
        WindowUtils.getInstance ().refresh (owner.viewSwitcher);
        owner.setToolbarEnabled (false);
        owner.enterMode16 ();
    }

}
