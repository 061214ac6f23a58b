package com.belvitor.belroto.client.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseListener;
import java.util.Hashtable;

/**
 * This class provides the ability to attach tooltips to a component or area of a
 * component.  The tooltip will be shown when the mouse is moved and kept still
 * over the component for a short period of time.  It will be hidden when the mouse
 * is moved again.
 */
public final class BubbleHelper
{
	private BubbleWindow bubbleWindow;
	private long delayMillis = 500;
	/**
	 * Maps each component to its single HoverListener2, so attaching twice reuses one listener.
	 */
	private Hashtable listeners = new Hashtable();

	/**
	 * The constructor creates a new BubbleHelper instance with a default main frame.
	 */
	public BubbleHelper() { this(null); }

	/**
	 * The constructor creates a new BubbleHelper instance that associates with
	 * the specified Frame.
	 * @param mainFrame parent frame (Frame).
	 */
	public BubbleHelper(Frame mainFrame)
	{
		// With no frame given, a hidden owner frame is created so that the bubble window always
		// has a parent.
		if (mainFrame == null) mainFrame = new Frame("BubbleHelper");
		bubbleWindow = new BubbleWindow(mainFrame);
	}

	/**
	 * Sets the background color of the floating bubble to specified color.  The default
	 * color is the default window color.
	 * @param c color to set (Color).
	 */
	public final void setBackground(Color c) { bubbleWindow.background = c; }

	/**
	 * Sets the amount of time (in millis).  This is the delay between the still mouse and
	 * display of the tooltip.
	 * @param ln number of millis (long).
	 */
	public final void setDelay(long ln)
	{
		// Delays below 100 ms are raised to 100.
		if (ln < 100) ln = 100;
		delayMillis = ln;
	}

	/**
	 * Gets the time (in millis) between when the mouse comes to a stop and the time
	 * when the tooltip will be displayed.
	 * @return millis (long).
	 */
	public final long getDelay() { return delayMillis; }

	/**
	 * This method attaches the specified bubble text to the specified component.
	 * @param c component to attach to (Component).
	 * @param hoverKey hover key (String).
	 * @return handle to the hover listener (MouseListener).
	 */
   	public final MouseListener attachTooltip(Component c, String hoverKey)
   	{
		HoverListener2 hl = (HoverListener2)listeners.get(c);
		if (hl == null)
		{
			hl = new HoverListener2(c, bubbleWindow, hoverKey, this);
			listeners.put(c, hl);
			try
			{
 				// Removing first guards against the same listener being registered twice on the
 				// component.
 				c.removeMouseListener(hl);
  				c.removeMouseMotionListener(hl);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
			    c.addMouseListener(hl);
				// Motion events are only tracked for components that are a TooltipSource.
				if (c instanceof TooltipSource) c.addMouseMotionListener(hl);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
				// On failure null is returned, but the entry stays in the map, so a later call
				// only updates its key.
				hl = null;
			}
		}
		else
		{
			// Already attached: only the key changes, so no second listener is added.
			hl.hoverKey = hoverKey;
            		
		}
			
		return hl;
	}        
}
