/*
 * Toggle icon for the audio column (column 3) of the participant table. It maps an AudioState to a
 * numeric code and to an image looked up in the settings table. It writes both either into the
 * live table at a row or into a row of cells still being built.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ui.grid.ValueCell;

import java.awt.Image;
import java.util.Hashtable;

public final class AudioButton extends ToggleIcon {
	private Hashtable settings;
	private ParticipantPanel ownerPanel;

	public AudioButton(ParticipantPanel panel, Hashtable settings) {
		super(panel);
		ownerPanel = panel;
		this.settings = settings;
	}

	public final void applyStateAt(AudioState audioState, int index) {
		applyState(audioState);
		super.applyIcons(index, 3);
	}

	public final void applyStateToRows(AudioState audioState, ValueCell[] row) {
		applyState(audioState);
		row[3].setWeight(state);
		row[3].setImage(icon);
	}

	/**
	 * Sets the state and icon fields inherited from ToggleIcon, so this must run before applyIcons
	 * or the row write reads them.
	 */
	private void applyState(AudioState audioState) {
		switch (audioState) {
		case DISABLE:
			state = AudioState.DISABLE.getCode();
			icon = (Image)settings.get("audio_off.png");
			break;
		case ENABLE:
			state = AudioState.ENABLE.getCode();
			icon = (Image)settings.get("audio_on.png");
			break;
		case CONNECTED:
			state = AudioState.CONNECTED.getCode();
			icon = (Image)settings.get("audio_connected.png");
		}
	}

	/**
	 * Any stored value other than 1, 2 or 3 gives null.
	 */
	public final AudioState getStateAt(int index) {
		return AudioState.fromCode(ownerPanel.table.getCellValue(index, 3));
	}
}
