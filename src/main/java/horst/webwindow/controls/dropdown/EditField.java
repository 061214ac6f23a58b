/*
 * Implements a single-line text field drawn by hand on a plain AWT Component, with its own caret,
 * selection, horizontal scrolling and clipboard keys. Key, mouse and focus events arrive through
 * the process methods, which change text, caretPos and the selection. They then either patch the
 * cached measurements in place or set cachedTextWidth to -1 and repaint at once. paint rebuilds
 * the layout through updateLayout whenever cachedTextWidth is negative, draws the visible slice
 * and any selection, then hands the caret to the blinker object.
 */
package horst.webwindow.controls.dropdown;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;

/**
 * A single-line field that keeps only the slice visibleStart to visibleEnd on screen and scrolls
 * that slice to follow the caret.
 */
public class EditField extends Component {
    private String text;
    private boolean focused = false;
    private boolean editable = true;
    /**
     * A negative value sizes the preferred width by the text itself; zero or more sizes it by this
     * column count.
     */
    private int columns = -1;
    private int borderWidth = WindowUtils.getGap();
    /**
     * Doubles as the layout-valid flag: -1 means the measurements are stale and the next paint or
     * size query must call updateLayout. Otherwise it holds the pixel width of the visible slice.
     */
    private int cachedTextWidth = -1;
    /**
     * Character range of text that is on screen, start inclusive and end exclusive.
     */
    private int visibleStart = 0;
    private int visibleEnd = 0;
    /**
     * A negative anchor means there is no selection; otherwise the selection runs between
     * selectAnchor and selectEnd, in either order.
     */
    private int selectAnchor = -1;
    private int selectEnd;
    private int caretPos = 0;
    /**
     * Caret offset in pixels from the left edge of the visible slice, not from the component edge.
     */
    private int caretX = 0;
    /**
     * Inner text width, recomputed by updateLayout as the component width minus margins on both
     * sides.
     */
    private int visibleWidth = 100;
    /**
     * Cap height taken from the font metrics by updateLayout; 9 and 3 are only used before any
     * font is known.
     */
    private int lineHeight = 9;
    private int descent = 3;
    private FontMetrics fontMetrics;
    private CursorBlinker caretManager;

    public EditField() {
        this("", -1);
    }

    private EditField(String text, int columns) {
        this.text = text;
        this.columns = Math.max(-1, -1);
        this.setBackground(Color.white);
        // The caret is drawn and hidden through this object instead of being painted directly.
        this.caretManager = WindowUtils.getBlinker();
        // Mask 60 is the sum of the AWT focus, key, mouse and mouse-motion event masks, so the
        // process methods below receive those events even with no listener registered.
        this.enableEvents(60L);
    }

    private void drawCaret() {
        if (this.cachedTextWidth >= 0) {
            // Centres the cap height vertically; with height 24 and lineHeight 10 the baseline is
            // 17.
            int baseline = (this.getSize().height + this.lineHeight) / 2;
            // The caret x adds the same left margin that paint uses for the text; the two y values
            // reach from descent-1 below the baseline to descent-1 above the cap height.
            this.caretManager.showAt(this, this.descent + this.borderWidth + 1 + this.caretX, baseline + this.descent - 1, baseline - this.lineHeight - this.descent + 1);
        }
    }

