package com.belvitor.belroto.shapes;

/**
 * Base for shapes drawn inside their bounds: besides the MOVE handle they show the eight
 * resize handles when selected.
 */
public abstract class ResizableShape extends AbstractShape {

	protected ResizableShape(String type) {
		super(type);
		// Every subclass gets the resize handles, and this constructor offers no way to leave them
		// out.
		addHandles(ShapeAction.RESIZE);
	}

	/**
	 * Nothing beyond the common attributes to reset.
	 */
	@Override
	protected void reset() {
	}
}
