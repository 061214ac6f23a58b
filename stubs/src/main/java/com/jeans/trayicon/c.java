package com.jeans.trayicon;

/** Stand-in for JTrayIcon's TrayIconException (see WindowsTrayIcon). */
public class c extends Exception {
	public c(String message) {
		super(message);
	}
}
