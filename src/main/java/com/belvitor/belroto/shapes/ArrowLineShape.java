package com.belvitor.belroto.shapes;

import java.awt.Rectangle;

/**
 * Behaves the same as a LineShape, but draws arrows at its startPoint and/or
 * endPoint, depending on the value of direction (0 = end, 1 = begin, 2 = both).
 */
public final class ArrowLineShape extends LineShape {
	////////////////////////////////////////////////////////////////////////////
	// Variables
	private int arrowLength = 16;
	private int arrowWidth = 10;
	private int arrowHalfWidth = arrowWidth/2;
	/**
	 * Holds up to four polygon points, but the arrow head fills only the first three; the
	 * dirty-bounds loop also reads the fourth, which stays at (0,0) unless set elsewhere.
	 */
	private int xPoints[] = new int[4];
	private int yPoints[] = new int[4];
	/**
	 * 0 draws the arrow at the end point, 1 at the start point, 2 at both; any other value draws
	 * no arrow head.
	 */
	private int direction = 0;

	private Rectangle shapeBounds;
	private Rectangle dirtyBounds;

	////////////////////////////////////////////////////////////////////////////
	// Constructors
	private ArrowLineShape(String type) {
		super(type);
	}

	public ArrowLineShape() {
		this("ArrowLine");
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods

	/**
	 * Value may have one of 3 values-- 0 (end point), 1 (begin point), 2 (both ends).
	 *
	 * @param direction
	 */
	public final void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public final void paint(Graphics2 g) {
		g.setColor(color);

		// Draw the line itself with a temporary stroke; the graphics state is restored afterwards.
		g.withSaveAndRestore(new ArrowLineStroke(this, g));

		// Recompute the arrow heads and the area they cover
		if (width != 0 || getHeight2() != 0) {
			if (dirtyBounds == null) dirtyBounds = new Rectangle();
			Rectangle drawArea = dirtyBounds;
			// The dirty area starts as the normalized line bounds and is widened by each arrow
			// head computed below.
			drawArea.setBounds(getShapeBounds());

			switch (direction) {
			case 1: // begin point
				// Swapping start and end puts the tip at the start point (positionX, positionY).
				computeArrowHead(positionX + width, positionY + getHeight2(), positionX, positionY);
				g.fillPolygon(xPoints, yPoints, 3);
				break;
			case 0: // end point
				computeArrowHead(positionX, positionY, positionX + width,
					positionY + getHeight2());
				g.fillPolygon(xPoints, yPoints, 3);
				break;
			case 2: // both ends
				computeArrowHead(positionX, positionY, positionX + width,
					positionY + getHeight2());
				g.fillPolygon(xPoints, yPoints, 3);

				// The second head reuses xPoints/yPoints, so the first polygon must be filled
				// before this call overwrites them.
				computeArrowHead(positionX + width, positionY + getHeight2(), positionX, positionY);
				g.fillPolygon(xPoints, yPoints, 3);
				break;
			}
		}
		paintSelection(g);
	}

	/**
	 * Bounds of the line, normalized to a non-negative width and height.
	 */
	private Rectangle getShapeBounds() {
		if (shapeBounds == null) shapeBounds = new Rectangle();
		// Width and height may be negative when the end lies left of or above the start; min/abs
		// normalize, e.g. x=50, width=-20 gives x=30, width=20.
		shapeBounds.x = Math.min(positionX + width, positionX);
		shapeBounds.y = Math.min(positionY + getHeight2(), positionY);
		shapeBounds.width = Math.abs(width);
		shapeBounds.height = Math.abs(getHeight2());
		return shapeBounds;
	}

	/**
	 * Compute the polygon points of the arrow head whose tip is at (x2,y2), for a line
	 * coming from (x1,y1).
	 */
	private void computeArrowHead(int x1, int y1, int x2, int y2) {
		// Must run after dirtyBounds is set, since the tail of this method widens it and would
		// fail on a null rectangle.
		double angle;
		double hypotenuse;
		double angle2;

		// Vertical line
		if (x1 == x2) {
			if (y2 < y1) // pointing up
				setTrianglePoints(x2, y2, x2 - arrowHalfWidth, y2 + arrowLength, x2
					+ arrowHalfWidth, y2 + arrowLength);
			else
				// pointing down
				setTrianglePoints(x2, y2, x2 - arrowHalfWidth, y2 - arrowLength, x2 + arrowHalfWidth,
					y2 - arrowLength);
		}
		// Horizontal line
		else if (y1 == y2) {
			if (x2 > x1) // pointing right
				setTrianglePoints(x2, y2, x2 - arrowLength, y2 - arrowHalfWidth, x2 - arrowLength,
					y2 + arrowHalfWidth);
			else
				// pointing left
				setTrianglePoints(x2, y2, x2 + arrowLength, y2 - arrowHalfWidth, x2 + arrowLength,
					y2 + arrowHalfWidth);
		}
		// Line is slanted
		else {

			// Half-angle of the arrow head
			angle = toDegrees(Math.atan(arrowHalfWidth / (double) (arrowLength)));

			// The tip-to-corner distance; with the default length 16 and width 10 this gives
			// sqrt(266), about 16.3.
			hypotenuse = Math.sqrt(arrowLength * arrowLength + arrowWidth);
			// Angle of the line measured from the vertical
			angle2 = toDegrees(Math.atan(Math.abs(x1 - x2) / (double) (Math.abs(y1 - y2))));

			// Map the angle onto the full 0-360 range depending on the quadrant
			if (x1 > x2) {
				if (y1 > y2)
					angle2 = 180 - angle2;
			} else {
				if (y1 > y2)
					angle2 += 180;
				else
					angle2 = 360 - angle2;
			}

			// Base point is always (x2,y2)
			xPoints[0] = x2;
			yPoints[0] = y2;

			// Two remaining points of triangle
			setArrowPoint(1, x2, y2, hypotenuse, angle2 - angle);
			setArrowPoint(2, x2, y2, hypotenuse, angle2 + angle);
		}

		// Expand the dirty bounds to accomodate the arrowhead
		int xpoints[] = xPoints;
		int ypoints[] = yPoints;
		// Widens dirtyBounds only on the side where a point lies outside it; width and height grow
		// only as far as that point.
		for (int i = 0; i < xpoints.length; i++) {
			if (dirtyBounds.contains(xpoints[i], ypoints[i])) continue;
			if (xpoints[i] < dirtyBounds.x)
				dirtyBounds.x = xpoints[i];
			else if (xpoints[i] > dirtyBounds.x + dirtyBounds.width)
				dirtyBounds.width = xpoints[i] - dirtyBounds.x;
			if (ypoints[i] < dirtyBounds.y)
				dirtyBounds.y = ypoints[i];
			else if (ypoints[i] > dirtyBounds.y + dirtyBounds.height)
				dirtyBounds.height = ypoints[i] - dirtyBounds.y;
		}
	}

	private static double toRadians(double x) {
		return x / 180 * Math.PI;
	}

	private static double toDegrees(double x) {
		return x * 180 / Math.PI;
	}

	/**
	 * Normalizes the angle to 0..360 and sets the point at the given index to lie at the given
	 * distance and angle (clockwise from up) from (x2,y2).
	 */
	private void setArrowPoint(int index, int x2, int y2, double length, double theta) {
		// Brings theta into 0..360 so that exactly one quadrant branch below applies.
		while (theta < 0)
			theta += 360;
		while (theta > 360)
			theta -= 360;
		// First quadrant
		if (theta <= 90) {
			xPoints[index] = x2 + (int)(Math.sin(toRadians(theta)) * length);
			yPoints[index] = y2 - (int)(Math.cos(toRadians(theta)) * length);
		}
		// Second quadrant
		else if (theta <= 180) {
			xPoints[index] = x2 + (int)(Math.cos(toRadians(theta - 90)) * length);
			yPoints[index] = y2 + (int)(Math.sin(toRadians(theta - 90)) * length);
		}
		// Third quadrant
		else if (theta <= 90) {
			xPoints[index] = x2 - (int)(Math.sin(toRadians(theta - 180)) * length);
			yPoints[index] = y2 + (int)(Math.cos(toRadians(theta - 180)) * length);
		}
		// Fourth quadrant
		else {
			xPoints[index] = x2 - (int)(Math.cos(toRadians(theta - 270)) * length);
			yPoints[index] = y2 - (int)(Math.sin(toRadians(theta - 270)) * length);
		}
	}

	private void setTrianglePoints(int x0, int y0, int x1, int y1, int x2, int y2) {
		xPoints[0] = x0;
		yPoints[0] = y0;

		xPoints[1] = x1;
		yPoints[1] = y1;

		xPoints[2] = x2;
		yPoints[2] = y2;
	}

	////////////////////////////////////////////////////////////////////////////
	// Mutators

	@Override
	public final Rectangle getHitBox() {
		if (hitBox == null) hitBox = new Rectangle();

		hitBox.x = Math.min(positionX + width, positionX) - margin;
		hitBox.y = Math.min(positionY + getHeight2(), positionY) - margin;
		// Adds 3 margins to each size but moves the origin back by only one, so the box extends
		// two margins further right and down.
		hitBox.width = Math.abs(width) + 3 * margin;
		hitBox.height = Math.abs(getHeight2()) + 3 * margin;
		return hitBox;
	}

	@Override
	public final String getType() {
		// Also stores the name in type, so callers that read the field after this call get the
		// direction-specific name.
		switch (direction) {
		case 1:
			this.type = "ArrowLineBegin";
			break;
		case 2:
			this.type = "ArrowLineBoth";
			break;
		case 0:
			this.type = "ArrowLineEnd";
			break;
		}
		return this.type;
	}
}
