/*
 * Paints a bracket as an arc, drawn by ArcPainter along one vertical edge of the shape's bounds,
 * and gives a matching narrow hit box. Width or height set from two corners may be negative, so
 * paint and getHitBox normalize them with min and abs. The sign of width picks both the edge and
 * the start angle.
 */
package com.belvitor.belroto.shapes;

import java.awt.Rectangle;

/**
 * This shape renders an arc bracket on screen.
 */
public final class ArcBracketShape extends ResizableShape {

	private ArcBracketShape(String type) {
		super(type);
	}

	public ArcBracketShape() {
		this("ArcBracket");
	}

	/** @see com.belvitor.belroto.shapes.Shape2#paint(Graphics2) */
	@Override
	public final void paint(Graphics2 g) {
		// Compensate for negative shape sizes
		int x = positionX;
		int y = positionY;

		g.setColor(color);
		int h = Math.abs(getHeight2());

		final int angleArc = 180;
		int startAngle = angleArc;
		if (width >= 0) {
			startAngle = -angleArc;
		}

		if (getHeight2() < 0) {
			y = positionY + getHeight2();
		}
		// This is the leftmost x. With positionX 100 and width 50 it is 100, and the width >= 0
		// branch then shifts it to 130, which is 20 pixels inside the right edge.
		x = Math.min(this.positionX + width, this.positionX);
		if (width >= 0) {
			x = x + width - 20;
		}

		// Use a utility class to ensure the settings get restored
		g.withSaveAndRestore(new ArcPainter(this, g, x, y, h, startAngle));
		paintSelection(g);
		paintSelection(g);
	}

	@Override
	public final void setBoundsFromCorners(int x, int y, int x2, int y2) {
		this.positionX = x;
		this.positionY = y;
		// Negative when x2 lies left of x.
		width = x2 - this.positionX;
		this.setHeight(y2 - this.positionY);
	}

	/** @see com.belvitor.belroto.shapes.Shape2#getHitBox() */
	@Override
	public final Rectangle getHitBox() {
		if (hitBox == null) {
			hitBox = new Rectangle();
		}
		hitBox.x = Math.min(positionX + width, positionX) - margin;
		hitBox.y = Math.min(positionY + getHeight2(), positionY) - margin;
		final int w = 5;
		final int p = w * 2;
		// Fixed width of 10 plus margins, whatever the shape's width.
		hitBox.width = p + 3 * margin;
		hitBox.height = Math.abs(getHeight2()) + 3 * margin;
		if (width >= 0) {
			hitBox.x = hitBox.x + width - p;
		}
		return hitBox;
	}

}
