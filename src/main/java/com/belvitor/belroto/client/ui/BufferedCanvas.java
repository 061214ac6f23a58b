package com.belvitor.belroto.client.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;

/**
 * This canvas object provides a double buffer for displaying images.
 */
public abstract class BufferedCanvas extends Canvas
{
	private Image buffer;
	private BufferStrategyHelper strategy;
	private volatile boolean resized;

	/**
	 * The constructor initializes a buffered canvas.  A new buffer helper will be
	 * created if buffer strategies are supported.
	 */
	public BufferedCanvas()
	{
		if (BufferStrategyHelper.isSupported()) initStrategy();
	}

	/**
	 * The initStrategy method initializes a new buffer strategy helper for accelerated
	 * buffered drawing.
	 */
	private void initStrategy() 
	{
		// The first call builds the helper; later calls retry creating the strategy, which returns
		// at once once initialized.
		if ((null == strategy) || resized) { resized = false; strategy = new BufferStrategyHelper(this); }
		else strategy.createStrategy();
	}

	/**
	 * A strategy whose buffers were made before a resize shows nothing once the canvas is back at
	 * their size (a hidden notes frame shrinks and grows again), so it is made anew at the next
	 * paint, on the thread that paints.
	 */
	@Override
	public void reshape(int x, int y, int width, int height)
	{
		if ((width != getWidth()) || (height != getHeight())) resized = true;
		super.reshape(x, y, width, height);
	}

	/**
	 * The update method paints the accelerated buffer graphics object in the given graphics
	 * object at the current location in the parent component.
	 * @param aGraphics AWT graphics context (Graphics).
	 */
	@Override
	public final void update(Graphics aGraphics) { paint(aGraphics); }

	/**
	 * This method draws the specified content in the given graphics context.
	 * @param aGraphics graphics context (Graphics).
	 */
	@Override
	public final void paint(Graphics aGraphics) 
	{
		if (!isShowing()) return;
		Dimension size = size();
		// A zero-sized canvas cannot back a buffer, so painting is skipped.
		if ((size.getWidth() == 0) || (size.getHeight() == 0)) return;

		if (BufferStrategyHelper.isSupported()) 
		{
			try
			{
				initStrategy();
				do 
				{
					// Redraw while the contents were restored mid-frame, then present; repeat the
					// whole frame if the contents were lost.
					do
					{
						Graphics g = null;
						try 
						{
							g = strategy.getDrawGraphics();
							g.setClip(aGraphics.getClip());
							paintContent(g);
						} 
						finally 
						{
							if (g != null) g.dispose();
						}
					}
					while (strategy.isRestored());
					BufferStrategyHelper.showMethod.invoke(strategy.strategyObject, null);
				} 
				while (strategy.isLost());
			}
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e) 
			{
				e.printStackTrace();
				Throwable t = e.getTargetException();
				// Unchecked failures from the strategy call are rethrown unwrapped so callers see
				// the original exception.
				if (t instanceof RuntimeException) throw (RuntimeException) t;
				else throw new RuntimeException(t);
			}
			return;
		}

		Graphics g = aGraphics;
		Dimension d = getSize();
		// The fallback image buffer is recreated whenever its size no longer matches the canvas.
		if ((buffer == null) || (buffer.getHeight(null) != d.height) || (buffer.getWidth(null) != d.width)) buffer = createImage(d.width, d.height);
		if (buffer != null) 
		{
			g = buffer.getGraphics();
			g.setClip(aGraphics.getClip());
			paintContent(g);
			aGraphics.drawImage(buffer, 0, 0, null);
		}
	}

	/**
	 * Subclasses implement this method to paint their content in the given
	 * <tt>Graphics</tt> object.
	 * @param aGraphics AWT graphics context (Graphics).
	 */
	public abstract void paintContent(Graphics aGraphics);
}
