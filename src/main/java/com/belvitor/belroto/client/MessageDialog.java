package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.links.InputField;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is used to create dialogs that display information to the user or require user input.
 */
public class MessageDialog extends OwnedDialog implements ActionListener, FocusListener {

    ////////////////////////////////////////////////////////////////////////////////
    //                              Member Fields

    private Button primaryButton;
    /**
     * Only created when flag 2 or 8 is set; otherwise null, and setCancelLabel would throw.
     */
    private Button cancelButton;
    protected Panel contentPanel;
    /**
     * Result codes: 1 Retry, 4 OK in the two-button form, 2 Cancel or window closed. An OK-only
     * dialog leaves this at 0.
     */
    protected int result;
    /**
     * Bit 8 gives OK plus Cancel, bit 2 gives Retry plus Cancel, bit 4 gives a single OK; 8 wins
     * over 2, and 2 or 8 wins over 4.
     */
    private int buttonFlags;

    private InputField firstField;
    private InputField secondField;

    ////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////
    //                               Constructors

    public MessageDialog(Applet appletobj, String title, String message1, String message2,
            boolean modal, int buttonFlags) {
        // This constructor sets no timeout, so the dialog never auto-hides.
        this(appletobj, title, modal, buttonFlags);
        initialize(message1, message2);
    }

    public MessageDialog(Frame f, String title, String message1, String message2,
            boolean modal, int buttonFlags) {
        this(f, title, message1, message2, modal, buttonFlags, 0L);
    }

    public MessageDialog(Frame f, String title, String message1, String message2,
            boolean modal, int buttonFlags, long autoCloseTime) {
        // autoCloseTime is passed as the hide delay; buttonFlags must be set before initialize
        // builds the buttons.
        super(f, title, modal, autoCloseTime);
        this.buttonFlags = buttonFlags;
        initialize(message1, message2);
    }

    public MessageDialog(Applet appletobj, String title, boolean modal, int buttonFlags) {
        super(appletobj, title, modal, 0L);
        // Only a ClientHost supplies the host used to open links; without it link clicks are
        // ignored.
        if (appletobj instanceof ClientHost) {
            this.setHost(((ClientHost) appletobj).getRoot());
        }
        this.buttonFlags = buttonFlags;
    }

    ////////////////////////////////////////////////////////////////////////////////

    protected final Panel buildContent(String message1, String message2) {
        Color urlColor = new Color(10, 40, 255);  // web address label color
        Color infoColor = new Color(39, 16, 130); // information string color

        // Grid rows: one for the first message, plus one for a non-blank second message.
        int panels = 1;

        // Create the main message panel and make it look pretty
        contentPanel = new PaddedPanel();

        firstField = new InputField("");
        firstField.underlineOnHover();
        firstField.setText(message1);
        firstField.setHoverColor(urlColor);
        firstField.addActionListener(this);
        firstField.enableLinkify();
        firstField.setTextColor(infoColor);
        firstField.centerText();
        firstField.validate();
        contentPanel.add(firstField);

        // If there is an optional second message (hyperlink hint) then include it
        if (message2 != null && message2.trim().length() > 0) {
            // A null, empty or whitespace-only second message adds no row.
            ++panels;
            secondField = new InputField("");
            secondField.underlineOnHover();
            secondField.setHoverColor(urlColor);
            secondField.addActionListener(this);
            secondField.setText(message2);
            secondField.enableLinkify();
            secondField.setTextColor(infoColor);
            secondField.centerText();
            secondField.validate();
            contentPanel.add(secondField);
        }
        contentPanel.setLayout(new GridLayout(panels, 1));
        return contentPanel;
    }

    protected final Panel buildButtonPanel() {
        // Create the panel that will have the buttons on it
        Panel bottomPanel = new Panel();

        // Initialize the buttons based on the <buttonFlags> passed in to this constructor
        if ((buttonFlags & 2) != 0 || (buttonFlags & 8) != 0) {
            // Decide whether to display 'OK' or 'Retry'
            if ((buttonFlags & 8) != 0) {
                // With bit 8 the primary button reads OK; with only bit 2 it reads Retry.
                primaryButton = new SizedButton("OK", defaultSize);
            } else {
                primaryButton = new SizedButton("Retry", defaultSize);
            }
            primaryButton.addActionListener(this);

            cancelButton = new SizedButton("Cancel", defaultSize);
            cancelButton.addActionListener(this);

            // Center the buttons in the bottomPanel FlowLayout
            bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
            bottomPanel.add(primaryButton);
            bottomPanel.add(cancelButton);
            // Requested before the dialog is shown, so the focus request may have no effect.
            primaryButton.requestFocus();
        } else if ((buttonFlags & 4) != 0) {
            // This lone OK button is not primaryButton, so clicking it leaves result at 0 before
            // closing.
            SizedButton okButton = new SizedButton("OK", defaultSize);
            okButton.addActionListener(this);
            bottomPanel.add(okButton);
        }
        return bottomPanel;
    }

    /**
     * Must run after buttonFlags is set, since the button panel depends on it.
     */
    protected void initialize(String message1, String message2) {
        this.setLayout2(new BorderLayout(15, 15));

        // Create the panel containing the text input fields
        contentPanel = buildContent(message1, message2);

        // Create the panel that will have the buttons on it
        Panel bottomPanel = buildButtonPanel();

        // The contentPanel goes in the center and the bottomPanel at the bottom
        addWithConstraints(contentPanel, "Center");
        addWithConstraints(bottomPanel, "South");

        // Size the dialog so that it wraps around its contents comfortably
        pack();

        // Added after the close handler from OwnedDialog; a title-bar close always reports 2.
        addListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent wce) {
                result = 2;
            }
        });
        // Finished! -- now the dialog can be shown.
    }

    public final int getResult() {
        return result;
    }

    public final void setCancelLabel(String label) {
        cancelButton.setLabel(label);
    }

    /**
     * Button clicks set result and close the dialog; link clicks in an InputField open the URL
     * carried as the action command.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() instanceof Button) {
                if (e.getSource() == cancelButton) {
                    result = 2;
                } else if (e.getSource() == primaryButton) {
                    if ((buttonFlags & 8) != 0) {
                        result = 4;
                    } else {
                        result = 1;
                    }
                }
                // Any button click, including a button that matched neither check, closes the
                // dialog.
                close2();
            } else if (e.getSource() instanceof InputField) {
                String urlStr = e.getActionCommand();
                if (host != null) {
                    host.showDocument(urlStr, "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(" Exception occurred while opening webpage from BfDialog. " + ex.getMessage());
        }
    }


}
