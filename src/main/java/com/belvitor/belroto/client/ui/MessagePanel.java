package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.links.InputField;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * An panel component used to display user messages in the UI.
 * 
 */
public final class MessagePanel extends Panel implements ActionListener {
    /**
     * Used for layout purposes.
     */
    private Insets insets = new Insets(10, 10, 2, 10);

    private DialogInfo controller;

    /**
     * Listeners are notified in the order they were added; nothing removes one, so adding the same
     * listener twice makes it fire twice per click.
     */
    private Vector listeners;

    /**
     * Creates a new MessagePanel with the specified {@link DialogInfo}
     * controller as its owner
     * 
     * @param controller
     *                the controller
     */
    public MessagePanel(DialogInfo controller) {
        this.controller = controller;
        listeners = new Vector();
        // The layout must be set before buildContent, which places children by BorderLayout
        // constraint names.
        setLayout(new BorderLayout(1, 1));
        buildContent();
    }

    private void buildContent() {
        // set up border
        BorderPanel pnlContent = new BorderPanel(6, 0);
        pnlContent.setInsets(insets);
        pnlContent.setLayout(new BorderLayout());

        // components down inside of it
        InputField label = new InputField();
        // The controller is read here, so it must be non-null when the panel is built.
        label.setText(controller.getText());
        label.setBackground(getBackground());
        pnlContent.add(label, BorderLayout.CENTER);
        this.add(pnlContent, BorderLayout.CENTER);

        // add the buttons in
        Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        this.add(buttonPanel, BorderLayout.SOUTH);

        // A null options array yields a panel with no buttons, so the message can never be
        // answered from this panel.
        String[] options = controller.getOptions();
        if (options != null) {
            for (int i = 0; i < options.length; ++i) {
                Button btn = new Button(options[i]);
                btn.addActionListener(this);
                buttonPanel.add(btn);
            }
        }

        WindowUtils.getInstance().refresh(this);
    }

    /**
     * Adds a {@link DialogInfoListener} listener to receive notifications when
     * one of this panel's buttons has been clicked.
     * 
     * @param listener
     */
    public final void addListener(DialogInfoListener listener) {
        listeners.addElement(listener);
    }

    //
    // ActionListener implementation
    //

    /**
     * Fired when a button is clicked. Stores the chosen option and notifies
     * the listeners.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The button label becomes the result, so two options with the same text cannot be told
        // apart.
        controller.setResult(e.getActionCommand());
        // Listeners such as ItemListPane read the component back from the controller to know which
        // panel to remove, so it is set before they are notified.
        controller.setComponent(this);
        for (int i = 0; i < listeners.size(); i++) {
            ((DialogInfoListener) listeners.elementAt(i)).onDialogInfo(controller);
        }
    }
}
