/*
 * A state code and image pair that applyIcons writes into one table cell. AudioButton changes both
 * fields before each write.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Image;

class ToggleIcon {
	int state;
	Image icon;
	private ParticipantPanel owner;

	ToggleIcon(ParticipantPanel panel) {
		owner = panel;
	}

	ToggleIcon(ParticipantPanel panel, int state, Image icon) {
		owner = panel;
		this.state = state;
		this.icon = icon;
	}

	/**
	 * Writes the code as the cell value and the image into the same cell.
	 */
	final void applyIcons(int index, int column) {
		owner.table.setCellValue(index, column, state);
		owner.table.setImage(index, column, icon);
	}
}
