package com.jeans.trayicon;

import java.awt.Frame;

/**
 * Stand-in for JTrayIcon's WindowsTrayIcon (a Windows tray library with a native DLL, not served
 * anywhere). There is no Windows tray here: the popup is kept, balloons are not shown, and
 * flashing a window brings it to the front. The client's tray is ui.TrayManager (java.awt.SystemTray).
 */
public class WindowsTrayIcon {
	private e popup;

	public void setPopup(e popup) {
		this.popup = popup;
	}

	public void showBalloon(String title, String text, int timeout, int flags) {
	}

	public static void flashWindow(Frame frame) {
		frame.toFront();
	}

	public static void flashWindow(Frame frame, int mode, int count, int timeout) throws c {
		frame.toFront();
	}

	public static void cleanUp() {
	}
}
