package com.belvitor.belroto.client.ui;

import java.awt.Canvas;
import java.awt.Graphics;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class provides an interface for use with the buffer strategy methods.
 */
final class BufferStrategyHelper {

	/**
	 * Buffer strategy methods are looked up reflectively, so on a runtime without them
	 * isSupported() is false.
	 */
	private static Method createStrategyMethod;
	private static Method getStrategyMethod;
	private static Method drawGraphicsMethod;
	static Method showMethod;
	private static Method restoredMethod;
	private static Method lostMethod;

	private static boolean supported;

	static {
		try 
		{
			createStrategyMethod = BufferedCanvas.class.getMethod("createBufferStrategy", int.class);
			getStrategyMethod = BufferedCanvas.class.getMethod("getBufferStrategy", null);

			Class clazz = Class.forName("java.awt.image.BufferStrategy");
			
			drawGraphicsMethod = clazz.getMethod("getDrawGraphics", null);
			showMethod = clazz.getMethod("show", null);
			restoredMethod = clazz.getMethod("contentsRestored", null);
			lostMethod = clazz.getMethod("contentsLost", null);
			
			// Set only after every lookup succeeds; any failure leaves support off.
			supported = true;
		} 
		catch (SecurityException e1) 
		{
		} 
		catch (NoSuchMethodException e1) 
		{
		} 
		catch (ClassNotFoundException e1) 
		{
		}
	}

	/**
	 * This method tells whether or not the underlying implementation supports buffer
	 * strategy.
	 * @return true if buffer strategy is supported, false otherwise (boolean).
	 */
	public static boolean isSupported() { return supported; }

	private Canvas canvas;
	private boolean initialized;
	Object strategyObject;

	/**
	 * The constructor initializes a new buffer instance for the specified canvas.
	 * @param anAwtCanvas canvas being buffer (Canvas).
	 */
	public BufferStrategyHelper(Canvas anAwtCanvas) 
	{
		canvas = anAwtCanvas;
		createStrategy();
	}

	/**
	 * This method creates the new buffer strategy for the current canvas.
	 */
	final void createStrategy() 
	{
		try
		{
			if (initialized) return;
			// Requests two buffers. initialized is set only after success, so a failed attempt is
			// retried on the next paint.
			createStrategyMethod.invoke(canvas, new Object[] { new Integer(2) }); 
			initialized = true;
    			
			getStrategy();
		}
		catch (SecurityException e1) {}
		catch (IllegalArgumentException e1) {}
		catch (IllegalAccessException e1) {}
		catch (InvocationTargetException e1) {}
	}

	/**
	 * This method gets the buffer strategy object for the canvas being buffered.
	 * @return strategy object (Object).
	 */
	private Object getStrategy() throws IllegalAccessException, InvocationTargetException 
	{
		if (strategyObject == null) 
		{
			// The strategy is fetched once and cached for all later calls.
			strategyObject = getStrategyMethod.invoke(canvas, null);
		}
		return strategyObject;
	}

	/**
	 * This method gets the drawing graphics for the buffer.
	 * @return drawing graphics (Graphics).
	 */
	final Graphics getDrawGraphics() throws IllegalAccessException, InvocationTargetException 
	{
		return (Graphics) drawGraphicsMethod.invoke(getStrategy(), null);
	}

	/**
	 * This method determines if the contents have been restored.
	 * @return true if contents have been restored, false otherwise (boolean).
	 */
	public final boolean isRestored() throws IllegalAccessException, InvocationTargetException 
	{
		return ((Boolean) restoredMethod.invoke(getStrategy(), null)).booleanValue();
	}

	/**
	 * This method determines if the contents have been lost.
	 * @return true if contents have been lost, false otherwise (boolean).
	 */
	public final boolean isLost() throws IllegalAccessException, InvocationTargetException 
	{
		return ((Boolean) lostMethod.invoke(getStrategy(), null)).booleanValue();
	}

}