    /**
     * Recomputes metrics, the visible range and caretX from text and caretPos, and leaves
     * cachedTextWidth at -1 if no font or metrics are available yet.
     */
    private void updateLayout() {
        if (this.fontMetrics == null) {
            Font font;
            if ((font = this.getFont()) == null) {
                return;
            }

            this.fontMetrics = this.getFontMetrics(font);
            if (this.fontMetrics == null) {
                return;
            }
        }

        this.lineHeight = WindowUtils.getCapHeight(this.fontMetrics);
        this.descent = this.fontMetrics.getMaxDescent();
        Dimension size;
        if ((size = this.getSize()) == null) {
            return;
        }

        this.visibleWidth = size.width - 2 * (this.descent + this.borderWidth + 1);
        int length = this.text.length();
        if (this.caretPos < 0) {
            this.caretPos = 0;
        }

        // Clamps the caret into 0..length, so callers may move caretPos freely before invalidating
        // the layout.
        if (this.caretPos > length) {
            this.caretPos = length;
        }

        // Measures the whole string only when it is short enough that it might fit. With
        // visibleWidth 100 and lineHeight 10, the threshold is 40 characters; longer text goes
        // straight to windowing.
        if (length < 4 * this.visibleWidth / this.lineHeight) {
            this.cachedTextWidth = this.fontMetrics.stringWidth(this.text);
            if (this.cachedTextWidth < this.visibleWidth) {
                this.visibleStart = 0;
                this.visibleEnd = length;
                // The caret at 0 or at the end avoids measuring a substring; the caret at the end
                // reuses the full width.
                this.caretX = this.caretPos != 0 ? (this.caretPos != length ? this.fontMetrics.stringWidth(this.text.substring(0, this.caretPos)) : this.cachedTextWidth) : 0;
                return;
            }
        }

        // Text does not fit: rebuild the visible window around the caret
        this.cachedTextWidth = 0;
        // The window always contains the character just right of the caret if there is one. It
        // then grows leftward from the caret, but never past the old start, so scrolling stays
        // minimal.
        this.visibleEnd = this.caretPos;
        this.caretX = 0;
        if (this.caretPos < length) {
            int charWidth = this.fontMetrics.charWidth(this.text.charAt(this.caretPos));
            this.visibleEnd++;
            this.cachedTextWidth += charWidth;
        }

        int oldStart = this.visibleStart;
        // If the caret is at or left of the old start, the window simply begins at the caret.
        this.visibleStart = this.caretPos;
        if (this.visibleStart > oldStart) {
            boolean full;
            // Example with 8-pixel characters, visibleWidth 100, old start 0 and caret 20. The
            // width starts at 8 for the character at the caret, and eleven steps back succeed.
            // That leaves visibleStart 9, width 96 and caretX 88, because adding a twelfth
            // character would reach 104.
            do {
                full = true;
                int charWidth = this.fontMetrics.charWidth(this.text.charAt(this.visibleStart - 1));
                if (this.cachedTextWidth + charWidth < this.visibleWidth) {
                    full = false;
                    this.visibleStart--;
                    this.cachedTextWidth += charWidth;
                    this.caretX += charWidth;
                }
            } while (this.visibleStart > oldStart && !full);
        }

        // Fills any space that remains to the right of the caret.
        this.extendVisibleEnd();
    }

    private void fireTextEvent() {
        // Passed to processEvent, which drops TextEvents, so listeners never receive it.
        this.processEvent(new TextEvent(this, 900));
    }

    @Override
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        // Size queries can trigger the first layout; until a font is available a fixed 14 by 14 is
        // returned.
        if (this.cachedTextWidth < 0) {
            this.updateLayout();
            if (this.cachedTextWidth < 0) {
                return new Dimension(14, 14);
            }
        }

        // Insets are the descent plus border plus one pixel, taken on each side.
        int insets = 2 * (this.descent + this.borderWidth + 1);
        // The column width is four fifths of the cap height per column. For example, 10 columns
        // with lineHeight 10 give (100 << 2) / 5 = 80 pixels plus insets and 1.
        return this.columns >= 0 ? new Dimension((this.columns * this.lineHeight << 2) / 5 + insets + 1, this.lineHeight + insets) : new Dimension(this.fontMetrics.stringWidth(this.text) + insets, this.lineHeight + insets);
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Maps a mouse x to a caret index and extends the selection to it. Callers clear selectAnchor
     * first to start a new selection.
     */
    private void moveCaretTo(int x) {
        if (this.cachedTextWidth != -1) {
            int oldCaretPos = this.caretPos;
            if (this.visibleEnd > this.visibleStart) {
                int charX = this.borderWidth + 1 + this.descent;
                int index = this.visibleStart;
                int charWidth = this.fontMetrics.charWidth(this.text.charAt(index));

                // Walks characters from the left margin until the next character's right edge
                // passes x or the last visible character is reached.
                while (index < this.visibleEnd - 1 && charX + charWidth < x) {
                    charX += charWidth;
                    ++index;
                    charWidth = this.fontMetrics.charWidth(this.text.charAt(index));
                }

                // Snaps to the nearer edge of the character under x. With a margin of 5, 8-pixel
                // characters and x 22, the walk stops at charX 21. Since 1 is less than 7, the
                // caret lands before the third visible character.
                if (Math.abs(charX - x) < Math.abs(charX + charWidth - x)) {
                    this.caretPos = index;
                } else {
                    this.caretPos = index + 1;
                }
            }

            // Repaints only when something changed. A release at the press position leaves anchor
            // equal to end, which paints as an empty selection.
            if (this.selectAnchor < 0 || this.caretPos != oldCaretPos || this.selectEnd != this.caretPos) {
                if (this.selectAnchor < 0) {
                    this.selectAnchor = this.caretPos;
                }

                this.selectEnd = this.caretPos;
                this.cachedTextWidth = -1;
                this.repaintNow();
            }
        }
    }

