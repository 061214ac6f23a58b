/*
 * Runnable that replaces a ProgressPanel's status text with a fixed string and repaints the panel.
 */
package com.belvitor.belroto.client.ui;

final class SetStatusTextTask implements Runnable {
	private String text;
	private ProgressPanel panel;

	SetStatusTextTask(ProgressPanel panel, String text) {
		this.panel = panel;
		this.text = text;
	}

	@Override
	public final void run() {
		this.panel.statusLabel.setText(this.text);
		this.panel.repaint();
	}
}
