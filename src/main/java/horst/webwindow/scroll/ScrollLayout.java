package horst.webwindow.scroll;

import horst.webwindow.WebWindowUtil;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.Hashtable;

/**
 * Lays out the three components added under "vertical", "horizontal" and "viewport"; all three
 * must be present before layout runs.
 */
public final class ScrollLayout implements LayoutManager
{

	private Hashtable components;	
	/**
	 * the ScrollPane this ScrollLayout is installed on
	 */
	ScrollPane scrollPane; 
	private boolean pinned;

	public ScrollLayout(ScrollPane p)
	{
		components = new Hashtable();

		scrollPane = p;
		pinned = true;
	}

	/**
	 * A second add under the same name replaces the first. removeLayoutComponent leaves this table
	 * unchanged.
	 */
	public final void addLayoutComponent(String name, Component c)
	{
		// Insert components
		components.put(name, c);
	}

	public final void layoutContainer(Container parent)
	{
		Insets i = parent.getInsets();
		Dimension d = parent.getSize();
		parent.getComponents();
		// Determine visible area.
		int top    = i.top;
		int bottom = d.height - i.bottom;
		int left   = i.left;
		int right  = d.width - i.right;
		int w = right - left;
		int h = bottom - top;
		
		// Access components by name (get the right controls).
		Object v, h1, p;
		v = components.get("vertical");
		h1 = components.get("horizontal");
		p = components.get("viewport");	
		
		Adjustable vertical, horizontal;
		vertical = (Adjustable)v;
		horizontal = (Adjustable)h1;

		// The adjustables as components.
		Component vertical_c = (Component)vertical,
			horizontal_c = (Component)horizontal;
	
		Viewport viewport = (Viewport)p;

		Viewport vp = viewport;

		Component areaToClip = vp.view;
		// With no view, the bars and the viewport keep their previous bounds.
		if (areaToClip == null) { // no view
			return;
		}

		Dimension vDim = vertical_c.getPreferredSize(),
					 hDim = horizontal_c.getPreferredSize(),
					 vw = areaToClip.getPreferredSize(),
					 vpSize = d;

		// This is the viewport's own Point, so the changes below alter it in place before
		// setViewPosition is called.
		Point p0 = vp.viewPosition;

		// Give the view its preferred size.
		areaToClip.setSize(vw);	

		// A bar is needed if its policy is ALWAYS or, unless its policy is NEVER, if the view is
		// larger than the pane or already scrolled on that axis.
		boolean vNeeded = (scrollPane.verticalPolicy == ScrollPane.VERTICAL_ALWAYS_SHOWING) ||
			(scrollPane.verticalPolicy != ScrollPane.VERTICAL_NEVER_SHOWING && ((vw.height > vpSize.height) || (p0.y > 0)));
		
		boolean hNeeded = (scrollPane.horizontalPolicy == ScrollPane.HORIZONTAL_ALWAYS_SHOWING) ||
			(scrollPane.horizontalPolicy != ScrollPane.HORIZONTAL_NEVER_SHOWING && ((vw.width > vpSize.width) || (p0.x > 0)));

		if (areaToClip != null) {
			// Pull the position back if the view ends above the visible bottom
			if (p0.y > 0 && h > (vw.height - p0.y)) {
				// Keep last visible pixels
				p0.y = Math.max(0, vw.height - h);

				// Do not show the scrollbar if the whole view fits
				if ((p0.y + h) > vw.height) {
					vNeeded = false;
				}
			}
		
			// Pull the position back if the view ends left of the visible right border
			if (p0.x > 0 && w > (vw.width - p0.x)) {
				p0.x = Math.max(0, vw.width - w);
				if ((p0.x + w) > vw.width) {
					hNeeded = false;
				}
			}
			vp.setViewPosition(p0.x, p0.y);
		}
	
		// Show the needed scrollbars
		vertical_c.setVisible(vNeeded);
		horizontal_c.setVisible(hNeeded);

		// Leave room for visible scrollbars
		w -= (vNeeded ? vDim.width : 0);
		h -= (hNeeded ? hDim.height : 0);

		if (vNeeded) {
			vertical_c.setBounds(right - vDim.width, top, vDim.width, h);
		}
		if (hNeeded) {
			horizontal_c.setBounds(left, bottom - hDim.height, w, hDim.height);
		}

		vp.setBounds(left, top, w, h);
		// updateScrollbars relies on the visibility set just above.
		updateScrollbars();
	}
	
	public final Dimension minimumLayoutSize(Container parent)
	{
		int w = 0, h = 0;
		Object v, h1;
		v = components.get("vertical");
		Component vertical_c = (Component)v;
		if (vertical_c != null) {
			w += vertical_c.getMinimumSize().width;
		}

		h1 = components.get("horizontal");
		Component horizontal_c = (Component)h1;
		if ((Component)h1 != null) {
			h += horizontal_c.getMinimumSize().height;
		}
		Dimension d = new Dimension();
		d.width = w;
		d.height = h;
		return d;
	}
	public final Dimension preferredLayoutSize(Container parent)
	{
		// Asks for exactly the current size, so the pane never requests more room from its parent.
		return parent.getSize();
	}
	public final void removeLayoutComponent(Component component)
	{
	}
	
	/**
	 * min is not read; the minimum is always set to 0. The bars change later on the event queue,
	 * not during this call.
	 */
	private void scheduleScrollbar(final Adjustable scrollbar, final int value,
			final int extent, int min, final int max)
	{
		WebWindowUtil.invokeLater(new Runnable() {
			public final void run() {
				scrollbar.setValue(value);
				scrollbar.setVisibleAmount(extent);
				scrollbar.setMinimum(0);
				scrollbar.setMaximum(max);
			}
		});
	}

	public final void updateScrollbars()
	{
		Object v, h1, p;
		v = components.get("vertical");
		h1 = components.get("horizontal");
		p = components.get("viewport");

		Adjustable vertical, horizontal;
		vertical = (Adjustable)v;
		horizontal = (Adjustable)h1;

		Viewport viewport = (Viewport)p;
	
		Viewport vp = viewport;
		// Drops out if area to clip is not available.
		Component areaToClip = vp.view;

		if (areaToClip != null) {
			Dimension av = areaToClip.getSize();
			Dimension vp_size = vp.getSize();
			Point p0 = vp.viewPosition;

			if (((Component)vertical).isVisible()) {
				int pinv = vp_size.height;
				// pinned is set true in the constructor and never changed in the shown code, so
				// this branch runs. The extent is the viewport height and the maximum the view
				// height. For example, a 1000 pixel view in a 300 pixel viewport caps the value at
				// 700.
				if (pinned) {
					int hav = av.height;
					int value = Math.max(0, Math.min(p0.y, hav - pinv));
					scheduleScrollbar(vertical, value, pinv, 0, hav);
				} else {
					scheduleScrollbar(vertical, p0.y, 1, 0, Math.max(0, av.height - pinv));
				}
			}

			if (((Component)horizontal).isVisible()) {
				int lv = vp_size.width;
				int vav = lv;
				int hav = av.width;
				int value = Math.max(0, Math.min(p0.x, hav - vav));
				if (pinned) { // this is always true
					scheduleScrollbar(horizontal, value, lv, 0, hav);
				} else {
					scheduleScrollbar(horizontal, value, 1, 0, Math.max(0, av.width - lv));
				}
			}
		} else {
			// Reset the 2 scrollbars
			scheduleScrollbar(vertical, 0, 0, 0, 0);
			scheduleScrollbar(horizontal, 0, 0, 0, 0);
		}

	}
}