    /**
     * Paints synchronously instead of queuing a repaint. getGraphics may return null, in which
     * case paint returns, and any Throwable raised here is discarded.
     */
    private void repaintNow() {
        try {
            Graphics graphics = this.getGraphics();
            this.paint(graphics);
        } catch (Throwable e) {}
    }

    @Override
    public void paint(Graphics graphics) {
        if (graphics == null) {
            return;
        }

        // Hides the caret before drawing over it; it is shown again only through drawCaret at the
        // end.
        this.caretManager.hide(this);
        int width = this.getSize().width;
        if (this.cachedTextWidth >= 0 && this.visibleWidth != width - 2 * (this.descent - this.borderWidth - 1)) {
            this.cachedTextWidth = -1;
        }

        int height = this.getSize().height;
        Color background = this.getBackground();
        Color foreground = this.getForeground();
        // The bevel is drawn first on every paint, even when no layout can be built yet.
        WindowUtils.drawBevel(graphics, 0, 0, width, height, false, this.borderWidth > 0, background);
        if (this.cachedTextWidth < 0) {
            this.updateLayout();
            if (this.cachedTextWidth < 0) {
                return;
            }
        }

        int baseline = (height + this.lineHeight) / 2;
        graphics.setFont(this.getFont());
        int length = this.text.length();
        // Clamps the window after text shrank through cut, paste or setText, so the substring
        // calls below stay in range.
        if (this.visibleStart < 0 || this.visibleStart > length) {
            this.visibleStart = WindowUtils.clamp(0, length, this.visibleStart);
        }

        if (this.visibleEnd < 0 || this.visibleEnd > length) {
            this.visibleEnd = WindowUtils.clamp(0, length, this.visibleEnd);
        }

        WindowUtils.drawEmbossedString(graphics, this.visibleStart == 0 && this.visibleEnd == length ? this.text : this.text.substring(this.visibleStart, this.visibleEnd), this.descent + this.borderWidth + 1, baseline, this.isEnabled(), background, foreground);
        if (this.selectAnchor >= 0 && this.isEnabled()) {
            int selStart = this.selectAnchor;
            int selEnd = this.selectEnd;
            // Orders the range, since selecting leftward leaves the anchor after the end.
            if (selStart > selEnd) {
                int swap = selStart;
                selStart = selEnd;
                selEnd = swap;
            }

            // Draws the highlight only for the part of the selection inside the visible window.
            // Its x is the width of the visible text before the selection, and the selected text
            // is redrawn in white over a dark blue box.
            if (selStart < this.visibleEnd && selEnd > this.visibleStart) {
                int selX = this.descent + this.borderWidth + 1 + this.fontMetrics.stringWidth(this.text.substring(this.visibleStart, Math.max(this.visibleStart, selStart)));
                String selected = this.text.substring(Math.max(this.visibleStart, selStart), Math.min(this.visibleEnd, selEnd));
                int selWidth = this.fontMetrics.stringWidth(selected);
                graphics.setColor(Color.blue.darker().darker());
                graphics.fillRect(selX, baseline - this.lineHeight - this.descent, selWidth, this.lineHeight + 2 * this.descent);
                graphics.setColor(Color.white);
                graphics.drawString(selected, selX, baseline);
            }
        }

        // A focused editable field shows the caret; a focused read-only field shows a dotted focus
        // rectangle instead.
        if (this.focused) {
            if (this.editable) {
                this.drawCaret();
                return;
            }

            graphics.setColor(foreground);
            int inset = this.borderWidth != 0 ? 1 : 0;
            WindowUtils.drawDottedRect(graphics, inset + 2, inset + 2, width - 5 - 2 * inset, height - 5 - 2 * inset);
        }
    }

