package com.belvitor.belroto.shapes;

/**
 * An ellipse inside the shape bounds, outlined or filled (tools Oval and OvalFill).
 */
public class OvalShape extends ResizableShape {

	public OvalShape() {
		super("Oval");
	}

	public OvalShape(String type) {
		super(type);
	}

	/**
	 * Draw the object, scaled by defaultScale like BoxShape.
	 */
	@Override
	public void paint(Graphics2 g) {
		g.setColor(color);
		// Position and size are scaled and then truncated to int. For example, 7 at scale 1.5
		// draws as 10.
		int x = (int)(positionX * defaultScale), y = (int)(positionY * defaultScale);
		int w = (int)(width * defaultScale), h = (int)(getHeight2() * defaultScale);
		if (filled)
			g.fillOval(x, y, w, h);
		else
			g.drawOval(x, y, w, h);
		paintSelection(g);
	}
}
