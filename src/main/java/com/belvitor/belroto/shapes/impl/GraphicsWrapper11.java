/*
 * Adapts a plain AWT Graphics to the GraphicsWrapper API. Attributed text and thick rectangles are
 * drawn; stroke, dash, save/restore and LaTeX calls do nothing, and clip queries return null and
 * false.
 */
package com.belvitor.belroto.shapes.impl;

import com.app.core.script.engine.bx;
import com.belvitor.belroto.shapes.ExpiringAction;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.AttributedCharacterIterator;

public class GraphicsWrapper11 extends GraphicsWrapper {

	public GraphicsWrapper11(Graphics graphics) {
		super(graphics);
	}

	public void setStroke(float width, int cap, int join) {}

	public Rectangle getClipBounds(Rectangle bounds) {
		return null;
	}

	public boolean hitClip(int x, int y, int w, int h) {
		return false;
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		graphics.drawString(iterator, x, y);
	}

	/**
	 * Draws a thick outline as strokeWidth one-pixel rectangles, each one pixel further inside,
	 * starting half the stroke outside the box. Example: x=10, w=20, strokeWidth=3 draws at x 9,
	 * 10, 11 with widths 23, 21, 19. A zero or negative strokeWidth draws nothing.
	 */
	public void drawRect(int x, int y, int w, int h, int strokeWidth) {
		int xx = x - strokeWidth / 2;
		int yy = y - strokeWidth / 2;
		int ww = w + strokeWidth;
		int hh = h + strokeWidth;

		for (int i = 0; i < strokeWidth; i++) {
			graphics.drawRect(xx, yy, ww, hh);
			xx++;
			yy++;
			ww -= 2;
			hh -= 2;
		}
	}

	public void save() {}
	public void restoreOrigStroke() {}
	public void withSaveAndRestore(Runnable r) {}
	public void setDashedLineMode() {}

	public void drawLaTeX(int top, int left, bx formula, ExpiringAction action) {}
	public void drawLine(int x1, int y1, int x2, int y2, int strokeWidth, String dash) {}


}
