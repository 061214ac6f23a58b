/*
 * Callback that receives a pane and a point as one layout point.
 */
package com.belvitor.belroto.utils.text;

public interface LayoutPointListener {
	 void onLayoutPoint(LayoutPoint statusEvent);
}
