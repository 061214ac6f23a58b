/*
 * Moves a TickSlider to the pointer's x coordinate on each drag event from that slider, so the
 * slider follows the mouse. Plain mouse moves are ignored.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class BarDragListener implements MouseMotionListener {
	private TickSlider target = null;

	@Override
	public final void mouseDragged(MouseEvent evt) {
		if (evt.getComponent() == this.target) {
			int x = evt.getX();
			evt.getY();
			this.target.snapToPosition(x);
		}
	}

	@Override
	public final void mouseMoved(MouseEvent evt) {
	}

	BarDragListener(TickSlider target) {
		this.target = target;
	}
}
