/*
 * Builds a status strip on a SplitPane: a bold message label plus a progress bar that starts
 * hidden, sized to a base component's width and 20 pixels tall. setStatusText and setProgress
 * don't change the widgets themselves. Each wraps the change in a task passed to
 * WindowUtils.runOnEventThread, and that task reads the package-visible statusLabel and
 * progressBar fields.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.WindowUtils;
import com.torranix.SplitPane;
import com.bridalix.gui.ProgressBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;

public final class ProgressPanel extends SplitPane {
	Label statusLabel;
	ProgressBar progressBar;

	public ProgressPanel(Component baseComponent) {
		Color borderColor = new Color(80, 90, 130);
		setBackground(baseComponent.getBackground());
		setBorderColor(borderColor);

		lockGap();
		setSplitType("Vertical split");
		setSplitScale(0.72F);
		disableEffect3D();
		computeBorderWidth();
		setGapColor(borderColor);
		computeGapWidth();

		Insets eInset;
		(eInset = ((Container) getFirstPart()).getInsets()).top = 0;
		eInset.bottom = 0;

		// Each split part gets half of this width.
		Dimension eDim = new Dimension(baseComponent.getSize().width, 20);

		statusLabel = new Label("");
		statusLabel.setBackground(baseComponent.getBackground());
		statusLabel.setForeground(new Color(0, 67, 134));
		statusLabel.setFont(new Font("Arial", 1, 12));

		statusLabel.setSize(statusLabel.getPreferredSize().width,
				statusLabel.getPreferredSize().height - 50);

		setSize(baseComponent.getSize().width, eDim.height);
		getFirstPart().setSize(eDim.width / 2, eDim.height);
		getSecondPart().setSize(eDim.width / 2, eDim.height);

		progressBar = new ProgressBar();
		progressBar.setBackground(Color.blue);
		progressBar.setBarLabelColor(Color.black);
		progressBar.resize(100, 20);
		progressBar.setVisible(false);
		progressBar.setBarColor(Color.white);

		add(statusLabel);
		add(progressBar);

		add(statusLabel, "South");
	}

	/**
	 * The preferred size follows the status label only, so the bar never changes how much room the
	 * panel asks for.
	 */
	@Override
	public final Dimension getPreferredSize() {
		return this.statusLabel.getPreferredSize();
	}

	public final void setStatusText(String paramString) {
		WindowUtils.runOnEventThread(new SetStatusTextTask(this, paramString));
	}

	/**
	 * paramInt1 is the current value and paramInt2 the maximum. Equal values clear the text and
	 * hide the bar, and lower values show it.
	 */
	public final void setProgress(String paramString, int paramInt1,
			int paramInt2) {
		WindowUtils.runOnEventThread(new UpdateProgressTask(this, paramInt1,
				paramInt2, paramString));
	}
}
