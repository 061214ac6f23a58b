/*
 * Base for listeners that need the current WorkScreen, held either as a fixed screen or through a
 * WorkScreenProvider. Each constructor rejects null and sets exactly one of the two fields.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.client.WorkScreen;

public class AbstractWorkScreenListener {
	private final WorkScreenProvider workScreenProvider;
	private final WorkScreen workScreen;
	
	public AbstractWorkScreenListener(WorkScreen workScreen) {
		if(workScreen == null) throw new NullPointerException(
				"AbstractWorkScreenListener:workScreen is null.");
		this.workScreen = workScreen;
		this.workScreenProvider = null;
	}
	
	public AbstractWorkScreenListener(WorkScreenProvider workScreenProvider) {
		if(workScreenProvider == null) throw new NullPointerException(
				"AbstractWorkScreenListener:workScreenProvider is null.");
		this.workScreenProvider = workScreenProvider;
		this.workScreen = null;
	}
	
	/**
	 * The fixed screen wins when present; otherwise the provider is asked on every call, so a
	 * later screen change is seen.
	 */
	protected final WorkScreen getWorkScreen() {
		return workScreen != null ? workScreen :
				workScreenProvider.getWorkScreen();
	}
}
