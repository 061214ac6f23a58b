package com.belvitor.belroto.utils.links;

import java.awt.Point;

/**
 * The screen box where a link was last drawn, with its command and text, for mouse hit tests.
 */
final class LinkRegion
{
	Point topLeft;
	Point bottomRight;
	String command;
	String text;

	LinkRegion(int x1, int y1, int x2, int y2, String command, String text)
	{
		// The corners are stored as given; nothing checks that x1 <= x2 or y1 <= y2.
		topLeft = new Point(x1, y1);
		bottomRight = new Point(x2, y2);
		this.command = command;
		this.text = text;
	}
}
