package com.belvitor.belroto.shapes;

import java.awt.Color;

/**
 * Global factory reached through the static instance, which must be set before use. Creation is
 * asynchronous and goes through a callback.
 */
public abstract class ShapeFactory2
{
	public static ShapeFactory2 instance;
	
	protected ShapeFactory2()
	{
	}

	/**
	 * Create a new shape for the given tool
	 * 
	 * @param tool the tool that will create the new shape
	 * @param color the color of the new shape
	 * @param initialWidth the initial width
	 * @param callback receives the result
	 */
	public abstract void create(String tool, Color color, int initialWidth, final ShapeCallback callback);
	
}
