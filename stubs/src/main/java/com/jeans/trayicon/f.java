package com.jeans.trayicon;

/** Stand-in for JTrayIcon's check box menu item (see WindowsTrayIcon). */
public class f extends i {
	private boolean checkable;

	public f(String label) {
		super(label);
	}

	/** Makes the item checkable. */
	public void a() {
		this.checkable = true;
	}
}
