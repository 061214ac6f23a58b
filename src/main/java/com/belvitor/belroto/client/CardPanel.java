/*
 * Stacks components in a CardLayout, each keyed by its CardType label, and pins its own width at
 * 704 pixels whenever it is reshaped.
 */
package com.belvitor.belroto.client;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;

public final class CardPanel extends Panel {
	
	public CardPanel() {
		this.setLayout(new CardLayout());
	}

	public final void addCard(Component comp, CardType cardType) {
		super.add(comp, cardType.getLabel());
	}
	
	/**
	 * The cast depends on the CardLayout set in the constructor; replacing the layout makes this
	 * throw ClassCastException.
	 */
	public final void showCard(CardType cardType) {
		((CardLayout) this.getLayout()).show(this, cardType.getLabel());
	}

	@Override
	public final void reshape(int x, int y, int width, int height) {
		// Any requested width becomes 704, e.g. reshape(0, 0, 800, 600) lays out at 704 by 600,
		// while x, y and height pass through.
		if (width != 704) {
			width = 704;
		}
		super.reshape(x, y, width, height);
	}

	@Override
	public final Dimension getMaximumSize() {
		return fixWidth(super.getMaximumSize());
	}

	@Override
	public final Dimension getMinimumSize() {
		return fixWidth(super.getMinimumSize());
	}

	@Override
	public final Dimension getPreferredSize() {
		return fixWidth(super.getPreferredSize());
	}

	private Dimension fixWidth(Dimension query) {
		double height = query.getHeight();
		double width  = query.getWidth();
		if (width != 704) {
			query.setSize(width, height);
		}
		return query;
	}
}