    // Action and text events are consumed here without further dispatch
    @Override
    protected void processEvent(AWTEvent event) {
        if (event instanceof ActionEvent) {
            return;
        }
        if (event instanceof TextEvent) {
            return;
        }
        super.processEvent(event);
    }

    @Override
    public void processFocusEvent(FocusEvent event) {
        int id;
        // 1004 and 1005 are the AWT focus-gained and focus-lost ids.
        if ((id = event.getID()) == 1004) {
            if (!this.focused) {
                this.focused = true;
                this.caretManager.setComponent(this);
                this.repaintNow();
            }
        } else if (id == 1005 && this.focused) {
            this.focused = false;
            // Releases the blinker only if it still points at this field, so a field that has
            // already taken it keeps it.
            if (this.caretManager.getComponent() == this) {
                this.caretManager.setComponent(null);
            }

            this.repaintNow();
        }

        super.processFocusEvent(event);
    }

    @Override
    public void processKeyEvent(KeyEvent event) {
        // A disabled field swallows keys completely, so key listeners see nothing.
        if (!this.isEnabled()) {
            return;
        }
        // A read-only field passes keys to listeners without any editing.
        if (!this.editable) {
            super.processKeyEvent(event);
            return;
        }

        // Only key-pressed events (id 401) are handled; typed characters are read from the key
        // char of the press event.
        if (event.getID() == 401) {
            if (!this.focused) {
                this.requestFocus();
            }

            boolean shiftDown = event.isShiftDown();
            boolean controlDown = event.isControlDown();
            boolean controlShift = controlDown && shiftDown;
            boolean altDown = event.isAltDown();
            boolean noModifiers = !shiftDown && !controlDown && !altDown;
            // With Ctrl and Shift held together, both flags are cleared, so such combinations
            // match neither the Shift nor the Ctrl branches below, and typing is also excluded.
            if (controlShift) {
                shiftDown = false;
                controlDown = false;
            }

            int keyCode = event.getKeyCode();
            char keyChar = event.getKeyChar();
            // Enter, alone or with Shift, builds an ActionEvent carrying the text, which
            // processEvent then drops.
            if (keyCode == 10) {
                if (noModifiers || shiftDown) {
                    this.processEvent(new ActionEvent(this, 1001, this.text));
                }
            } else if (keyCode == 8) {
                if (noModifiers || shiftDown) {
                    // Backspace drops any selection without deleting it, then removes the single
                    // character before the caret.
                    if (this.selectAnchor >= 0) {
                        this.selectAnchor = -1;
                        this.repaintNow();
                    }

                    if (this.caretPos > 0) {
                        char removed = this.text.charAt(this.caretPos - 1);
                        this.text = this.text.substring(0, this.caretPos - 1) + this.text.substring(this.caretPos, this.text.length());
                        --this.caretPos;
                        --this.visibleEnd;
                        // Fast path: while the caret is still right of the window start, the
                        // widths shrink by the removed character and the window refills from the
                        // right. Otherwise the window jumps up to 5 characters left, for example
                        // from 12 to 7, and a full relayout follows.
                        if (this.cachedTextWidth != -1 && this.caretPos > this.visibleStart) {
                            int charWidth = this.fontMetrics.charWidth(removed);
                            this.caretX -= charWidth;
                            this.cachedTextWidth -= charWidth;
                            this.extendVisibleEnd();
                        } else {
                            this.visibleStart = Math.max(0, this.visibleStart - 5);
                            this.cachedTextWidth = -1;
                        }

                        this.repaintNow();
                        this.fireTextEvent();
                    }
                }
            } else if (keyCode == 37 || keyCode == 38) {
                if (noModifiers) {
                    if (this.selectAnchor >= 0) {
                        this.selectAnchor = -1;
                        this.repaintNow();
                    }

                    if (this.caretPos > 0) {
                        // Fast path: the caret moves without a repaint by hiding it, subtracting
                        // one character width and redrawing it. It is kept at least one character
                        // right of the window start; reaching the edge scrolls the window up to 5
                        // characters left instead.
                        if (this.cachedTextWidth != -1 && this.caretPos > this.visibleStart + 1) {
                            this.getGraphics();
                            this.caretManager.hide(this);
                            --this.caretPos;
                            this.caretX -= this.fontMetrics.charWidth(this.text.charAt(this.caretPos));
                            this.drawCaret();
                        } else {
                            --this.caretPos;
                            this.visibleStart = Math.max(0, this.visibleStart - 5);
                            this.cachedTextWidth = -1;
                            this.repaintNow();
                        }
                    }
                } else if (shiftDown) {
                    // With Shift, the selection is anchored at the caret on the first press and
                    // its end follows the caret.
                    if (this.selectAnchor < 0) {
                        this.selectAnchor = this.caretPos;
                    }

                    if (this.caretPos > 0) {
                        --this.caretPos;
                    }

                    this.selectEnd = this.caretPos;
                    this.cachedTextWidth = -1;
                    this.repaintNow();
                }
            } else if (keyCode == 39 || keyCode == 40) {
                if (noModifiers) {
                    if (this.selectAnchor >= 0) {
                        this.selectAnchor = -1;
                        this.repaintNow();
                    }

                    if (this.caretPos < this.text.length()) {
                        // The fast path is allowed unless the caret would pass the last visible
                        // character while more text is hidden beyond it. In that case the window
                        // start moves right by up to 5, but never past the caret.
                        if (this.cachedTextWidth != -1 && (this.caretPos < this.visibleEnd - 1 || this.text.length() <= this.visibleEnd)) {
                            this.getGraphics();
                            this.caretManager.hide(this);
                            this.caretX += this.fontMetrics.charWidth(this.text.charAt(this.caretPos));
                            ++this.caretPos;
                            this.drawCaret();
                        } else {
                            this.visibleStart = Math.min(this.caretPos, this.visibleStart + 5);
                            ++this.caretPos;
                            this.cachedTextWidth = -1;
                            this.repaintNow();
                        }
                    }
                } else if (shiftDown) {
                    if (this.selectAnchor < 0) {
                        this.selectAnchor = this.caretPos;
                    }

                    if (this.caretPos < this.text.length()) {
                        ++this.caretPos;
                    }

                    this.selectEnd = this.caretPos;
                    this.cachedTextWidth = -1;
                    this.repaintNow();
                }
            } else if (keyCode == 36 || keyCode == 33) {
                if (noModifiers) {
                    this.selectAnchor = -1;
                    this.caretPos = 0;
                    this.cachedTextWidth = -1;
                    this.repaintNow();
                } else if (shiftDown) {
                    if (this.selectAnchor < 0) {
                        this.selectAnchor = this.caretPos;
                    }

                    this.caretPos = 0;
                    this.selectEnd = 0;
                    this.cachedTextWidth = -1;
                    this.repaintNow();
                }
            } else if (keyCode == 35 || keyCode == 34) {
                if (noModifiers) {
                    this.selectAnchor = -1;
                    this.caretPos = this.text.length();
                    this.cachedTextWidth = -1;
                    this.repaintNow();
                } else if (shiftDown) {
                    if (this.selectAnchor < 0) {
                        this.selectAnchor = this.caretPos;
                    }

                    this.caretPos = this.text.length();
                    this.selectEnd = this.caretPos;
                    this.cachedTextWidth = -1;
                    this.repaintNow();
                }
            } else if (keyCode == 127) {
                // Delete with Ctrl but without Shift goes to the Ctrl branch; plain Delete and
                // Shift+Delete remove either the selection or the character after the caret.
                if (!noModifiers && !shiftDown) {
                    // Ctrl+Delete removes everything from the caret to the end
                    if (controlDown) {
                        this.selectAnchor = this.selectAnchor < 0 ? this.caretPos : this.selectAnchor;
                        this.selectEnd = this.text.length();
                        this.deleteSelection();
                    }
                } else if (this.selectAnchor < 0) {
                    if (this.selectAnchor >= 0) {
                        this.selectAnchor = -1;
                        this.repaintNow();
                    }

                    // Deleting forward leaves caretX unchanged; only the slice width shrinks and
                    // the window refills from the right.
                    if (this.caretPos < this.text.length()) {
                        char removed = this.text.charAt(this.caretPos);
                        this.text = this.text.substring(0, this.caretPos) + this.text.substring(this.caretPos + 1, this.text.length());
                        --this.visibleEnd;
                        if (this.cachedTextWidth != -1) {
                            this.cachedTextWidth -= this.fontMetrics.charWidth(removed);
                            this.extendVisibleEnd();
                        }

                        this.repaintNow();
                        this.fireTextEvent();
                    }
                } else {
                    this.deleteSelection();
                }
            } else if (keyCode == 155) {
                // Shift+Insert pastes.
                if (shiftDown) {
                    this.paste();
                }
            } else if (keyCode != 16 && keyCode != 9 && keyCode != 27) {
                if (controlDown) {
                    // Ctrl+C copies the ordered selection and leaves the text untouched.
                    if (keyCode == 67) {
                        if (this.selectAnchor >= 0) {
                            WindowUtils.copyToClipboard(this.text.substring(Math.min(this.selectAnchor, this.selectEnd), Math.max(this.selectAnchor, this.selectEnd)));
                        }
                    } else if (keyCode == 88) {
                        if (this.selectAnchor >= 0) {
                            int min = Math.min(this.selectAnchor, this.selectEnd);
                            int max = Math.max(this.selectAnchor, this.selectEnd);
                            WindowUtils.copyToClipboard(this.text.substring(min, max));
                            this.text = this.text.substring(0, min) + this.text.substring(max, this.text.length());
                            this.caretPos = min;
                            this.selectAnchor = -1;
                            this.cachedTextWidth = -1;
                            this.repaintNow();
                            this.fireTextEvent();
                        }
                    } else if (keyCode == 86) {
                        this.paste();
                    } else if (keyCode == 65) {
                        int length = this.text.length();
                        if (Math.min(0, length) >= 0 && Math.max(0, length) <= this.text.length()) {
                            this.selectAnchor = WindowUtils.clamp(0, this.text.length(), 0);
                            this.selectEnd = WindowUtils.clamp(0, this.text.length(), length);
                            this.repaintNow();
                        }
                    }
                } else if (!altDown && !controlShift && keyChar != '\0') {
                    char typed = keyChar;
                    if (WindowUtils.isPrintable(typed)) {
                        // Typing over a selection replaces it.
                        if (this.selectAnchor >= 0) {
                            this.deleteSelection();
                        }

                        this.text = this.text.substring(0, this.caretPos) + typed + this.text.substring(this.caretPos, this.text.length());
                        ++this.caretPos;
                        ++this.visibleEnd;
                        if (this.cachedTextWidth >= 0) {
                            int charWidth = this.fontMetrics.charWidth(typed);
                            this.caretX += charWidth;
                            this.cachedTextWidth += charWidth;
                            // When the slice overflows and the caret is at its right end, the
                            // window start moves right by up to 5, but stays at most caretPos-1 so
                            // the new character remains visible. The layout is then rebuilt.
                            if (this.cachedTextWidth >= this.visibleWidth) {
                                if (this.caretPos >= this.visibleEnd - 1) {
                                    this.visibleStart = Math.min(this.caretPos - 1, this.visibleStart + 5);
                                }

                                this.cachedTextWidth = -1;
                            }
                        }

                        this.repaintNow();
                        this.fireTextEvent();
                    }
                }
            }
        }

        // Listeners receive every handled key after the field has updated its own state.
        super.processKeyEvent(event);
    }

