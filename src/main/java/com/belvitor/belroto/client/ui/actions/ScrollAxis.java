package com.belvitor.belroto.client.ui.actions;

/**
 * The scroll bar a scroll listener writes to.
 */
enum ScrollAxis {
	/**
	 * Package-private, so only code in this package can pick an axis.
	 */
	HORIZONTAL,
	VERTICAL
}
