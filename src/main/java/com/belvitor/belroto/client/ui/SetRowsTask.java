/*
 * Runnable queued by ParticipantPanel.buildRows that hands the newly built row of cells to the
 * table's setCells.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ui.grid.ValueCell;

final class SetRowsTask implements Runnable {
	SetRowsTask(ParticipantPanel owner, ValueCell[] rows) {
		this.owner = owner;
		this.rows = rows;
	}

	private ParticipantPanel owner;
	private ValueCell[] rows;

	@Override
	public final void run() {
		owner.table.setCells(rows);
	}
}
