/*
 * Draws the straight segment of an ArrowLineShape from its position to position plus width and
 * height; ArrowLineShape.paint runs it inside withSaveAndRestore.
 */
package com.belvitor.belroto.shapes;

import java.awt.BasicStroke;

/**
 * Draws the line body of an ArrowLineShape with a round stroke.
 */
final class ArrowLineStroke implements Runnable {
	private ArrowLineShape owner;
	private Graphics2 graphics;

	ArrowLineStroke(ArrowLineShape owner, Graphics2 graphics) {
		this.owner = owner;
		this.graphics = graphics;
	}

	@Override
	public final void run() {
		graphics.setColor(owner.color);
		// Stroke width is margin plus half a pixel, so a margin of 2 gives 2.5.
		graphics.setStroke((float)(owner.margin + 0.5), BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND);
		graphics.drawLine(owner.positionX, owner.positionY, owner.positionX + owner.width,
			owner.positionY + owner.getHeight2());
	}

}
