package com.belvitor.belroto.shapes;

import com.belvitor.belroto.Utilities;

import java.util.StringTokenizer;

/**
 * Represents a single clear command with an optional numeric argument. It cannot be drawn.
 */
public final class ClearShape extends AbstractShape {

	///////////////////////////////////////////////////////////////////////////
	// Constructors
	public ClearShape() {
		super("Clear");
	}

	@Override
	public final void paint(Graphics2 g) {
		throw new UnsupportedOperationException("Clear cannot be drawn");
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods

	@Override
	public final String toString() {
		String str = "Clear";
		if (!Utilities.isBlank(bodyText))
			str += ":" + bodyText;
		return str;
	}

	/**
	 * Parses a clear text block (e.g. 'Clear', or 'Clear:800'). Looks for a single argument value.
	 *
	 * @param data
	 *   String starting with a clear header.
	 *
	 * @return rest of string after clear block finishes.
	 */
	@Override
	public final String parseText(String data) throws ShapeException {
		// Only the first two colon-separated fields are read, e.g. "Clear:800" gives type "Clear"
		// and argument "800".
		StringTokenizer tokens = new StringTokenizer(data, ":");
		try {
			type = tokens.nextToken();
			if (tokens.hasMoreTokens())
				bodyText = tokens.nextToken();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ShapeException(e);
		}

		// Passing an empty delimiter set returns the rest of the input unchanged, including its
		// leading colon; null means nothing follows.
		return tokens.hasMoreTokens() ? tokens.nextToken("") : null;
	}

	public final boolean isArgumentEmpty() {
		return Utilities.isBlank(bodyText);
	}

	public final Integer getArgumentAsInt() {
		// Throws NumberFormatException when the argument is not blank and not an integer.
		return Utilities.isBlank(bodyText) ? null : Integer.parseInt(bodyText);
	}

	/**
	 * Nothing to reset.
	 */
	@Override
	protected final void reset() {
	}
}
