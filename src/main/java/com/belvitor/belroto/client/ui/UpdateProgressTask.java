/*
 * Runnable that applies one progress step to a ProgressPanel. Below the maximum it shows the bar
 * and any text, and at the maximum it clears both.
 */
package com.belvitor.belroto.client.ui;

final class UpdateProgressTask implements Runnable {
	private int value;
	private int max;
	private String text;
	private ProgressPanel panel;

	UpdateProgressTask(ProgressPanel panel, int value, int max, String text) {
		this.panel = panel;
		this.value = value;
		this.max = max;
		this.text = text;
	}

	@Override
	public final void run() {
		// A value above max matches neither branch, so only the relayout runs. For example, value
		// 5 with max 3 leaves the bar and text unchanged.
		if (this.value < this.max) {
			if (this.text != null) {
				this.panel.statusLabel.setText(this.text);
			}
			this.panel.progressBar.setVisible(true);
			if (this.panel.progressBar.getRange() != this.max) {
				this.panel.progressBar.setRange(this.max);
			}
			this.panel.progressBar.setValue(this.value);
		} else if (this.value == this.max) {
			this.panel.statusLabel.setText("");
			this.panel.progressBar.setVisible(false);
		}
		this.panel.invalidate();
		this.panel.validate();
		this.panel.repaint();
	}
}
