package com.belvitor.belroto.shapes;

/**
 * Paints a shape on behalf of its canvas (the XOR renderer uses it to draw and erase a shape
 * being dragged).
 */
public interface ShapeVisitor {
	/**
	 * One visitor can paint any shape because the shape is passed in.
	 */
	void visit(Shape2 shape, Graphics2 graphics);
}
