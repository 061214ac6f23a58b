/*
 * Moves a TickSlider to the x coordinate of a mouse click, and ignores clicks whose source
 * component is not that slider.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class BarClickListener extends MouseAdapter {
	private TickSlider target = null;

	@Override
	public final void mouseClicked(MouseEvent evt) {
		if (evt.getComponent() == this.target) {
			int x = evt.getX();
			evt.getY();
			this.target.snapToPosition(x);
		}
	}

	public BarClickListener(TickSlider target) {
		this.target = target;
	}
}
