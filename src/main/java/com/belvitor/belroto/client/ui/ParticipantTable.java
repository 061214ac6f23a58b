/*
 * Grid panel used by ParticipantPanel that also supplies tooltips. It returns the "tooltip"
 * property of a ValueCell at a position, or null for empty or other cells.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ui.grid.GridCell;
import com.belvitor.belroto.client.ui.grid.GridPanel;
import com.belvitor.belroto.client.ui.grid.GridPanel2;
import com.belvitor.belroto.client.ui.grid.ValueCell;

public final class ParticipantTable extends GridPanel implements TooltipSource
{
	public ParticipantTable()
	{
		super(false);
	}

	@Override
	public final String getTooltipAt(int i, int c)
	{
		GridCell cell;
		if ((cell = this.body.getCell(i, c)) != null) {
			if (cell instanceof ValueCell) {
				return (String)((ValueCell)cell).getProperty("tooltip");
			}
		}
		return null;
	}

	/**
	 * Only returns the body grid, through which ParticipantPanel reads cells and removes rows.
	 */
	final GridPanel2 applyDefaultColors() {
		return this.body;
	}

	/**
	 * Overridden only to widen access: declared here, the protected method becomes callable from
	 * ParticipantPanel in this package.
	 */
	@Override
	protected final ValueCell getCell(int i, int c) {
		return super.getCell(i, c);
	}

	@Override
	protected final void fireActionPerformed(ValueCell cell) {
		super.fireActionPerformed(cell);
	}
}
