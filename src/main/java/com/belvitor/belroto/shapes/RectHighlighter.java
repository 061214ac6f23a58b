/*
 * Outlines boundsRect in translucent blue (alpha 80 of 255); AbstractShape runs it through
 * withSaveAndRestore to mark a selected shape's move handle.
 */
package com.belvitor.belroto.shapes;

import java.awt.Color;
import java.awt.Rectangle;

final class RectHighlighter implements Runnable {
	
	private Graphics2 g;
	private Rectangle boundsRect;

	RectHighlighter(Graphics2 graphics2, Rectangle boundsRect) {
		g = graphics2;
		this.boundsRect = boundsRect;
	}
	
	@Override
	public final void run() {
		Color c = new Color(0x42, 0xA5, 0xF5, 80);
		g.setColor(c);
		
		// blue highlight
		g.drawRect(boundsRect.x, boundsRect.y, boundsRect.width, boundsRect.height, 1);
		
	}
	
}
