package horst.webwindow.scroll;

import horst.webwindow.WebWindowUtil;
import horst.webwindow.event.ScrollWheelListener;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Provides a scrolled view on a window/panel.<p>
 *
 * An instance of a scrollPane provides a view on a component that
 * exceeds the visible thus clipped area of this view. Two scrollbars
 * allow a user to scroll the component.
 * According scrollbars can be displayed depending whether the viewed
 * component exeedes its view.
 * A scrollpane is instantiated by passing two adjustables.
 */
public class ScrollPane extends Panel implements ViewportListener, AdjustmentListener
{
	/**
	 * Both axes use the same values, 0 to 2. With ALWAYS ScrollLayout always shows the bar, with
	 * NEVER never; with WHEN_NEEDED a bar is shown when the view is larger than the pane or already
	 * scrolled on that axis.
	 */
	public static final int HORIZONTAL_ALWAYS_SHOWING 	= 0;
	public static final int HORIZONTAL_NEVER_SHOWING 	= 1;
	public static final int HORIZONTAL_WHEN_NEEDED_SHOWING = 2;	
	
	public static final int VERTICAL_ALWAYS_SHOWING 	= 0;
	public static final int VERTICAL_NEVER_SHOWING 		= 1;
	public static final int VERTICAL_WHEN_NEEDED_SHOWING 	= 2;

	/**	
	 * Components of the adjustables controling scrolling.
	 */
	private Component hScrollComponent, vScrollComponent;

	/**	
	 * Adjustables used for scrolling.
	 */
	Adjustable hAdjustable, vAdjustable;

	/**
	 * viewport shown by ScrollPane
	 */
	private Viewport viewport;

	/**
	 * Size of the offscreen image.
	 */
	private Dimension lastSize;

	/**
	 * Graphics of the offscreen image.
	 */
	private Graphics offscreenGraphics;

	/**	
	 * Offscreen area to use for doubblebuffering.
	 */
	private Image offscreenImage;

	/**
	 * Policies deciding whether to display a horizontal or/and a vertical scrollbar.
	 */
	int horizontalPolicy, verticalPolicy;

	/**	
	 * Flag indicating if doublbuffering.
	 */
	private boolean doubleBuffered;

	/**	
	 * Indicates how much the scrollbars are scrolled.
	 */
	Point scrollPosition;
	/**
	 * Creates ScrollPane containing components controlling scrolling.
	 * @param h the horizontal scrollbar.
	 * @param v the vertical scrollbar.
	 */
	public ScrollPane(Adjustable h, Adjustable v)
	{
		// Each argument must be a Component as well as an Adjustable, or the cast throws
		// ClassCastException.
		hAdjustable = h;
		hScrollComponent = (Component)hAdjustable;

		vAdjustable = v;
		vScrollComponent = (Component)vAdjustable;

		// adjustmentValueChanged reads viewport without a null check, so setViewport must be
		// called before either bar can fire.
		hAdjustable.addAdjustmentListener(this);
		vAdjustable.addAdjustmentListener(this);

		// Wheel-Support:
		addMouseWheelListener(new ScrollWheelListener(vAdjustable));

		// Normally always set.
		doubleBuffered = true;
		scrollPosition = new Point();

		// Set defaults.
		horizontalPolicy = HORIZONTAL_WHEN_NEEDED_SHOWING;
		verticalPolicy = VERTICAL_WHEN_NEEDED_SHOWING;
	}

