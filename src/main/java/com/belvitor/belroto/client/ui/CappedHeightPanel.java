package com.belvitor.belroto.client.ui;

import java.awt.Dimension;
import java.awt.Panel;

/**
 * Acts like an ordinary panel but with preferred and
 * minimum heights capped to 28.
 */
final class CappedHeightPanel extends Panel
{
	@Override
	public final Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();

		// Only the height is capped. For example, a preferred height of 40 becomes 28 while the
		// width stays unchanged.
		if (dim.height > 28)
		{
			dim.height = 28;
		}

		return dim;
	}

	@Override
	public final Dimension getMinimumSize()
	{
		Dimension dim = super.getMinimumSize();

		if (dim.height > 28)
		{
			dim.height = 28;
		}

		return dim;
	}
}
