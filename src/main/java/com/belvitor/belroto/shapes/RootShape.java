package com.belvitor.belroto.shapes;

/**
 * The unnamed composite at the top of a loaded whiteboard: loaders create every top-level shape
 * through it.
 */
public final class RootShape extends ShapeBase {

	public RootShape() {
		// The type "whiteboard" is the same name ShapeBoard.toXml writes as the root element.
		super("whiteboard");
	}

	/**
	 * The root itself is never drawn.
	 */
	@Override
	public void paint(Graphics2 g) {
	}

	@Override
	protected void reset() {
	}
}