    @Override
    public void processMouseEvent(MouseEvent event) {
        if (!this.isEnabled()) {
            return;
        }

        int id;
        if ((id = event.getID()) == 501) {
            // Presses and releases carrying modifier bits 8 or 4 are ignored here and only
            // forwarded to listeners.
            if ((event.getModifiers() & 8) == 0 && (event.getModifiers() & 4) == 0) {
                if (this.focused) {
                    if (this.editable && this.caretManager.getComponent() != this) {
                        this.caretManager.setComponent(this);
                        this.repaintNow();
                    }
                } else {
                    this.requestFocus();
                }

                // A press clears the anchor, so moveCaretTo anchors a new selection at the clicked
                // position.
                if (this.editable) {
                    this.selectAnchor = -1;
                    this.moveCaretTo(event.getX());
                }
            }
        } else if (id == 502 && (event.getModifiers() & 8) == 0 && (event.getModifiers() & 4) == 0) {
            // A release moves selectEnd to the release point, completing a click or drag
            // selection.
            if (this.editable) {
                this.moveCaretTo(event.getX());
            }
        }

        super.processMouseEvent(event);
    }

    @Override
    public void processMouseMotionEvent(MouseEvent event) {
        if (!this.isEnabled()) {
            return;
        }

        // Dragging (id 506) extends the selection from the anchor set at press time.
        if (event.getID() == 506 && (event.getModifiers() & 8) == 0 && (event.getModifiers() & 4) == 0) {
            if (this.editable) {
                this.moveCaretTo(event.getX());
                if (!this.focused) {
                    this.requestFocus();
                }
            }
        }

        super.processMouseMotionEvent(event);
    }

