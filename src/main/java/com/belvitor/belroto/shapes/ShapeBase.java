package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A composite shape that holds child shapes and serializes them within its own tags.
 */
public abstract class ShapeBase extends AbstractShape implements
                        ShapeFactory4 {

	protected ShapeManager children = new ShapeManager();

	protected ShapeBase(String type) {
		super(type);
	}

	/** Returns true */
	@Override
	public final boolean isComposite() {
		return true;
	}

	/**
	 * Creates a shape from its type text or parameter map and adds it to the children.
	 */
	@Override
	public final Shape2 createShape(ClientView canvas, String shapeType, Map params)
			throws ShapeException {
		Shape2 shape = null;
		// The shape is created with the given canvas but then given this shape's canvas.
		if ((shape = ShapeFactory.createShapeFromName(canvas, shapeType, null,
				0)) != null) {
			shape.setCanvas(this.canvas);
		}
		// When the factory returns null, nothing is added and null is returned.
		if (shape == null) {
			return null;
		}
		if (params != null) {
			shape.loadFromMap(params, null);
		}
		else if (shapeType.indexOf(":") > 0) {
			shape.parseText(shapeType);
		}
		// The shape is added even if neither a map nor colon-separated text was given.
		this.addChild(shape);
		return shape;
	}

	/**
	 * Adds a shape to the children of this shape.
	 */
	public void addChild(Shape2 Shape2Add) {
		children.addShape(Shape2Add);
	}

	/**
	 * Not supported; always throws UnsupportedOperationException.
	 */
	public Shape2 insertChild(Shape2 newShape, boolean firstContainer,
			boolean needUpdate) {
		throw new UnsupportedOperationException("Method not implemented");
	}
	
	/**
	 * Returns the child shapes of this shape.
	 */
	public Vector getChildren() {
		return children.getShapes();
	}

	/**
	 * Serializes the open tag, the body, every child and the close tag.
	 * @see com.belvitor.belroto.shapes.Shape2#serialize()
	 */
	@Override
	public final String serialize() {
		StringBuffer sb = new StringBuffer(128);
		sb.append(openTag());
		sb.append(getBody());
		// Children are written in manager order between the body and the close tag, each with its
		// own tags.
		List shapeList = getChildren();
		if (shapeList != null) {
			for (int i = 0; i < shapeList.size(); i++) {
				sb.append(((Shape2) shapeList.get(i)).serialize());
			}
		}
		sb.append(closeTag());
		return sb.toString();
	}
	
}
