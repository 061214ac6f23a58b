package horst.webwindow.scroll;

import horst.webwindow.WebWindowUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An instance of this class models the behavior of a scrollViewport.<p>
 *
 * A scrollViewport is a class that is able to view a non-scrolling component.
 */
public final class Viewport extends Container implements ComponentListener
{
	/**	
	 * All components being attached as watchers waiting for notification in case
	 * the viewport changes.
	 */
	Vector listeners = new Vector();
										
	/**
	 * The view sits at (-x, -y) inside this container, so scrolling moves the child rather than
	 * the viewport.
	 */
	Component view;

	/**
	 * Keeps viewport's point of view.
	 */
	Point viewPosition = new Point();
	
	/**	
	 * Offscreen area used if using doublebuffering.
	 */
	Image backBuffer;	
	
	/**	
	 * State about whether viewport has been initialized.
	 */
	private boolean initialized;

	public Viewport()
	{
		new Point();
		// With a null layout and an empty doLayout, the view's bounds change only through
		// setViewPosition and ScrollLayout, never during validation.
		setLayout(null);
		setBackground(Color.white);
		addComponentListener(this);	
		initialized = false;
	}
	
	public final void componentHidden(ComponentEvent event)
 	{
 	}
 	
	public final void componentMoved(ComponentEvent event)
 	{
 	}
 	
	public final void componentResized(ComponentEvent event)
 	{
 		// 0: viewport resized
 		notifyListeners(0);
 	}
 	
	public final void componentShown(ComponentEvent event)
 	{
 	}

	public final void doLayout()
 	{
 	}

	/**	
	 * Returns point of view which is the top left corner of
	 * the visible area of component view.
	 */
	public final Point getViewPosition()
	{
		// Returns the live Point. Changes made to it alter the stored position without moving the
		// view or notifying listeners.
		return viewPosition;
	}

	/**	
	 * Returns currently visible area of view.
	 */
	public final Rectangle getVisibleArea()
	{
		Dimension dim = getSize();
		Point p = viewPosition;
		return new Rectangle(p.x, p.y, dim.width, dim.height);
	}
	
	/**	
	 * Notifies all registered ViewportListener's.
	 * @param id kind of notification.
	 * @see ViewportEvent
	 */
	private void notifyListeners(final int id)
	{
		// Listeners run later on the event queue, each with its own event, and see the listener
		// list as it is at that time.
		WebWindowUtil.invokeLater(new Runnable() { 
			public final void run() {
				Enumeration elements = listeners.elements();	
				while (elements.hasMoreElements()) {
					ViewportListener vl = (ViewportListener)elements.nextElement();
					ViewportEvent evt = new ViewportEvent(Viewport.this, id);
					vl.viewportChanged(evt);
				}
			}
		});
	}

	/** 
	 * Renders the clipped view of the viewport.
	 * @param g the graphics the view's drawn with.
	 */
	public final void paint(Graphics g)
	{
		Dimension d = getSize();

		// Nothing is drawn while either dimension is zero or negative.
		if (!(d.width > 0 && d.height > 0)) {
			return ;
		}

		g.getClipBounds();

		if (view != null && view.isVisible()) {
			// clear background before painting
			g.setColor(getBackground());
			g.fillRect(0, 0, d.width, d.height);

			// The current clipped area to paint on.
			Rectangle clipRect = g.getClipBounds();	
			// Bounds of the view, moved by the view position.
			Rectangle visibleRect = view.getBounds();

			view.getLocation();
			
			// Restrict the clip to the viewport's size
			g.clipRect(clipRect.x, clipRect.y, d.width, d.height);
			// The view's bounds start at (-x, -y), so this translation puts the scrolled part of
			// the view at the viewport's origin.
			g.translate(visibleRect.x, visibleRect.y);
			view.paint(g);


		}
	}

