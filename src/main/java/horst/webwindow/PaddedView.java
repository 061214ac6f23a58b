/*
 * Element view that sets fixed insets before applying the inherited style, and counts as
 * collapsible, so LineLayout does not move it past a left float.
 */
package horst.webwindow;

public final class PaddedView extends ElementView {

	public PaddedView(Element element, ViewNode viewnode, PageContext boxinsets, ViewFactory viewfactory, HTMLPane htmlpane) {
		super(element, viewnode, boxinsets, viewfactory, htmlpane);
	}

	@Override
	protected final void applyStyle() {
		setInsets(10, 20, 10, 20);
		super.applyStyle();
	}

	@Override
	protected final boolean isCollapsible() {
		return true;
	}
}