    @Override
    public void removeNotify() {
        // Releases the blinker when the field leaves its container, so the caret is not drawn for
        // a removed component.
        if (this.caretManager.getComponent() == this) {
            this.caretManager.setComponent(null);
        }

        super.removeNotify();
    }

    /**
     * Removes the ordered selection, puts the caret at its start, rebuilds the layout, and fires a
     * text event. It does nothing when there is no selection.
     */
    private void deleteSelection() {
        if (this.selectAnchor < 0) {
            return;
        }

        int min = Math.min(this.selectAnchor, this.selectEnd);
        int max = Math.max(this.selectAnchor, this.selectEnd);
        this.text = this.text.substring(0, min) + this.text.substring(max, this.text.length());
        this.caretPos = min;
        this.selectAnchor = -1;
        this.cachedTextWidth = -1;
        this.repaintNow();
        this.fireTextEvent();
    }

    /**
     * Inserts the filtered clipboard text at the caret; any selection is dropped, not replaced.
     */
    private void paste() {
        this.selectAnchor = -1;
        String clipboard = WindowUtils.getClipboardText();
        this.text = this.text.substring(0, this.caretPos) + WindowUtils.stripNonPrintable(clipboard) + this.text.substring(this.caretPos, this.text.length());
        this.caretPos += clipboard.length();
        this.cachedTextWidth = -1;
        this.repaintNow();
        this.fireTextEvent();
    }


