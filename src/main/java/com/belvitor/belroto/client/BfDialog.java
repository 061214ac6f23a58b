package com.belvitor.belroto.client;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

/**
 * Dialog with two text lines and either Retry/Cancel or OK buttons. Read the choice with getAction
 * once it closes.
 */
public class BfDialog extends Dialog {
// Options for BfDialog
public final static int RETRY  = 1;	
public final static int CANCEL = 2;

// Mode of Options need. ANded to get options
public final static int MODE_RETRY_CANCEL = 2;
/**
 * Modes are bit flags tested with &. Retry/Cancel wins when both bits are set, so mode 6 shows
 * Retry and Cancel.
 */
public final static int MODE_OK 		  = 4;


protected Button buttonRetry;
protected Button buttonCancel;
protected Panel textPanel;
protected int action;

protected int mode;
/**
 * @return boolean
 * @param evt java.awt.Event
 * @param what java.lang.Object
 */
public boolean action(Event evt, Object what) {

	// Any action closes the dialog. The OK button leaves action at its default of 0.
	if(evt.target == buttonCancel) {
		action = CANCEL;
	}else if (evt.target == buttonRetry) {
		action = RETRY;
	}

	// Hide and dispose the dialog
	hide();
	dispose();
	return true;			 // Consume the Event
}
/**
 * @return int
 */
public int getAction() {
	// 0 when closed by OK, otherwise RETRY or CANCEL.
	return action;
}
/**
 * @return boolean
 * @param evt java.awt.Event
 * @param what java.lang.Object
 */
public boolean gotFocus(Event evt, Object what) {

		// Returns true so the focus event counts as handled.
		return true;
}
/**
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
	Frame parent = new Frame("BfDialog Test");
	parent.resize(100,100);
	parent.show();

	BfDialog errorDialog = new BfDialog(parent, "Demo","This is a test, line1","line2",true);
	errorDialog.show();

}

public BfDialog(Frame parent, String title, String line1, String line2,
                boolean modal) {
	// Defaults to the Retry/Cancel mode.
	this(parent,title,line1,line2,modal,MODE_RETRY_CANCEL);

}

public BfDialog(Frame parent, String title, String line1, String line2,
                boolean modal, int modeArg) {
	super(parent,title,modal);

	setLayout (new BorderLayout (15, 15));
	setBackground(Color.lightGray);

	Label line1Label = new Label(line1);
	Label line2Label = new Label(line2);
	textPanel =  new Panel();
	textPanel.setLayout(new BorderLayout());
	textPanel.add("North", line1Label);
	textPanel.add("South", line2Label);

	Panel buttonPanel = new Panel();
	add ("Center", textPanel);

	if( (modeArg & MODE_RETRY_CANCEL) !=0) {
		// Create the Buttons
		// Provide for options by changing the constant
		buttonRetry = new Button("Retry");
		buttonCancel = new Button("Cancel");
		buttonPanel.setLayout (new FlowLayout (FlowLayout.CENTER, 15, 15));
		buttonPanel.add( buttonRetry );
		buttonPanel.add( buttonCancel );
		buttonRetry.requestFocus();
	} else if( (modeArg & MODE_OK) !=0) {
		Button buttonOk = new Button ("Ok");
		buttonPanel.add (buttonOk);
	}

    add ("South", buttonPanel);
	pack ();

}
}
