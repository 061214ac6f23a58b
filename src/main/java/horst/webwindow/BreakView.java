/*
 * Represents a line break as a view of zero size that always permits a break; layout pins it at
 * the given point with no width or height.
 */
package horst.webwindow;

import java.awt.Rectangle;

public final class BreakView extends ViewNode {


	public BreakView(Element element, ViewNode viewnode, PageContext boxinsets, ViewFactory viewfactory, HTMLPane htmlpane) {
		super(element, viewnode, boxinsets, viewfactory, htmlpane);
		
	}

	@Override
	protected final int getSize(int i) {
		return 0;
	}

	@Override
	protected final boolean isTextNode() {
		return false;
	}

	@Override
	protected final boolean canBreakWithin() {
		return true;
	}
	
	@Override
	protected final Rectangle layout(int i, int j, int k,FloatManager floatmanager) {
		setBounds(i, j, 0, 0);
		return bounds;
	}
}
