/*
 * Static helpers shared by the dropdown controls: layout constants, the double-click delay and the
 * gap and margin sizes. It also holds drawing primitives (bevels, dotted rectangles, embossed
 * text, arcs), system clipboard access, on-screen window placement, and lazily created shared
 * objects: one Dialog font and one cursor blinker with its running thread. ArrowButton takes its
 * padding, bevel, text metrics and click timing from here, and CursorBlinker uses sleepBriefly to
 * poll.
 */
package horst.webwindow.controls.dropdown;

import horst.webwindow.WebWindowUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public final class WindowUtils {

    /**
     * The default inner padding of ArrowButton.
     */
    private static int GAP = 4;
    private static int MARGIN = 8;
    /**
     * The window in ms within which ArrowButton swallows a second click.
     */
    private static int DOUBLE_CLICK_DELAY = 500;

    private static Font g_llDialog;
    private static CursorBlinker g_llBlinker;

    public static void addToGrid(Container cont, Component comp,
            int x, int y, int w, int h,
            int xWeight, int yWeight, int pad, int align) {
        // The container must use a GridBagLayout, or the cast below throws ClassCastException.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = 1;
        gbc.gridheight = h;
        gbc.weightx = xWeight;
        gbc.weighty = yWeight;
        gbc.insets = new Insets(0, 0, 0, 0);
        // 100 means "fill the cell, anchored west"; any other value is used as the anchor.
        gbc.anchor = (align == 100 ? GridBagConstraints.WEST
                : align);
        // Align 100 makes the component fill its cell in both directions; any other value leaves
        // it at its preferred size.
        gbc.fill = (align == 100 ? GridBagConstraints.BOTH
                : GridBagConstraints.NONE);
        GridBagLayout gbl = (GridBagLayout) cont.getLayout();
        gbl.setConstraints(comp, gbc);
        cont.add(comp);
    }

    /**
     * A thick bevel is two pixels: raised draws white then lightGray on the top and left and black
     * then gray on the bottom and right, and sunk swaps these to gray/black and white/lightGray.
     * The fill is inset by the border width, so a 21-wide thick bevel fills 17 pixels.
     */
    public static void drawBevel(Graphics g, int x, int y, int w, int h,
            boolean isRaised, boolean isThick, Color fill) {
        // The bevel is always drawn at the origin of the graphics context.
        x = 0;
        y = 0;
        int[] arx = new int[3];
        int[] ary = new int[3];
        if (isThick) {
            arx[0] = x;
            ary[0] = y + h - 1;
            arx[1] = x;
            ary[1] = y;
            arx[2] = x + w - 1;
            ary[2] = y;
            g.setColor((isRaised ? Color.white : Color.gray));
            g.drawPolyline(arx, ary, 3);
            // Keeps the bottom-left point and the top-right point and moves the middle one, so
            // this polyline runs bottom-left, bottom-right, top-right.
            arx[1] = x + w - 1;
            ary[1] = y + h - 1;
            g.setColor((isRaised ? Color.black : Color.white));
            g.drawPolyline(arx, ary, 3);
            arx[0] = x + 1;
            ary[0] = y + h - 2;
            arx[1] = x + 1;
            ary[1] = y + 1;
            arx[2] = x + w - 2;
            ary[2] = y + 1;
            g.setColor((isRaised ? Color.lightGray : Color.black));
            g.drawPolyline(arx, ary, 3);
            arx[1] = x + w - 2;
            ary[1] = y + h - 2;
            g.setColor((isRaised ? Color.gray : Color.lightGray));
            g.drawPolyline(arx, ary, 3);
            if (fill != null) {
                g.setColor(fill);
                g.fillRect(x + 2, y + 2, w - 4, h - 4);
            }
        } else {
            arx[0] = x;
            ary[0] = y + h - 1;
            arx[1] = x;
            ary[1] = y;
            arx[2] = x + w - 1;
            ary[2] = y;
            g.setColor((isRaised ? Color.white : Color.black));
            g.drawPolyline(arx, ary, 3);
            arx[1] = x + w - 1;
            ary[1] = y + h - 1;
            g.setColor((isRaised ? Color.black : Color.white));
            g.drawPolyline(arx, ary, 3);
            if (fill != null) {
                g.setColor(fill);
                g.fillRect(x + 1, y + 1, w - 2, h - 2);
            }
        }
    }

    public static void drawChevron(Graphics g, int x, int y, int size,
            boolean up) {
        // Fixed-size check mark shape at the origin.
        int[] arx = new int[6];
        int[] ary = new int[6];
        arx[0] = 11;
        ary[0] = 1;
        arx[1] = 5;
        ary[1] = 7;
        arx[2] = 2;
        ary[2] = 4;
        arx[3] = 2;
        ary[3] = 7;
        arx[4] = 5;
        ary[4] = 10;
        arx[5] = 11;
        ary[5] = 4;
        g.setColor(Color.black);
        g.fillPolygon(arx, ary, 6);
    }

    public static void drawRoundBorder(Graphics g, int x, int y, int size, boolean up, Color col) {
        g.setColor(Color.gray);
        // The upper-left half (45 to 225 degrees) is dark and the lower-right half is light,
        // giving a sunken 12-pixel circle.
        g.drawArc(0, y, 12, 12, 45, 180);
        g.setColor(Color.black);
        g.drawArc(1, y + 1, 10, 10, 45, 180);
        g.setColor(Color.white);
        g.drawArc(0, y, 12, 12, 225, 180);
        g.setColor(Color.lightGray);
        g.drawArc(1, y + 1, 10, 10, 225, 180);
    }

    public static void drawDottedRect(Graphics g, int x, int y, int w, int h) {
        int xLim = x + w;
        int yLim = y + h;
        int i;
        // Sets every second pixel. With x 2 and w 16 the pixels fall at 2, 4, ..., 18 on both the
        // top and bottom edges.
        for (i = x; i <= xLim; i += 2) {
            g.drawLine(i, y, i, y);
            g.drawLine(i, yLim, i, yLim);
        }
        for (i = y; i <= yLim; i += 2) {
            g.drawLine(x, i, x, i);
            g.drawLine(xLim, i, xLim, i);
        }
    }

    public static void drawEmbossedString(Graphics g, String s, int x, int y,
            boolean isEnabled, Color background, Color foreground) {
        // A disabled string is a white copy shifted 1 right under a darker copy shifted 1 up, for
        // an embossed look.
        if (isEnabled) {
            g.setColor(foreground);
            g.drawString(s, x, y);
        }
        else {
            g.setColor(Color.white);
            g.drawString(s, x + 1, y);
            g.setColor(background.darker());
            g.drawString(s, x, y - 1);
        }
    }

    public static Font getDialogFont() {
        if (g_llDialog == null) {
            g_llDialog = new Font("Dialog", Font.PLAIN, 12);
        }
        return g_llDialog;
    }

    /**
     * Creates the shared blinker thread on first call. The thread is started and waits; it only
     * blinks once setComponent is given a non-null component.
     */
    public static CursorBlinker getBlinker() {
        if (g_llBlinker == null) {
            g_llBlinker = new CursorBlinker();
            Thread t = new Thread(g_llBlinker);
            g_llBlinker.setThread(t);
            // Runs one priority level above the thread that first asks for the blinker.
            t.setPriority(Thread.currentThread().getPriority() + 1);
            t.start();
        }
        return g_llBlinker;
    }

    public static int getMargin() {
        return MARGIN;
    }

    public static String getClipboardText() {
        try {
            // Get the system Clipboard and return its string contents.
            Transferable t;
            // The system clipboard's getContents takes a requestor argument.
            t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents("");
            if (t == null) {
                return "";
            }

            Object o;
            o = t.getTransferData(DataFlavor.stringFlavor);
            if (o == null) {
                return "";
            }

            // A non-string result or any failure along the way ends in the catch and yields an
            // empty string.
            return ((String) o);
        } catch (Throwable t) {
            return "";
        }
    }

    public static int getDoubleClickDelay() {
        return DOUBLE_CLICK_DELAY;
    }

    public static int getGap() {
        return GAP;
    }

    public static int getCapHeight(FontMetrics fm) {
        // About 70% of the line height minus one: a height of 15 gives 9.
        return (((fm.getHeight() * 7) / 10) - 1);
    }

    public final static boolean isPrintable(int k) {
        // Accepts ASCII 32..126 and Latin-1 160..255. Control characters, 127..159 and anything
        // above 255 are not printable.
        return ((k >= 32) && (k < 127) || (k >= 160) && (k <= 255));
    }

    /**
     * Replaces each unprintable character with a space, so the result keeps the input's length and
     * indexes.
     */
    public final static String stripNonPrintable(String inP) {
        char ch[] = inP.toCharArray();
        for (int i = 0, c = ch.length; i < c; i++) {
            if (!isPrintable(ch[i])) {
                ch[i] = ' ';
            }
        }
        return (new String(ch));
    }

    /**
     * clamp(0, 20, 25) is 20 and clamp(0, 20, -3) is 0.
     */
    public final static int clamp(int min, int max, int v) {
        if (v < min) {
            return (min);
        }
        return ((v > max) ? max : v);
    }

    public static int getScreenHeight() {
        return Toolkit.getDefaultToolkit().getScreenSize().height;
    }

    /**
     * Returns an empty string on success, otherwise an error message for the caller to show.
     */
    public static String copyToClipboard(String l) {
        try {
            // Ignore length limit, except for on Windows ...
            if ((l.length() > 500000) && WebWindowUtil.OS_DETECTOR.isWindows()) {
                return ("Error: Too much data (>500,000 characters)" +
                        System.getProperty("line.separator") +
                        "for the Windows Clipboard.");
            }

            // Set STRING into java.awt.Clipboard, and return any exceptions.
            StringSelection ss = new StringSelection(l);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
            return "";
        } catch (Throwable t) {
            return t.toString();
        }
    }

    public static void placeWindow(Window w, int x, int y, int width, int height) {
        // Keeps the window on screen: x is capped at screen width minus width, and y at screen
        // height minus height minus 30, leaving 30 pixels at the bottom. Neither goes below 0. On
        // a 1080-high screen a 200-high window asked for at y 950 lands at 850.
        w.setBounds(
                Math.max(Math.min(x, Toolkit.getDefaultToolkit().getScreenSize().width - width), 0),
                Math.max(Math.min(y, getScreenHeight() - height - 30), 0),
                width,
                height);
        w.setVisible(true);
    }

    /**
     * Interruption is swallowed, so polling callers simply check again.
     */
    public static void sleepBriefly(int msecs) {
        try {
            Thread.sleep(10);
        } catch (Exception e) {
        }
    }

    /**
     * Padding is limited to 0..20 pixels.
     */
    public static int clampPadding(int inV) {
        return (clamp(0, 20, inV));
    }

}
