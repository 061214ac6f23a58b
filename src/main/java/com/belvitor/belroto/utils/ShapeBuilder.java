/*
 * Builds drawing shapes from element callbacks: startElement, addText and endElement must arrive
 * in document order. Composite shapes sit on the openShapes stack while their children are read. A
 * child is created by the top shape when that shape is a ShapeFactory4, and an element seen with
 * an empty stack goes to the RootShape factory. getCompletedShapes returns only WebShare,
 * WebFormData and PowerPointShare shapes and closed SlideBreak composites.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.RootShape;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.shapes.ShapeFactory4;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public final class ShapeBuilder {

	private final Stack openShapes;
	/**
	 * The map from the latest startElement, shared with the caller; assignId writes into it and
	 * endElement clears it.
	 */
	private Map attributes;
	private Vector completedShapes = new Vector();
	private ClientView context;
	private RootShape factory;
	private List shapes = new ArrayList();

	public ShapeBuilder(ClientView context, RootShape factory) {
		this.factory = factory;
		this.context = context;
		openShapes = new Stack();
	}

	public final void startElement(String type, Map attributes) throws ShapeException {
		this.attributes = attributes;
		if (type.equals("FONT")) {
			// FONT and POINT need an open shape; with an empty stack, peek throws
			// EmptyStackException to the caller.
			Shape2 shape = (Shape2) openShapes.peek();
			shape.setFont(
				new Font( (String) attributes.get("family"),
					Integer.parseInt( (String) attributes.get("style")),
					Integer.parseInt( (String) attributes.get("size"))));
		}
		else if (type.equals("POINT")) {
			int x = Integer.parseInt( (String) attributes.get("x"));
			int y = Integer.parseInt( (String) attributes.get("y"));
			((Shape2) openShapes.peek()).moveTo(x, y);
		}
		else if (type.equals("whiteboard")) {
			// nothing to build for the whiteboard element
		}
		else if (type.equals("WebShare") || type.equals("WebFormData") 
			|| type.equals("PowerPointShare")
		) {
			Shape2 result = createShape(type);
			result.loadFromMap(attributes, null);
			completedShapes.addElement(result);
			return;
		}
		else {

			Shape2 result = null;
			// A child under a top shape that is not a ShapeFactory4 gets no result and is dropped,
			// without assignId.
			if (openShapes.size() > 0) {
				Shape2 shape = (Shape2) openShapes.peek();
				if (shape instanceof ShapeFactory4) {
					assignId();
					result = ((ShapeFactory4) shape).createShape(context, type, attributes);
				}
			}
			else {
				result = createShape(type);
			}
			if (result == null) {
                return;
			}
			else if (result.isComposite()) {
				openShapes.push(result);
				shapes.add(result);
			}
			else if (result.isEditable()) {
				shapes.add(result);
			}

		}
	}

	private Shape2 createShape(String type) throws ShapeException {
		assignId();
		return factory.createShape(context, type, attributes);
	}

	/**
	 * A blank or integer id is replaced by a random one, with the old value kept under "origId";
	 * id "7" becomes a random id with origId "7".
	 */
	private void assignId() {
		String id = (String)attributes.get("id");
		if (Utilities.isBlank(id) || Utilities.isInt(id)) {
			String userAgent = Utilities.randomId();
			attributes.put("id", userAgent);
			attributes.put("origId", id);
		}
	}

	/**
	 * Blank text, or text with no open shape, is ignored. Otherwise the top shape loads it with
	 * the last startElement's map, which is already cleared if an endElement came in between.
	 */
	public final void addText(String text) {
		if (openShapes.size() > 0) {
			if (Utilities.isBlank(text)) {
				return;
			}
			Shape2 shape = (Shape2) openShapes.peek();
			shape.loadFromMap(attributes, text);
		}
	}

	public final void endElement(String name) {
		try {
			if (!name.equalsIgnoreCase("POINT")) {
				if (openShapes.size() > 0) {
					Shape2 shape = (Shape2) openShapes.peek();
					if (name.equals(shape.getType())) {
						if (shape.isComposite()) {
							openShapes.pop();
						}
					}

					// Add slide break to completed shapes as we go
					if ("SlideBreak".equals(shape.getType()) && name.equals(shape.getType())) {
						completedShapes.addElement(shape);
					}
				}
			}
			attributes.clear();
		}
		catch (Exception ex ) {
			ex.printStackTrace();
		}
	}

	public final Vector getCompletedShapes() {
		return completedShapes;
	}
}
