/*
 * Draws a rectangle whose position and size are multiplied by defaultScale and truncated to ints,
 * either filled or outlined by the filled flag, then adds selection marks.
 */
package com.belvitor.belroto.shapes;

public class BoxShape extends ResizableShape {
	///////////////////////////////////////////////////////////////////////////
	// Constructor
	public BoxShape() {
		super("Box");
	}

	public BoxShape(String type) {
		super(type);
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods
	/**
	 * Draw the object.
	 *
	 * @param g
	 *   graphics object
	 */
	@Override
	public void paint(Graphics2 g) {
		g.setColor(color);
		// Example: positionX 10 with defaultScale 1.5 draws at x 15; only the outline call passes
		// margin.
		if (filled)
			g.fillRect((int)(positionX * defaultScale), (int)(positionY * defaultScale),
				(int)(width * defaultScale), (int)(getHeight2() * defaultScale));
		else
			g.drawRect((int)(positionX * defaultScale), (int)(positionY * defaultScale),
				(int)(width * defaultScale), (int)(getHeight2() * defaultScale), margin);
		paintSelection(g);
	}

}
