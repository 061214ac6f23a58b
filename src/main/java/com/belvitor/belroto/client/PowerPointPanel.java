/*
 * Scroll pane holding an ImPlayer and registered in the given card panel under the name
 * PowerPoint. Its reported size and its painting come from the player. A mouse release is shifted
 * into player coordinates, posted to the session as a PowerPointChanged command, and then passed
 * to the player and to the owner as a shape event.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.Graphics2;
import com.belvitor.belroto.shapes.Paintable;
import com.belvitor.belroto.shapes.event.ShapeActionEvent;
import com.impatica.ImPlayer;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.ScrollPane;

public final class PowerPointPanel extends ScrollPane implements Paintable {
	private WorkScreen owner;
	ImPlayer player;

	public PowerPointPanel(WorkScreen _owner, CardPanel cards) {
		this.owner = _owner;
		PowerPointPanel scrollPanel = this;
		// Sized to the card panel; the vertical bar scrolls 10 pixels per unit and 40 per block.
		scrollPanel.resize(cards.getSize().width, cards.getSize().height);
		Adjustable vertical = scrollPanel.getVAdjustable();
		vertical.setUnitIncrement(10);
		vertical.setBlockIncrement(40);
		cards.add(scrollPanel, "PowerPoint");
		this.player = new ImPlayer();
		add(this.player);
	}

	@Override
	public final Dimension getSize() {
		// Reports the player's full size, not the visible area.
		return this.player.getSize();
	}

	@Override
	public final void paint(Graphics2 graphics2) {
		// The Graphics2 passed in must be an AWT Graphics, or this cast throws ClassCastException.
		Graphics g = (Graphics) graphics2;
		super.paint(g);
		this.player.paint(g);
	}

	// A mouse release is translated by the scroll position, sent to the session and
	// then handed to the player
	@Override
	public final boolean handleEvent(Event evt) {
		boolean rv = false;
		if (this.player != null && evt.id == Event.MOUSE_UP) {
			// The scroll offset is added so the coordinates are in the player's space: a release
			// at 100,50 while scrolled down 200 becomes 100,250 and is posted as
			// PowerPointChanged:100A250.
			Point p = getScrollPosition();
			evt.x += p.x;
			evt.y += p.y;
			try {
				this.owner.canvas.postCommand("PowerPointChanged" + ":" + String.valueOf(evt.x) + "A"
						+ String.valueOf(evt.y));
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.owner.pptUrl = null;
			rv = this.player.handleEvent(evt);
			ShapeActionEvent e = new ShapeActionEvent(this, 64, evt.x + ":" + evt.y);
			this.owner.dispatchShapeEvent(e);
		}
		// Events other than a mouse release return false.
		return rv;
	}

	public final void setPlayerSize(int w, int h) {
		this.player.sizeSet(w, h);
	}
}
