package horst.webwindow;

import java.awt.Rectangle;

/**
 * Represents a non-breakable element of 0x0 pixel size. Used as filler for
 * adjecent closing tags that have no other text inbetween.
 */
public class EmptyElement extends ViewNode {

	/**
	 * Creates a new EmptyElement.
	 */
	public EmptyElement(Element viewState, ViewNode parent, PageContext insets, ViewFactory factory, HTMLPane pane) {
		super(viewState, parent, insets, factory, pane);
	}

	/**
	 * Returns 0 because we have no width/height or horizontal/vertical insets.
	 */
	@Override
	protected final int getPreferredSize(int axis) {
		// Always zero so the element never takes space in line width calculations.
		return 0;
	}

	/**
	 * Returns 0 because we have no width/height.
	 */
	@Override
	protected final int getSize(int axis) {
		return 0;
	}

	/**
	 * Returns 'false' because we are not breakable.
	 * 
	 * @return 'false'
	 */
	@Override
	protected final boolean canSplit() {
		return false;
	}

	@Override
	protected final Rectangle layout(int x, int y, int availableWidth, FloatManager fm) {
		// Placed at the current pen position with no extent, so neighbours lay out as if it were
		// absent.
		bounds.setBounds(x, y, 0, 0);
		return bounds;
	}
}
