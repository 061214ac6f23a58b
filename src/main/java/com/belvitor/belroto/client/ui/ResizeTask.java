/*
 * Runnable queued by ParticipantPanel.scheduleResize that sets the table to a fixed width of 220
 * and the given height.
 */
package com.belvitor.belroto.client.ui;

final class ResizeTask implements Runnable {
	ResizeTask(ParticipantPanel panel, int height) {
		owner = panel;
		width = 220;
		this.height = height;
	}

	private ParticipantPanel owner;
	private int width;
	private int height;

	@Override
	public final void run() {
		owner.table.setSize(width, height);
	}
}