	public void adjustmentValueChanged(final AdjustmentEvent event)
	{
		Object source;
		source = event.getSource();

		if (source == hScrollComponent || source == vScrollComponent) {
			// Direct the scroll-event to the appropriate viewport
			int scrollAmount;
			Dimension d = viewport.getSize();
			// A block step is the viewport's full width or height, and a unit step is a tenth of
			// it. For example, a 400 pixel high viewport scrolls 400 per block and 40 per unit.
			scrollAmount = (source != vScrollComponent) ? d.width : d.height;

			if (event.getAdjustmentType() == AdjustmentEvent.UNIT_DECREMENT
 				|| event.getAdjustmentType() == AdjustmentEvent.UNIT_INCREMENT) {
				scrollAmount /= 10;
			}
			
			int type = event.getAdjustmentType();
			// Starts from the bars' current values; a TRACK event matches no case below, so the
			// dragged value is used as is.
			int x = hAdjustable.getValue();
			int y = vAdjustable.getValue();
			boolean isDy = source == vScrollComponent;

			switch (type) {
				case AdjustmentEvent.BLOCK_INCREMENT:
				case AdjustmentEvent.UNIT_INCREMENT:
					if (isDy) {
						y += scrollAmount;
					} else {
						x += scrollAmount;
					}
					break;
				case AdjustmentEvent.BLOCK_DECREMENT:
				case AdjustmentEvent.UNIT_DECREMENT:
					if (isDy) {
						y -= scrollAmount;	
					} else {
						x -= scrollAmount;	
					}
					break;
			}
			
			scrollPosition.setLocation(x, y);
			// Bound the Window's size.
			clampToViewport(scrollPosition);
			final Point p = scrollPosition;
			viewport.setViewPosition(p.x, p.y);
		}
	}
		
	/**
	 * Clamp to range of valid indices (show full viewports content).
	 * @param p who to clamp.
	 */
	private void clampToViewport(Point p)
	{
		// The upper bound is the view size minus the viewport size. Applying max after min turns a
		// negative bound (view smaller than viewport) into 0. For example, a 1000 pixel view in a
		// 300 pixel viewport keeps y in 0..700.
		Dimension d = viewport.getSize();
		// The viewport must already hold a view, or getSize throws NullPointerException.
		Component c = viewport.view;
		Dimension vs = c.getSize();

		p.y = Math.min(p.y, (vs.height - d.height));
		p.y = Math.max(p.y, 0);
		p.x = Math.min(p.x, (vs.width - d.width));
		p.x = Math.max(p.x, 0);
	}
		
	/**	 
	 * Ensures all references are dropped for garbage collection.
	 */
	protected void dispose()
	{
		// Drops the view, the listeners and the back buffer before letting go of the viewport
		// itself.
		if (viewport != null) {
			viewport.setView(null);
			viewport.listeners.removeAllElements();
			
			// Release the viewport's back buffer.
			if (viewport.backBuffer != null) {
				viewport.backBuffer.flush();
				viewport.backBuffer = null;
			}
			viewport = null;
		}
		
		// The layout is either null or the ScrollLayout installed by setViewport. Clearing its
		// back reference lets the pane and the layout be collected separately.
		ScrollLayout layout = (ScrollLayout)getLayout();
		if (layout != null) {
			layout.scrollPane = null;
			setLayout(null);
		}

		// Scrollbar components
		hScrollComponent = null;
		vScrollComponent = null;
	
		// Doublebuffer stuff
		if (offscreenImage != null) {
			offscreenImage.flush();
			offscreenImage = null;
		}
		
		if (offscreenGraphics != null) {
			offscreenGraphics.dispose();
			offscreenGraphics = null;		
		}
		
		// Removes the scrollbars and the viewport from this panel.
		removeAll();
	}

	/**	
	 * Sets doublbuffering to argument's <code>state</code>.
	 * @param state the doublebuffering's state to be set.
	 */
	public void enableDoubleBuffering(boolean state)
	{
		doubleBuffered = state;
	}

	/**	
	 * Sets scrolling to argument's <code>state</code>.
	 * @param state the scrolling's state to be set.
	 */
	public void enableScrolling(boolean state)
	{
		horizontalPolicy = state ?
			HORIZONTAL_WHEN_NEEDED_SHOWING : HORIZONTAL_NEVER_SHOWING;
		verticalPolicy = state ?
			VERTICAL_WHEN_NEEDED_SHOWING : VERTICAL_NEVER_SHOWING;
	}

	/**	
	 * Retrieves contained Viewport.
	 */
		public Viewport getViewport()
	{
		return viewport;
	}