	/**	
	 * Determines shift necessary to show given part of component.
	 * @param targetOrigin begin of area that will be shown, if possible.
	 * @param targetSize size of area that will be shown, if possible.
	 * @param visibleOrigin begin of visible area.
	 * @param visibleSize size of visible area.
 	 */
	private static int computeOffset(int targetOrigin, int targetSize, int visibleOrigin, int visibleSize)
	{
		// A positive result moves the view position back and a negative one moves it forward,
		// because scrollToRect subtracts it. For example, with a visible range of 0..300, a target
		// at 250 of size 100 gives -50 and a new position of 50, aligning the ends.
		int shift = 0;
		if (targetOrigin >= visibleOrigin && (targetOrigin + targetSize) <= (visibleOrigin + visibleSize)) { // target inside visible area
			return 0;
		} else if (targetOrigin < visibleOrigin && (targetOrigin + targetSize) > (visibleOrigin + visibleSize)) { // target covers visible area
			return 0;
		} else if (targetOrigin > visibleOrigin && targetOrigin < (visibleOrigin + visibleSize)
					&& (targetOrigin + targetSize) > (visibleOrigin + visibleSize) 
					&& targetSize <= visibleSize) { // target reaches past the end and fits: align ends
			shift = (targetOrigin + targetSize) - (visibleOrigin + visibleSize);
				return -shift;
		} else if (targetOrigin > visibleOrigin && targetOrigin < (visibleOrigin + visibleSize)
					&& (targetOrigin + targetSize) > (visibleOrigin + visibleSize) 
					&& targetSize > visibleSize) { // target reaches past the end and is larger: align begins
			shift = targetOrigin - visibleOrigin;
			return -shift;
		} else if (targetOrigin < visibleOrigin) { // target begins before visible area
			shift = visibleOrigin - targetOrigin;
			return shift;
		} else if (targetOrigin < visibleOrigin && (targetOrigin + targetSize) < visibleOrigin) { // target completely before visible area
			shift = visibleOrigin - targetOrigin;
			return shift;
		} else if (targetOrigin >= (visibleOrigin + visibleSize)
					&& targetSize <= visibleSize) { // target completely after visible area and fits: align ends
			// For example, with a visible range of 0..300, a target at 400 of size 50 gives 150,
			// so position 150 ends the visible range where the target ends.
			shift = targetOrigin - (visibleOrigin + visibleSize - targetSize);
			return -shift;
		} else if (targetOrigin >= (visibleOrigin + visibleSize)
					&& targetSize > visibleSize) { // target completely after visible area and is larger: align begins
			shift = targetOrigin - visibleOrigin;
			return -shift;
		}

		return 0;
	}
	
	/**	
	 * Scrolls viewport if rectangle is not in visible area.
	 * @param targetRect the rectangle to be made visible.
	 */
	public final void scrollToRect(Rectangle targetRect)
	{
		Component viewComponent = view;
		if (viewComponent == null) {
			return;
		}

		Rectangle visibleRect = getVisibleArea();
		
		// Determine how much to shift horizontally.
		int horizontalShift = computeOffset(targetRect.x, targetRect.width, visibleRect.x, visibleRect.width);

		// Determine vertical shift.
		int verticalShift = computeOffset(targetRect.y, targetRect.height, visibleRect.y, visibleRect.height);

		if (horizontalShift != 0 || verticalShift != 0) {
			// Moving is necessary: applying shiftings:
			Point vp = viewPosition;
			// The new position is not clamped here.
			setViewPosition(vp.x - horizontalShift, vp.y - verticalShift);
		}	
	}

	/**	
	 * Sets viewport's view to passed component.
	 * @param component that is the new view.
	 */
	public final void setView(Component component)
	{
		// The viewport holds at most one child. A null component leaves it empty, and
		// setViewPosition then does nothing.
		removeAll();
		view = component;
		if (view != null) {
			add(view);
		}
	}
		
	/**	
	 * Sets point of view which is the top left corner of visible area.
	 * @param x the x-position that is begin of the viewed area.
	 * @param y the y-position that is begin of the viewed area.
	 */
	final void setViewPosition(int x, int y)
	{
		// Without a view, the position stays as it is and no event is sent.
		if (view != null) {
			viewPosition.x = x;
			viewPosition.y = y;

			// The view moves opposite to the position.
			view.setLocation(-x, -y);
			// 1: view position changed
			notifyListeners(1);
		}
	}
	
	/**	 
	 * Paints without clearing the background first.
	 *
	 * @param g the graphics used to paint.
	 */
	public final void update(Graphics g)
	{
		paint(g);
	}
}
