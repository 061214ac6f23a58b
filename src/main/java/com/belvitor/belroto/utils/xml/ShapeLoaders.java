package com.belvitor.belroto.utils.xml;

/**
 * The hook the canvas calls before it reads a whiteboard file. Both loaders (XmlShapeLoader and
 * ShapeListLoader) are created per file and keep no shared state, so there is nothing to set up.
 */
public final class ShapeLoaders {

	private ShapeLoaders() {
	}

	/**
	 * Does nothing, so calling it more than once changes nothing.
	 */
	public static void init() {
	}
}
