package com.belvitor.belroto.utils;

import com.belvitor.belroto.client.ui.BubbleHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Shared window helpers: work handed to the AWT event thread, relayout, window placement and
 * tooltips.
 */
public final class WindowUtils {
    private static WindowUtils instance;
    private BubbleHelper hints;

    public static synchronized WindowUtils getInstance() {
        if (instance == null) {
            instance = new WindowUtils();
        }
        return instance;
    }

    /**
     * Drops the shared instance (and its tooltips) so an applet restart starts clean.
     */
    public static synchronized void resetUtilities() {
        instance = null;
    }

    /**
     * Runs the task at once on the event thread, otherwise queues it there.
     */
    public static void runOnEventThread(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    public static void invokeLater(Runnable task) {
        EventQueue.invokeLater(task);
    }

    public static void execute(Runnable task) {
        runOnEventThread(task);
    }

    public static void refreshLater(final Component c) {
        runOnEventThread(new Runnable() {
            public void run() {
                getInstance().refresh(c);
            }
        });
    }

    /**
     * Lays the component out again and repaints it.
     */
    public final void refresh(Component c) {
        if (c == null) {
            return;
        }
        c.invalidate();
        c.validate();
        c.repaint();
    }

    public final void showHint(Component c, String text) {
        if (hints == null) {
            hints = new BubbleHelper();
        }
        hints.attachTooltip(c, text);
    }

    public final int getWindowState(Window window) {
        return window instanceof Frame ? ((Frame) window).getState() : Frame.NORMAL;
    }

    /**
     * Brings a minimized frame back and puts the window in front.
     */
    public final void restoreWindow(Window window) {
        if (getWindowState(window) == Frame.ICONIFIED) {
            ((Frame) window).setState(Frame.NORMAL);
        }
        window.toFront();
    }

    /**
     * The top-left point that centres a window of the given size over the reference window, or over
     * the screen when that window is not showing.
     */
    public final Point computeCenteredLocation(Window reference, Dimension size) {
        Point origin = new Point(0, 0);
        Dimension area = Toolkit.getDefaultToolkit().getScreenSize();
        if (reference != null && reference.isShowing() && getWindowState(reference) == Frame.NORMAL) {
            origin = reference.getLocationOnScreen();
            area = reference.getSize();
        }
        return new Point(origin.x + Math.max(0, (area.width - size.width) / 2),
                origin.y + Math.max(0, (area.height - size.height) / 2));
    }

    /**
     * The frame's top-left corner on screen, moved in so that a window of the given size placed
     * there stays on the screen.
     */
    public static Point computeCornerPoint(Frame frame, Dimension size) {
        Point p = frame != null && frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        p.x = Math.max(0, Math.min(p.x, screen.width - size.width));
        p.y = Math.max(0, Math.min(p.y, screen.height - size.height));
        return p;
    }

    public static boolean isJava12Runtime() {
        return javaVersionAtLeast(2);
    }

    public static boolean isJava14Runtime() {
        return javaVersionAtLeast(4);
    }

    /**
     * True when the runtime is Java 1.minor or later ("1.4.2" counts as 4, "17" as 17).
     */
    private static boolean javaVersionAtLeast(int minor) {
        String v = System.getProperty("java.version", "1.0");
        String[] parts = v.split("[._-]");
        int major = Integer.parseInt(parts[0]);
        int level = major == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : major;
        return level >= minor;
    }
}
