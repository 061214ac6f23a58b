/*
 * Forwards each vertical scrollbar adjustment to its TreeView so the canvas repaints; the canvas
 * reads the new scroll offset itself while painting.
 */
package com.belvitor.belroto.client.ui.tree;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final
class VerticalScrollListener implements AdjustmentListener {
	private TreeView view;

	public VerticalScrollListener( TreeView view ){
		super();
		this.view = view;
	}

	public final void adjustmentValueChanged( AdjustmentEvent evt) {
		int value = evt.getValue();
		view.onVerticalScroll();
	}

}
