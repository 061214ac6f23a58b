package com.belvitor.belroto.shapes;

import java.util.StringTokenizer;

/**
 * A marker shape that records a redo step. It keeps only its type and cannot be painted.
 */
public final class RedoShape extends AbstractShape
{

	public RedoShape() {
		super("Redo");
	}

	@Override
	public final void paint(Graphics2 g) {
		throw new UnsupportedOperationException("Redo cannot be drawn");
	}

	@Override
	public final String toString() {
		return "Redo";
	}

	@Override
	public final String parseText(String context) throws ShapeException {
		StringTokenizer tokens = new StringTokenizer(context, ":");
		try {
			// An empty context has no first token, so the NoSuchElementException is wrapped in a
			// ShapeException.
			this.type = tokens.nextToken();
		} catch (Exception e) {
			throw new ShapeException(e);
		}
		// The remainder keeps its leading colon, so "Redo:x" gives ":x". A bare "Redo" or "Redo:"
		// gives null.
		return tokens.hasMoreTokens() ? tokens.nextToken("") : null;
	}

	@Override
	protected final void reset() {
	}
}
