/*
 * Draws the rotation-handle stem, a thin translucent blue vertical line at baseX from the top of
 * boundsRect up to baseY, for AbstractShape's rotation handle.
 */
package com.belvitor.belroto.shapes;

import java.awt.Color;
import java.awt.Rectangle;

final class LineHighlighter implements Runnable {
	
	private Graphics2 g;
	private int baseX;
	private Rectangle boundsRect;
	private int baseY;
	
	LineHighlighter(Graphics2 graphics2, int baseX, Rectangle boundsRect, int baseY) {
		g = graphics2;
		this.baseX = baseX;
		this.boundsRect = boundsRect;
		this.baseY = baseY;
	}

	@Override
	public final void run() {

		g.setStroke(0.5f, 1, 2);

		// blue highlight
		Color c = new Color(0x42, 0xA5, 0xF5, 80);
		// Alpha 80 of 255 keeps the line see-through over the shape.
		g.setColor(c);
		
		g.drawLine(baseX, boundsRect.y, baseX, baseY);
	}
	
}
