package com.jeans.trayicon;

import java.util.Vector;

/** Stand-in for JTrayIcon's popup menu / submenu (see WindowsTrayIcon). */
public class e {
	private final String label;
	private final Vector items = new Vector();

	public e() {
		this(null);
	}

	public e(String label) {
		this.label = label;
	}

	/** Adds an item, a submenu or a separator. */
	public void a(Object item) {
		items.addElement(item);
	}

	/** Removes every item. */
	public void a() {
		items.removeAllElements();
	}

	/** The number of items. */
	public int b() {
		return items.size();
	}
}
