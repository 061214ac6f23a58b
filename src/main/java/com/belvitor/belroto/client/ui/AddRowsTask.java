/*
 * Runnable queued by ParticipantPanel.buildSelectedRows that places the given row of cells into
 * the table at index 0.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ui.grid.ValueCell;

final class AddRowsTask implements Runnable {
	AddRowsTask(ParticipantPanel panel, ValueCell[] rows) {
		owner = panel;
		this.rows = rows;
	}

	private ParticipantPanel owner;
	private ValueCell[] rows;

	@Override
	public final void run() {
		owner.table.setCellsAt(0, rows);
	}
}
