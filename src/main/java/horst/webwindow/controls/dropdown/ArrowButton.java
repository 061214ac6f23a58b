/*
 * A lightweight AWT button that paints either a text label or a filled triangle inside a bevel
 * drawn by WindowUtils. Its size and its painting both rely on font metrics that measureText
 * caches on demand. A textWidth of -1 marks that cache as stale, and setFont resets it. Mouse
 * press and release toggle the pressed look and repaint at once through getGraphics. A release
 * then sends ACTION_PERFORMED through processEvent to the multicast listener, unless it comes
 * within the double-click delay of the last delivered click. Gaining or losing focus repaints the
 * button to show or clear a dotted focus rectangle.
 */
package horst.webwindow.controls.dropdown;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public final class ArrowButton extends Component {

    private String label;
    private int arrow;  // 0=none, 1..4=down, left, right, up
    private int align;
    // Extra inset inside the 1-pixel bevel.
    private int pad = WindowUtils.getGap();
    private boolean pressed = false;
    private boolean focused = false;
    private boolean focusable = true;
    /**
     * -1 means not measured yet. paint and getPreferredSize call measureText on demand, and
     * setFont sets it back to -1.
     */
    private int textWidth = -1;
    private int ascent = -1;
    private int descent;
    private ActionListener listener;
    /**
     * Time of the last delivered action. It is reset to 0 after a swallowed second click, so the
     * click after that always fires.
     */
    private long lastClickTime = 0L;

    private static boolean flagOne = false;
    private static boolean flagTwo = false;

    // Constructors
    public ArrowButton() {
        this("");
    }

    public ArrowButton(String str) {
        this(str, 1);
    }

    private ArrowButton(String str, int locAlign) {
        label = str;
        // Labels "&dtrif;", "&ltrif;", "&rtrif;" and "&utrif;" select a triangle arrow; any other
        // label is drawn as text.
        arrow = ((label.length() == 0) || (label.charAt(0) != '&') ? 0
                : (label.equals("&dtrif;") ? 1
                : (label.equals("&ltrif;") ? 2
                : (label.equals("&rtrif;") ? 3
                : (label.equals("&utrif;") ? 4
                : 0)))));
        // Alignment 1 takes the centring branches in paint; 0 is left and 2 is right.
        align = 1;
        enableEvents(60L);
    }

    public final void addActionListener(ActionListener l) {
        listener = AWTEventMulticaster.add(listener, l);
    }

    /**
     * Leaves the cache untouched when no font is available, so textWidth stays negative and
     * callers fall back.
     */
    private void measureText() {
        Font f;
        if ((f = getFont()) == null) {
            return;
        }

        // Compute text width and display height.
        FontMetrics fm = getFontMetrics(getFont());
        textWidth = fm.stringWidth(label);
        // ascent holds an approximate cap height rather than the font ascent, so arrows and text
        // centre on capital letters.
        ascent = WindowUtils.getCapHeight(fm);
        descent = fm.getMaxDescent();
    }

    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public final Dimension getPreferredSize() {
        // If dimensions have not been cached, do so now.
        if (textWidth < 0) {
            measureText();
            if (textWidth < 0) {
                // Used before any font is known, so layout still gets a usable size.
                return new Dimension(14, 14);
            }
        }

        // Compute size of button.
        if (arrow > 0) {
            // Arrow buttons are square: the cap height plus, on each side, 1 for the bevel, the
            // padding and 1 more. With ascent 9 and pad 4 this gives 9 + 2*6 = 21.
            int size = (ascent + 2 * (1 + pad + 1));
            return (new Dimension(size, size));
        } else {
            // Text buttons add descent + pad + 1 on each side. With descent 3, pad 4, textWidth 40
            // and ascent 9, l is 16 and the size is 56 x 25.
            int l = 2 * (descent + pad + 1);
            return (new Dimension(textWidth + l, ascent + l));
        }
    }

    public final boolean isFocusTraversable() {
        return focusable;
    }

    /**
     * Paints synchronously instead of calling repaint(), so a state change shows at once. When the
     * component has no graphics yet, paint gets null and returns.
     */
    private void repaintNow() {
        paint(getGraphics());
    }

    public final void paint(Graphics g) {
        if (g == null) {
            return;
        }
        if (textWidth < 0) {
            measureText();
            if (textWidth < 0) {
                return;
            }
        }

        // Cache some state.
        int width = getSize().width;
        int height = getSize().height;
        Color foreground = getForeground();
        Color background = getBackground();
        boolean isEnabled = isEnabled();

        // Draw background.
        WindowUtils.drawBevel(g, 0, 0, width, height, (pressed == false),
                pad > 0, background);

        // Draw arrow or label inside the border.
        int p = (pressed ? 1 : 0);
        // p shifts the contents 1 pixel right and down while pressed, which gives the sunk look.
        if (arrow > 0) {
            g.setColor((isEnabled ? foreground : Color.white));
            int x = p + 1 + ((align == 0) ? 1 + pad + 1
                    : ((align == 2) ? width - 1 - pad - 1 - textWidth
                    : (width - ascent) / 2));
            int y = p + 1 + (height - ascent) / 2;
            // Triangle geometry worked for ascent 9: halfAscent 3, wholeAscent 6, xe (9-4-3)/2 =
            // 1, xo 4. The down arrow is then (x,y+1), (x+6,y+1), (x+3,y+4), which is 6 wide and 3
            // tall.
            int halfAscent = (ascent - 2) / 2;
            int wholeAscent = halfAscent + halfAscent;
            int xe = (ascent - 4 - halfAscent) / 2;
            int xo = halfAscent + xe;
            int[] arx = null;
            int[] ary = null;
            if (arrow == 1) {
                arx = new int[]{x, x + wholeAscent, x + halfAscent};
                ary = new int[]{y + xe, y + xe, y + xo};
            } else if (arrow == 2) {
                arx = new int[]{x + xe, x + xo, x + xo};
                ary = new int[]{y + halfAscent, y, y + wholeAscent};
            } else if (arrow == 3) {
                arx = new int[]{x + xe, x + xo, x + xe};
                ary = new int[]{y, y + halfAscent, y + wholeAscent};
            } else if (arrow == 4) {
                arx = new int[]{x, x + halfAscent, x + wholeAscent};
                ary = new int[]{y + xo, y + xe, y + xo};
            }
            // Filling and then outlining makes the edge pixels part of the triangle.
            g.fillPolygon(arx, ary, 3);
            g.drawPolygon(arx, ary, 3);
            // Disabled arrows got two parts.
            if (isEnabled == false) {
                // The white copy stays in place, and a darker copy is drawn one pixel up and left
                // over it, giving the embossed disabled look.
                for (int i = 0; i < 3; i++) {
                    arx[i]--;
                    ary[i]--;
                }
                g.setColor(background.darker());
                g.fillPolygon(arx, ary, 3);
                g.drawPolygon(arx, ary, 3);
            }
        } else {
            g.setFont(getFont());
            // m is the text's left edge: descent + pad + 1 for align 0, flush right for align 2,
            // otherwise centred.
            int m = (align != 0 ? (align != 2 ? (width - textWidth) / 2
                    : width - descent - textWidth - pad - 1)
                    : descent + pad + 1);
            String lbl = label;
            // The baseline sits so the cap height is centred. With height 25 and ascent 9 it is
            // 17, plus 1 when pressed.
            int lY = (p + (height + ascent) / 2);
            WindowUtils.drawEmbossedString(g, lbl, p + m, lY, isEnabled, background, foreground);
        }

        // Draw focus indicator (dotted rect within the bevel).
        if (focused) {
            WindowUtils.drawDottedRect(g, 2, 2, width - 5, height - 5);
        }
    }

    /**
     * ActionEvents stop here and go only to the registered listeners. Every other event goes to
     * Component's normal dispatch.
     */
    protected final void processEvent(AWTEvent e) {

        if (e instanceof ActionEvent) {
            ActionEvent ae = (ActionEvent) e;
            if (listener != null) {
                switch (ae.getID()) {
                    case ActionEvent.ACTION_PERFORMED:
                        // Deliver the ACTION_PERFORMED event
                        listener.actionPerformed(ae);
                        break;
                }
            }
        } else {
            super.processEvent(e);
        }

    }

    /**
     * Repaints only on a real change of focus state.
     */
    public final void processFocusEvent(FocusEvent e) {
        switch (e.getID()) {
            case FocusEvent.FOCUS_GAINED:
                if (!focused) {
                    focused = true;
                    repaintNow();
                }
                break;
            case FocusEvent.FOCUS_LOST:
                if (focused) {
                    focused = false;
                    repaintNow();
                }
                break;
        }
        super.processFocusEvent(e);
    }

    /**
     * Key events are dropped entirely while disabled.
     */
    public final void processKeyEvent(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        super.processKeyEvent(e);
    }

    public final void processMouseEvent(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }

        switch (e.getID()) {
            // Only a press without the button-2 or button-3 modifier sinks the button. Focus is
            // requested after the pressed repaint.
            case MouseEvent.MOUSE_PRESSED:
                // If we're not already pressed ...
                if (((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) &&
                        ((e.getModifiers() & InputEvent.BUTTON2_MASK) == 0)
                        && !pressed) {
                    // Request focus and repaint pressed down look
                    pressed = true;
                    repaintNow();
                    if (!focused) {
                        requestFocus();
                    }
                }
                break;
            case MouseEvent.MOUSE_RELEASED:
                // If we're currently pressed down ...
                if (((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) &&
                        ((e.getModifiers() & InputEvent.BUTTON2_MASK) == 0)
                        && pressed) {
                    // Back up ArrowButton, unpressed.
                    pressed = false;
                    repaintNow();
                    if (((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) &&
                            ((e.getModifiers() & InputEvent.BUTTON2_MASK) == 0)) {
                        long now = System.currentTimeMillis();
                        // Worked with a delay of 500: a click at t=1000 fires. A release at t=1300
                        // is within the delay, so nothing fires and lastClickTime becomes 0. A
                        // click at t=1400 then fires again.
                        if ((now - lastClickTime) > WindowUtils.getDoubleClickDelay()) {
                            processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
                            lastClickTime = now;
                        } else {
                            lastClickTime = 0L;
                        }
                    }
                }
                break;
            // Leaving while pressed cancels the click: the later release finds pressed false and
            // sends no action.
            case MouseEvent.MOUSE_EXITED:
                // If we're currently pressed down ...
                if (pressed) {
                    // Back up ArrowButton, unpressed.
                    pressed = false;
                    repaintNow();
                }
                break;
        }

        super.processMouseEvent(e);
    }

    public final void processMouseMotionEvent(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        super.processMouseMotionEvent(e);
    }

    /**
     * Clears pressed so that disabling during a press never leaves the button drawn sunk.
     */
    public final void setEnabled(boolean isEnabled) {
        if (isEnabled == isEnabled()) {
            return;
        }
        super.setEnabled(isEnabled);
        pressed = false;
        repaintNow();
    }

    public final void disableFocusTraversal(boolean disable) {
        focusable = false;
    }

    /**
     * Compares by identity. Resetting textWidth makes the next paint or size query measure the new
     * font.
     */
    public final void setFont(Font f) {
        if (f == getFont()) {
            return;
        }
        textWidth = -1;
        super.setFont(f);
        repaintNow();
    }

    public final void setForeground(Color c) {
        if (c == getForeground()) {
            return;
        }
        super.setForeground(c);
        repaintNow();
    }

    /**
     * The padding is clamped to 0..20. A padding of 0 also switches drawBevel to the thin
     * one-pixel bevel.
     */
    public final void setPadding(int p) {
        int p0 = WindowUtils.clampPadding(p);
        if (pad != p0) {
            pad = p0;
            repaintNow();
        }
    }

    /**
     * Paints directly without clearing first, since paint covers the whole area with the bevel
     * fill.
     */
    public final void update(Graphics g) {
        paint(g);
    }

}
