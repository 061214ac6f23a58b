package com.belvitor.belroto.application;

import java.awt.event.ActionEvent;

/**
 * An event the loader or the shell hands to the running application: 1 About, 2 Properties,
 * 3 open the settings file or URL given as the command, 4 Exit.
 */
public class ApplicationEvent extends ActionEvent {

	/**
	 * The type code is kept apart from the command text; any int is accepted, with no check
	 * against 1 to 4.
	 */
	private int type;

	public ApplicationEvent(Object source, int type, String command) {
		super(source, ACTION_PERFORMED, command);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
