/*
 * A slide-navigation request whose text form is the type, a colon and a direction name. toString
 * writes that form, parseText reads it back and hands any remaining text to the caller, and paint
 * always throws.
 */
package com.belvitor.belroto.shapes.command;

import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.Graphics2;
import com.belvitor.belroto.shapes.ShapeException;

import java.util.StringTokenizer;

/**
 * A request to move the board to the next or the previous slide ("Navigation:NEXT").
 * It cannot be painted.
 */
public final class NavigationShape extends AbstractShape {

	public enum Direction { NEXT, PREVIOUS }

	private Direction direction;

	public NavigationShape(Direction direction) {
		super("Navigation");
		this.direction = direction;
	}

	public final Direction getDirection() {
		return direction;
	}

	@Override
	public final void paint(Graphics2 g) {
		throw new UnsupportedOperationException("Navigation cannot be drawn");
	}

	@Override
	public final String toString() {
		return type + ":" + direction;
	}

	@Override
	public final String parseText(String text) throws ShapeException {
		// A missing token (NoSuchElementException) or an unknown direction name
		// (IllegalArgumentException) is wrapped in ShapeException.
		StringTokenizer tokens = new StringTokenizer(text, ":");
		try {
			type = tokens.nextToken();
			direction = Direction.valueOf(tokens.nextToken());
		} catch (Exception e) {
			throw new ShapeException(e);
		}
		// nextToken("") returns the rest unsplit from just after the direction:
		// "Navigation:NEXT:x:y" gives ":x:y" with its colon, while "Navigation:NEXT" or
		// "Navigation:NEXT:" gives null.
		return tokens.hasMoreTokens() ? tokens.nextToken("") : null;
	}

	@Override
	protected final void reset() {
	}
}
