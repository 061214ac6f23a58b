/*
 * Runnable that replaces the items of one sub menu with a menu item for each given name, each
 * wired to the menu bar's listener.
 */
package com.belvitor.belroto.client;

import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Vector;

final class MenuRefresher implements Runnable {
	private StudentApplication app;
	private Vector items;

	MenuRefresher(StudentApplication _app, Vector _items) {
		this.app = _app;
		this.items = _items;
	}

	// Rebuilds the sub menu at position 6 of the fourth menu from the given names
	@Override
	public final void run() {
		Menu viewMenu = app.menuBar.getMenu(3);
		// The item at position 6 must be a Menu, or this cast throws ClassCastException.
		Menu selectMenu = (Menu) viewMenu.getItem(6);
		selectMenu.removeAll();
		for (int i = 0; i < items.size(); i++) {
			String appName = (String) items.elementAt(i);
			MenuItem item = new MenuItem(appName);
			// The action command joins the menu and item labels, so item Chat in menu Apps gives
			// Apps_Chat.
			item.setActionCommand(selectMenu.getLabel() + "_" + item.getLabel());
			item.addActionListener(app.menuBar.getListener());
			selectMenu.add(item);
		}
	}
}
