package com.jeans.trayicon;

/** Stand-in for JTrayIcon's menu separator (see WindowsTrayIcon). */
public class h {
}
