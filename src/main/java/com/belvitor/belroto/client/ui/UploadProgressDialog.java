/*
 * A non-modal dialog that reports upload progress through the callback methods. start shows it,
 * and advanceProgress adds finished units to a running count that the bar shows as a fraction of
 * the total. setMessage and setStatus replace the label text, and finish sets the last message and
 * enables OK. The close listener added here ignores window closing, so the dialog is hidden
 * through OK or sendSnapshot.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.OwnedDialog;
import com.belvitor.belroto.client.ProgressCanvas;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.utils.StringCoder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * This class adds a progress indicator to uploads in progress.
 */
public final class UploadProgressDialog extends OwnedDialog implements UploadProgressCallback
{
	private int total;
	private int done;
	private Label messageLabel;
	private ProgressCanvas progressBar = null;
	private Panel progressPanel;
	private Panel buttonPanel;
	private Button okButton;
	private WorkScreen owner;

	public UploadProgressDialog(Frame aParent, WorkScreen anOwner, int aTotal) 
	{
		super(aParent, "FileUpload Indicatior", false, 0L);
		total = aTotal;
		owner = anOwner;
		addListener(new UploadProgressCloseListener(this));
		setLayout2(new BorderLayout());

		progressPanel = new Panel(new GridLayout(0, 1));
		messageLabel = new Label("Progress:");
		progressPanel.add(messageLabel);
		progressBar = new ProgressCanvas();
		progressBar.setPreferredSize(new Dimension(200, 30));
		progressPanel.add(progressBar);

		addWithConstraints(progressPanel, BorderLayout.CENTER);

		buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER));
		okButton = new Button("OK");
		okButton.addActionListener(new UploadOkListener(this));
		buttonPanel.add(okButton);
		// OK stays disabled until finish enables it, so the button cannot dismiss the dialog while
		// the upload is still running.
		okButton.setEnabled(false);

		addWithConstraints(buttonPanel, BorderLayout.SOUTH);

		enableTranslucency();
		setSize(300, 140);
	}

	@Override
	public final void advanceProgress(int anAmount) 
	{
		// done is a running sum that is never reset. The float cast keeps the division fractional:
		// with a total of 4 and amounts 1, 1 and 2, the bar gets 0.25, then 0.5, then 1.0.
		done += anAmount;
		progressBar.setProgress((float)done / total);
	}

	@Override
	public final void setMessage(String aMessage) 
	{
		messageLabel.setText(aMessage);
		messageLabel.repaint();
	}
	
	@Override
	public final void finish(final String aMessage)
	{
		okButton.setEnabled(true);
		messageLabel.setText(aMessage);
		messageLabel.repaint();
	}

	@Override
	public final void start() { show(); }

	@Override
	public final void sendSnapshot(String aPath) 
	{
		// Joins the command name, session key, screen name and encoded path with colons. The
		// result goes to the client's hasFeature, whose return value is ignored, and then the
		// dialog hides.
		String command = Utilities.join(new String[] {"SnapshotWhiteboard", owner.getClient().getSessionKey(), owner.getScreenName(),
			StringCoder.encode(aPath)}, ":").toString();
		owner.getClient().hasFeature(command);
		hideDialog();
	}

	@Override
	public final void setStatus(String aStatus)
	{
		messageLabel.setText(aStatus);
		messageLabel.repaint();
	}
}
