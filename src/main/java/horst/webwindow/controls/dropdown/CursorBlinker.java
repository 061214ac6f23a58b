/*
 * Blinks a one-line text cursor on a single component from a background thread running run(). Each
 * drawCursorLine uses XOR mode, so a second draw erases the first, and lit records whether the
 * line is currently shown. showAt and hide coordinate with the blink loop through the isWorking
 * flag: each waits briefly for it to clear, then sets it while drawing. Calls for any component
 * other than the one given to setComponent are ignored.
 */
package horst.webwindow.controls.dropdown;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public final class CursorBlinker implements Runnable {

    private boolean visible = false;
    private boolean lit = false;
    private boolean isWorking = false;  // We're blinking the cursor right now.
    private int x, y1, y2;
    private Component comp = null;
    private Thread t = null;
    private int blinkInterval = 500;

    public final void showAt(Component inC, int inX, int inY1, int inY2) {
        if (inC != comp) {
            return;
        }
        if (visible) {
            hide(inC);
        }
        if (isWorking) {
            waitIdle();
        }

        // Mark busy so the blink thread skips this round.
        isWorking = true;
        x = inX;
        y1 = inY1;
        y2 = inY2;
        drawCursorLine();
        lit = visible = true;
        isWorking = false;
    }

    public final void hide(Component inC) {
        if (inC != comp) {
            return;
        }
        if (!visible) {
            return;
        }
        if (isWorking) {
            waitIdle();
        }

        // Mark busy so the blink thread skips this round.
        isWorking = true;
        if (lit) {
            drawCursorLine();
            lit = false;
        }
        visible = false;
        isWorking = false;
    }

    private void drawCursorLine() {
        if (comp == null) {
            return;
        }

        Graphics g;
        if ((g = comp.getGraphics()) == null) {
            return;
        }
        g.setXORMode(Color.white);
        g.drawLine(x, y1, x, y2);
        // Lines longer than 13 pixels get a second column, so tall cursors are two pixels wide.
        if (Math.abs(y1 - y2) > 13) {
            g.drawLine(x + 1, y1, x + 1, y2);
        }
        g.setPaintMode();
    }

    public final Component getComponent() {
        return (comp);
    }

    /**
     * Every blinkInterval ms (500 by default) the loop toggles the line, but only while it is
     * visible and no other drawing is under way.
     */
    public final void run() {
        for (;;) {
            try {
                // Waits here, between blinks, while no component is set; setComponent wakes it.
                synchronized (this) {
                    while (comp == null) {
                        wait();
                    }
                }
                Thread.sleep(blinkInterval);
                if (visible && !isWorking) {
                    isWorking = true;
                    drawCursorLine();
                    lit = !lit;
                    isWorking = false;
                }
            } catch (Throwable t) {
            }
        }
    }

    public final void setComponent(Component c) {
        // Erases the cursor from the old component before switching, since XOR marks would
        // otherwise stay behind.
        hide(comp);
        comp = c;
        if (t != null) {
            synchronized (this) {
                notifyAll();
            }
        }
    }

    public final void setThread(Thread thread) {
        t = thread;
    }

    private void waitIdle() {
        // With the default 500 ms interval this is 52 polls of about 10 ms, roughly one blink
        // period.
        int lim = (blinkInterval / 10 + 2);
        for (int i = 0; isWorking && (i < lim); i++) {
            WindowUtils.sleepBriefly(10);
        }
    }

}
