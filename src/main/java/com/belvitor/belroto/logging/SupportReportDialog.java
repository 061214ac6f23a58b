/*
 * Collects a free-text problem description before a support report is sent. Pressing Send or
 * closing the window through DialogCloseListener copies the text area into explanation and hides
 * the dialog. The caller reads explanation afterwards, and null there means neither path has run.
 */
package com.belvitor.belroto.logging;

import com.belvitor.belroto.client.OwnedDialog;
import com.belvitor.belroto.client.StudentApplication;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This dialog shows up when tech support is needed
 */

final class SupportReportDialog extends OwnedDialog implements ActionListener
{
	private Label explanationLabel = new Label("Please provide a brief explanation of the problem you are experiencing:");
	/**
	 * Package-visible so DialogCloseListener can read the text when the window is closed.
	 */
	TextArea explanationArea;
	private Button sendButton = null;
	// Response from this dialog
	String explanation = null;

	public SupportReportDialog(StudentApplication application)
	{
		super(application, "Sending support report", true, 0L);
		disableResize();
		setSize(600, 160);
		explanationArea = new TextArea("", 3, 66, TextArea.SCROLLBARS_VERTICAL_ONLY);
		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(explanationLabel, BorderLayout.NORTH);
		mainPanel.add(explanationArea, BorderLayout.CENTER);
		mainPanel.setBackground(Color.lightGray);
		setBackground2(Color.lightGray);

		// Set explanation area colors
		explanationArea.setBackground(Color.white);
		explanationArea.setForeground(Color.black);

		Panel p1 = new Panel();
		sendButton = new Button("      Send      ");
		p1.add(sendButton);
		mainPanel.add(p1, BorderLayout.SOUTH);
		addComponent(mainPanel);
		this.addListener(new DialogCloseListener(this));
		sendButton.addActionListener(this);
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Only the Send button is handled; actions from any other source are ignored.
		if (ae.getSource() == sendButton)
		{
			explanation = explanationArea.getText();
			hideDialog();
		}
	}
}