	/**
	 * Paints the pane, through an offscreen image if doublebuffering is on.
	 * @param g the graphics painted with.
	 */
	public void paint(Graphics g)
	{
		g.getClipRect();
		Dimension d = getSize();
	
		if (doubleBuffered) {
			// Recreate the offscreen image if missing or resized
			if (offscreenImage == null || d.width != lastSize.width || d.height != lastSize.height) {
				offscreenImage = createImage(d.width, d.height);
				lastSize = d;

				offscreenGraphics = offscreenImage.getGraphics();
				// Respect current font
				offscreenGraphics.setFont(getFont());
			}
	
			// The image is reused between paints, so it must be cleared each time.
			offscreenGraphics.setColor(getBackground());
			offscreenGraphics.fillRect(0, 0, d.width, d.height);
	
			offscreenGraphics.getClipRect();
	
			super.paint(offscreenGraphics);
			g.drawImage(offscreenImage, 0, 0, null);
		} else {
			super.paint(g);
		}
	}

	public void scrollTo(final int x, final int y)
	{
		// Clamps first. The viewport moves at once, while the bars are updated later through
		// WebWindowUtil.invokeLater.
		scrollPosition.setLocation(x, y);
		clampToViewport(scrollPosition);
		WebWindowUtil.invokeLater(new Runnable() {
			public final void run() {
				hAdjustable.setValue(scrollPosition.x);
				vAdjustable.setValue(scrollPosition.y);
			}
		});
		viewport.setViewPosition(scrollPosition.x, scrollPosition.y);
	}

	public void scrollToBottom()
	{
		Rectangle r = viewport.getVisibleArea();
		Viewport v = viewport;
		Component c = v.view;
		Dimension d = c.getSize();
		// For example, a 1000 pixel view with 300 visible gives 700. Math.max keeps a view shorter
		// than the viewport at 0.
		int py = d.height - r.height;
		scrollTo(0, Math.max(0, py));
	}

	public void scrollToTop()
	{
		scrollTo(0, 0);
	}

	/**	
	 * Sets scrolling policies.
	 * @param horizontal policy for the horizontal scrollbar.
	 * @param vertical policy for the vertical scrollbar.
	 */
	public void setScrollingPolicy(int horizontal, int vertical)
	{
		horizontalPolicy = horizontal;
		verticalPolicy = vertical;
	}

	/**
	 * Sets the scroll pane's viewport.<p>
	 *
	 * Registers the scrollpane as a listener of the viewport and
	 * adds the viewport and the scrollbar components.
	 *
	 * @param v the viewport.
	 */
	public void setViewport(Viewport v)
	{
		this.viewport = v;
		// The pane stays registered until dispose empties the listener list.
		v.listeners.addElement(this);
		
		v.view.getPreferredSize();
		
		// Add viewport and control components
		setLayout(new ScrollLayout(this));
		add(vScrollComponent, "vertical");
		add(hScrollComponent, "horizontal");
		add(v, "viewport");
	}

	/**
	 * Overridden because the normally called method clears the background.
	 * @param g the graphics rendered with.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**	
	 * Called in case something's happened in viewport.
	 * @param e describing what happened in viewport.
	 */
	public void viewportChanged(ViewportEvent e)
	{
		Object source = e.getSource();
		// Events arrive later through invokeLater and may come from a viewport that was released
		// or replaced, when viewport is null; these are ignored.
		if ( source != viewport) {
			return;
		}
		
		switch (e.getID()) {
			// Invalidating the viewport and validating the pane reruns
			// ScrollLayout.layoutContainer for the new size.
			case 0: // viewport resized
				viewport.invalidate();
				validate();
				break;
			case 1: // view position changed
				// The layout is null after dispose.
				ScrollLayout layout = (ScrollLayout)getLayout();
				if (layout != null) {
					layout.updateScrollbars();
				}
				break;
		}
	}

	public Adjustable getHAdjustable()
	{
		return hAdjustable;
	}

	public Adjustable getVAdjustable()
	{
		return vAdjustable;
	}
}
