package com.belvitor.belroto.client.ui.actions;

/**
 * The scroll kind determines what kind of client window is being scrolled, and
 * the appropriate names to use for each scroll position parameter.
 */
public enum ScrollKind {
	/**
	 * Scrolling is applied to the whiteboard.
	 */
	DC_SCROLL("DCVScroll", "DCHScroll"),

	/**
	 * Scrolling is applied to a web window.
	 */
	WEBWINDOW_SCROLL("WWVScroll", "WWHScroll"),

	/**
	 * Scrolling is applied to a PowerPoint view.
	 */
	POWERPOINT_SCROLL("PPVScroll", "PPHScroll");

	private String horizontalName;
	private String verticalName;

	/**
	 * Constructs a new scroll kind with the specified parameter names.
	 */
	ScrollKind(String horizontalName, String verticalName) {
		this.horizontalName = horizontalName;
		this.verticalName = verticalName;
	}

	/**
	 * Returns the parameter name for a scrolling operation along the vertical
	 * axis.
	 */
	public final String getVerticalName() {
		// Returns the first constructor name, the "V" one, which ScrollSynchronizer pairs with the
		// horizontal value.
		return this.horizontalName;
	}

	/**
	 * Returns the parameter name a scrolling operation along the horizontal
	 * axis.
	 */
	public final String getHorizontalName() {
		// Returns the second constructor name, the "H" one, which ScrollSynchronizer pairs with
		// the vertical value.
		return this.verticalName;
	}
}
