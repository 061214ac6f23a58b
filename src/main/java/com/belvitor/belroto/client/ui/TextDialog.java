/*
 * Shows linked or loaded content in a BrowserPanel inside an owned dialog, with a light yellow
 * background and a centred Close button below it. closeState records how the dialog ended: display
 * resets it to 0, and both the Close button and window closing set it to 1. centerOnOwner returns
 * that value.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.OwnedDialog;
import com.belvitor.belroto.client.browser.LinkHandler;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;

public final class TextDialog extends OwnedDialog 
{
	private final BrowserPanel textPanel;
	private Button closeButton;
	protected int closeState;
	
	public TextDialog(Component aParent, String aDialogTitle, boolean aModal) 
	{
		super(aParent, aDialogTitle, aModal, 0L);
		dialog.addWindowListener(new TextDialogCloseListener(this));
		setBackground2(new Color(255, 249, 217));
		textPanel = new BrowserPanel();
		setLayout2(new BorderLayout(1, 1));
		addWithConstraints(textPanel, BorderLayout.CENTER);

		closeButton = new Button(" Close ");
		closeButton.addActionListener(new TextDialogButtonListener(this));

		Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 4, 4));
		buttonPanel.add(closeButton);
		addWithConstraints(buttonPanel, BorderLayout.SOUTH);
	}

	public final void setText(String aURI) { textPanel.loadUrl(aURI); }

	public final void setContent(LinkHandler aContent)
	{
		textPanel.setContent(aContent);
	}

	@Override
	public final void display()
	{
		// Reset before showing, so a 1 left by the previous close does not carry over to this
		// display.
		closeState = 0;
		super.display();
	}

	public final int centerOnOwner() { return closeState; }
}
