package com.jeans.trayicon;

import java.awt.event.ActionListener;

/** Stand-in for JTrayIcon's menu item (see WindowsTrayIcon). */
public class i {
	private final String label;
	private String command;
	private ActionListener listener;
	private boolean defaultItem;

	public i(String label) {
		this.label = label;
	}

	/** Sets the action command. */
	public void a(String command) {
		this.command = command;
	}

	public void a(ActionListener listener) {
		this.listener = listener;
	}

	/** Makes this the default item. */
	public void d() {
		this.defaultItem = true;
	}

	/** The label. */
	public String b() {
		return label;
	}
}
