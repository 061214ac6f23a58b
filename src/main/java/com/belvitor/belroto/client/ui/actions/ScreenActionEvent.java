/*
 * ActionEvent subtype for screen actions that keeps the given id and command.
 */
package com.belvitor.belroto.client.ui.actions;

import java.awt.event.ActionEvent;

public final class ScreenActionEvent extends ActionEvent {

	public ScreenActionEvent(Object source, int x, String command) {
		super(source, x, command);
	}

}
