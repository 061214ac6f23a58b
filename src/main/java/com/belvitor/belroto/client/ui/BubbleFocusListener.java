/*
 * Whenever the bubble window gains keyboard focus, this hands the focus on to the next component,
 * so the bubble never keeps it.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * This class handles focus events.
 */
final class BubbleFocusListener extends FocusAdapter
{
	private BubbleWindow window;

	BubbleFocusListener(BubbleWindow bw)
	{
		super();
		window = bw;
	}

	@Override
	public final void focusGained(FocusEvent e)
	{
		window.transferFocus();
	}

}