    /**
     * Values below -1 are raised to -1; the size is recomputed only on an actual change.
     */
    public final void setColumns(int columns) {
        int max;
        if ((max = Math.max(-1, columns)) != this.columns) {
            this.columns = max;
            this.cachedTextWidth = -1;
            this.repaintNow();
        }

    }

    public final void disableEditing(boolean disable) {
        if (this.editable) {
            this.editable = false;
            this.repaintNow();
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled != this.isEnabled()) {
            super.setEnabled(enabled);
            this.repaintNow();
        }

    }

    @Override
    public void setFont(Font font) {
        // Metrics belong to a font, so they are cleared here and fetched again by updateLayout on
        // the next paint.
        if (font != this.getFont()) {
            this.cachedTextWidth = -1;
            super.setFont(font);
            this.fontMetrics = null;
            this.repaintNow();
        }

    }

    @Override
    public void setForeground(Color color) {
        if (color != this.getForeground()) {
            super.setForeground(color);
            this.repaintNow();
        }

    }

    /**
     * Replacing the text resets the caret to 0 and clears the selection. Unlike edits made through
     * keys, this fires no text event. The work is skipped when the text is equal and the caret and
     * selection are already reset.
     */
    public final void setText(String text) {
        if (this.caretPos != 0 || this.selectAnchor != -1 || !text.equals(this.text)) {
            this.cachedTextWidth = -1;
            this.selectAnchor = -1;
            this.caretPos = 0;
            this.text = text;
            this.repaintNow();
        }
    }

    /**
     * Appends characters after visibleEnd one at a time while the slice width stays strictly below
     * visibleWidth. It relies on fontMetrics being set, so it must only run after a layout.
     */
    private void extendVisibleEnd() {
        int length = this.text.length();
        if (this.visibleEnd < length) {
            boolean full;
            do {
                full = true;
                int charWidth = this.fontMetrics.charWidth(this.text.charAt(this.visibleEnd));
                if (this.cachedTextWidth + charWidth < this.visibleWidth) {
                    full = false;
                    this.visibleEnd++;
                    this.cachedTextWidth += charWidth;
                }
            } while (this.visibleEnd < length && !full);
        }

    }

    /**
     * Sends repaint requests straight to paint, which draws the whole field itself.
     */
    @Override
    public void update(Graphics graphics) {
        this.paint(graphics);
    }
}
