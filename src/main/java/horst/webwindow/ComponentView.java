/*
 * Hosts an AWT component taken from the element's "component" attribute inside the view tree. At
 * construction the component is added to the pane, shown, and given the pane as mouse motion
 * listener; dispose removes that listener. Sizes are the component's preferred size plus the
 * insets. layout places the component inside the insets and narrows it when it is too wide. shift
 * moves the view and component together.
 */
package horst.webwindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

public class ComponentView extends ViewNode {

    //-----------------------------------------------------------------
    public ComponentView(
	Element state,
	ViewNode parent,
	PageContext insets,
	ViewFactory factory,
	HTMLPane pane
    ) {
	super(state, parent, insets, factory, pane);

	// initComponent runs from the constructor, so an override runs before the subclass's own field
	// initializers.
	initComponent();
    }
    //-----------------------------------------------------------------

    @Override
    protected final void release() {
	// Release goes through dispose, bracketed by debug output.
	UtilBase.debugOut("start ComponentView.deref");
	dispose();
	UtilBase.debugOut("end ComponentView.deref");
    }

    //-----------------------------------------------------------------
    @Override
    protected void dispose() {
	// The attribute may carry no component, so the listener is removed only when one was added.
	if (component != null) {
	    component.removeMouseMotionListener(pane);
	}
	super.dispose();
    }
    //-----------------------------------------------------------------

    //-----------------------------------------------------------------
    @Override
    protected int getPreferredSize(int axis) {
	return getSize(axis);
    }
    //-----------------------------------------------------------------

    //-----------------------------------------------------------------
    @Override
    protected int getSize(int axis) {
	// Axis 0 yields height, axis 1 width: a preferred 80x20 with insets of 2 gives 84 on axis 1.
	// Any other axis, or no component, gives 0.
	if (component != null) {

	    Dimension size = this.component.getPreferredSize();

	    // axis 0 is vertical, axis 1 is horizontal
	    switch (axis) {
		case 0:
		    return size.height + insets.top + insets.bottom;
		case 1:
		    return size.width + insets.left + insets.right;
	    }
	}
	return 0;
    }
    //-----------------------------------------------------------------

    @Override
    protected final String getTypeName() {
	// A missing alt attribute yields an empty string, never null.
	return (this.alt == null) ? "" : this.alt;
    }

    //-----------------------------------------------------------------
    protected void initComponent() {
	Element element = this.element;
	Hashtable attributes = element.attributes;
	if (attributes != null) {
	    alt =		(String)	attributes.get("alt");
	    component =		(Component)	attributes.get("component");
	    if (component != null) {
		pane.add(component);
		component.setVisible(true);
		component.addMouseMotionListener(pane);
	    }
	}
    }
    //-----------------------------------------------------------------

    @Override
    protected final boolean canSplit() {
	return false;
    }

    @Override
    protected final boolean isVisible() {
	if (component != null) {
	    return true;
	}
	else {
	    return false;
	}
    }

    //-----------------------------------------------------------------
    @Override
    protected Rectangle layout(
	int parentX,
	int parentY,
	int availViewWidth,
	FloatManager fmanager
    ) {
	// Starting with zero size means a view without a component occupies no space.
	setBounds(parentX, parentY, 0, 0);
	if (this.component != null) {

	    int componentWidth;
	    int componentHeight;
	    int width;

	    // When the full size fits, the view takes exactly that width. Otherwise the component is
	    // narrowed to the available width minus the horizontal insets, clamped at 0 (60 available
	    // with insets of 2 gives 56), keeps its preferred height, and the view takes all the
	    // available width.
	    if ((width = getSize(1)) <= availViewWidth) {
		Dimension size = this.component.getPreferredSize();
		componentWidth = size.width;
		componentHeight = size.height;
		availViewWidth = width;
	    }
	    else {
		Dimension size = this.component.getPreferredSize();
		componentWidth = Math.max(0, availViewWidth - insets.left - insets.right);
		componentHeight = size.height; 
	    }

	    this.component.getSize();
	    this.component.setBounds(bounds.x + insets.left, 
		bounds.y + insets.top, componentWidth, componentHeight);
	    setBounds(parentX, parentY, availViewWidth, 
		componentHeight + insets.top + insets.bottom);
	}
	return bounds;
    }

    @Override
    protected final void shift(
	int x,
	int y,
	boolean rec
    ) {
	// The rec flag is not used; the component keeps its current size and only moves.
	bounds.x += x;
	bounds.y += y;

	if (component != null) {

	    Dimension size = this.component.getSize();

	    this.component.setBounds(bounds.x + insets.left, 
		bounds.y + insets.top, size.width, size.height);
	}
    }
    //-----------------------------------------------------------------

    //-----------------------------------------------------------------
    @Override
    public void paint(
	Graphics g,
	Rectangle r
    ) {
	// Only a hidden component is examined; it is shown once the view meets the repainted
	// rectangle, and a visible one is left as it is.
	if (component != null && !component.isVisible()) {
	    component.setVisible(bounds.intersects(r));
	}
    }
    //-----------------------------------------------------------------

    private String		alt;

    protected Component		component;
}
