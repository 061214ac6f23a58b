/*
 * Container view that reports itself as a text node and allows breaks anywhere within it;
 * PaddedView builds on it.
 */
package horst.webwindow;

public class ElementView extends ContainerView {


	public ElementView(Element element, ViewNode viewnode, PageContext boxinsets, ViewFactory viewfactory, HTMLPane htmlpane) {
		super(element, viewnode, boxinsets, viewfactory, htmlpane);
	}

    @Override
    protected final boolean isTextNode() {
        return true;
    }

	@Override
	protected final boolean canBreakWithin() {
		return true;
	}

}
