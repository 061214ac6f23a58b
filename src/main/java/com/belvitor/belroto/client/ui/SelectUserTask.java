/*
 * Runnable queued by ParticipantPanel.selectUser that removes the first table row whose stored
 * name matches, ignoring case and surrounding spaces.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Utilities;

final class SelectUserTask implements Runnable {
	SelectUserTask(ParticipantPanel pp,String name) {
		owner = pp;
		this.name = name;
	}

	private ParticipantPanel owner;
	private String name;

	@Override
	public final void run() {
		int found = -1;
		int rowCount = owner.table.getRowCount();
		int columnCount = owner.table.getColumnCount();
		if (!Utilities.isBlank(name)) {
			String trimmed = name.trim();
			for (int i=0; i<rowCount; i++) {
				for (int c=0; c<columnCount; c++)
					if (owner.matchesName(i, c, trimmed)) {
						found = i;
						break;
					}
				if (found != -1)
					break;
			}
			// A blank name or no match leaves the table unchanged. The search is the same as
			// indexOfName but runs on the event thread.
			if (found != -1)
				owner.table.applyDefaultColors().removeRow(found);
		}
	}
}
