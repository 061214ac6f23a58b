/*
 * Element view that sets flags to 1 after construction and reports itself collapsible, with no
 * painting or layout of its own.
 */
package horst.webwindow;

public final class FlowSpacerView extends ElementView {

    //-----------------------------------------------------------------
    public FlowSpacerView(
	Element state,
	ViewNode parent,
	PageContext insets,
	ViewFactory factory,
	HTMLPane pane
    ) {
	super(state, parent, insets, factory, pane);
	flags = 1;
    }
    //-----------------------------------------------------------------

    @Override
    protected final boolean isCollapsible() {
	return true;
    }
}
