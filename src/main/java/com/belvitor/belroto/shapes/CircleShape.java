package com.belvitor.belroto.shapes;

/**
 * Equivalent to an OvalShape whose height/width attributes are the same.
 */
public final class CircleShape extends OvalShape {
	public CircleShape() {
		super("Circle");
	}

	/**
	 * Sets square bounds from two corner points, using the horizontal distance as the diameter.
	 */
	@Override
	public final void setBoundsFromCorners(int startx, int starty, int endx, int endy) {
		// Only horizontal travel sets the diameter; when dragging up or left, the origin is moved
		// back by the diameter so the circle still ends at the start corner.
		int diameter = Math.abs(endx - startx);
		setBounds((endx > startx ? startx : startx - diameter),
			(endy > starty ? starty : starty - diameter), diameter, diameter);
	}

}
