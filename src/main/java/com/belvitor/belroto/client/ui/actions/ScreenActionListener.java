/*
 * Callback for receiving ScreenActionEvents.
 */
package com.belvitor.belroto.client.ui.actions;

public interface ScreenActionListener {
	public void onScreenAction(ScreenActionEvent action);
}
