package com.belvitor.belroto.shapes;

import java.util.StringTokenizer;

/**
 * A marker shape that records an undo step. It keeps only its type and cannot be painted.
 */
public final class UndoShape extends AbstractShape
{

	public UndoShape() {
		super("Undo");
	}

	@Override
	public final void paint(Graphics2 g) {
		// Callers must not paint this shape. Anything that paints every shape has to skip it.
		throw new UnsupportedOperationException("Undo cannot be drawn");
	}

	@Override
	public final String toString() {
		return "Undo";
	}
	
	// ---------------------------- File i/o methods -------------------------

	/**
	 * @param context the serialized shape
	 * @return the text following the type, or null
	 * @throws ShapeException
	 */
	@Override
	public final String parseText(String context) throws ShapeException {

		// Only the type token is read. No position or size is expected.
		StringTokenizer tokens = new StringTokenizer(context, ":");

		try {
			this.type = tokens.nextToken();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ShapeException(e);
		}

		String body = null;
		
		// Everything after the first colon is returned unchanged.
		if (tokens.hasMoreTokens()) {
			// don't use tokenizer.  may have ":" in note
			body = tokens.nextToken("");
		}
		
		return body;
	}


	@Override
	protected final void reset() {
	}

}
