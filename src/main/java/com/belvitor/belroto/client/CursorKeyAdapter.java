/*
 * Moves a text cursor over a WhiteboardCanvas with the arrow and Tab keys, turning each move into
 * a synthetic mouse press for the canvas input handler. The cursor is kept in canvas coordinates
 * and converted to viewport coordinates by subtracting the canvas viewport offsets. snapToRow and
 * the setters update the same position that keyPressed reads.
 */
package com.belvitor.belroto.client;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public final class CursorKeyAdapter extends KeyAdapter implements IndexProvider {

// Data members
// ============
	private WhiteboardCanvas canvas;

	private int maxWidth;
	private int maxHeight;
	private int cursorX;
	private int cursorY;
	private int lineHeight;

// Constructor
// ===========
	public CursorKeyAdapter(WhiteboardCanvas canvas) {
		this.canvas = canvas;
		try {
			// If the font metrics lookup fails, lineHeight stays 0 until setLineHeight is called.
			this.lineHeight = canvas.getToolkit().getFontMetrics(canvas.getFont()).getHeight();
		}
		catch (Exception e) {

		}
		this.maxWidth = canvas.getSize().width;
		this.maxHeight = canvas.getSize().height;
	}

// Operations
// ==========

	public final void setBounds(int width, int height) {
		this.maxWidth = width;
		this.maxHeight = height;
	}

	public final void setLineHeight(int h) {
		lineHeight = h;
	}

	public final int getIndex() {
		return lineHeight;
	}

	public final Point snapToRow(int px, int py) {
		int lh = lineHeight;
		// A line height of 0 makes this throw ArithmeticException. With line height 15, py 40
		// leaves remainder 10 and snaps to 45, while py 30 stays at 30. The snapped point also
		// becomes the stored cursor.
		int rem = py % lh;
		int mult = py / lh;
		Point p;
		if (rem == 0) {
			p = new Point(px, mult * lh);
		}
		else {
			p = new Point(px, mult * lh + lh);
		}
		cursorX = p.x;
		cursorY = p.y;
		return p;
	}

	final Point positionFor(int index, int x, int y) {
		Point p;
		// Even indexes snap to a row and odd ones keep the exact point, e.g. index 4 snaps and
		// index 5 does not.
		if ((index & 1) == 0) {
			p = snapToRow(x, y);
		}
		else {
			p = new Point(x, y);
		}
		return p;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		boolean isHandled = false;

		int h = lineHeight;
		int w = canvas.getToolkit().getFontMetrics(canvas.getFont()).charWidth(' ');

		int y = cursorY - canvas.getViewportY();
		int x = cursorX - canvas.getViewportX();

		switch (e.getKeyCode()) {
		case 1007: // RIGHT
		case 227:
		case 39:
			// Example: cursorX 100, viewport x 20, space width 5 and maxWidth 200 give x 80; since
			// 85 < 200, cursorX becomes 105 and the press lands at x 85.
			if ((x + w) < maxWidth) {
				// The cursor x moves one character right before the click is sent.
				cursorX += w;
				dispatchClick(e, y);
			}
			isHandled = true;
			break;

		case 9: // TAB
			System.out.println("Tab key is cliecked " + e.getKeyCode() + " Tab=9 i key 73");
			int w3;
			// With Ctrl held the step is negative, so the cursor moves left by three widths of
			// 'W'.
			if (e.isControlDown()) {
				w3 = -canvas.getToolkit().getFontMetrics(canvas.getFont()).charWidth('W');
			}
			else {
				w3 = canvas.getToolkit().getFontMetrics(canvas.getFont()).charWidth('W');
			}
			if ((x + (w3 * 3)) < maxWidth) {
				cursorX += w3 * 3;
				dispatchClick(e, y);
			}
			isHandled = true;
			break;

		case 1005: // DOWN
		case 225:
		case 40:

			// Only the press moves down one line; cursorY itself is not changed here.
			if ((y + h) < maxHeight) {
				dispatchClick(e, y + h);
			}

			isHandled = true;
			break;

		case 226: // LEFT
		case 37:

			if ((x - w) >= 0) {
				cursorX -= w;
				dispatchClick(e, y);
			}

			isHandled = true;
			break;

		case 38: // UP

			// With h 15, y 40 sends a press at 25, but y 30 does not move because 15 is not
			// greater than 15.
			if ((y - h) > h) {
				dispatchClick(e, y - h);
			}

			isHandled = true;
			break;

		default:
			break;
		}

		// Arrow and Tab keys are consumed even when a bound blocks the move.
		if (isHandled) {
			e.consume();
		}
	}

	private void dispatchClick(KeyEvent e, int y) {
		// The press goes straight to the input handler with click count 1 and no popup trigger,
		// not through the event queue.
		MouseEvent me = new MouseEvent((Component) e.getSource(), MouseEvent.MOUSE_PRESSED, e.getWhen(), e.getModifiers(), cursorX - canvas.getViewportX(),
				y, 1, false);
		canvas.inputHandler.mousePressed(me);
	}

	public final void setCursorX(int w) {
		cursorX = w;
	}

	public final void setCursorY(int w) {
		cursorY = w;
	}

}
