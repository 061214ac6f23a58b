/*
 * Wraps a Swing text field or text area in an AWT panel and passes its key input to registered
 * KeyInputHandlers. PanelKeyListener and PanelFocusForwarder deliver key releases and focus
 * changes by reading the package-level listeners and textComponent fields. actionPerformed lets
 * buttons append their action command as typed text. Colour, font, text and focus calls on the
 * panel are passed on to the inner component.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ui.actions.KeyInputHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public final class TextInputPanel extends Panel implements ActionListener {
    /**
     * KeyInputHandler instances in registration order; every dispatch walks them in that order.
     */
    Vector listeners;
    JTextComponent textComponent;

    public final void addListener(final KeyInputHandler keyInputHandler) {
        this.listeners.addElement(keyInputHandler);
    }

    public final void setBackground(Color background) {
        super.setBackground(background);
        this.textComponent.setBackground(background);
    }

    public final void setForeground(Color foreground) {
        super.setForeground(foreground);
        this.textComponent.setForeground(foreground);
    }

    public final void setFont(final Font font) {
        super.setFont(font);
        this.textComponent.setFont(font);
    }


    /**
     * Each handler gets the event and the given text, then focus goes back to the text component
     * so typing can continue.
     */
    final void dispatchKey(final KeyEvent keyEvent, final String s) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((KeyInputHandler) this.listeners.elementAt(i)).handleKeyInput(keyEvent, s);
        }
        this.textComponent.requestFocus();

    }

    /**
     * This passes the untrimmed text, unlike the key-release path, which trims it.
     */
    public final void onKeyInput(final KeyEvent keyEvent) {
        this.dispatchKey(keyEvent, this.textComponent.getText());
    }

    public TextInputPanel(final String s, final int n, final int n2, final int n3) {
        this.setLayout(new BorderLayout(0, 0));
        // Only a single row with n3 equal to 3 gives a one-line JTextField of n2 columns; any
        // other combination gives a JTextArea of n rows and n2 columns.
        if (n == 1 && n3 == 3) {
            this.textComponent = new JTextField(s, n2);

        } else {
            this.textComponent = new JTextArea(s, n, n2);

        }
        this.textComponent.setDoubleBuffered(true);
        this.listeners = new Vector();
        this.addFocusListener(new PanelFocusListener());
        this.textComponent.addKeyListener(new PanelKeyListener(this));
        this.textComponent.addFocusListener(new PanelFocusForwarder(this));

        this.add(this.textComponent);


    }

    /**
     * Returning true marks this old-style AWT focus event as handled.
     */
    public final boolean lostFocus(final Event event, final Object o) {
        this.textComponent.getText().trim().equals("");
        return true;
    }

    public final void actionPerformed(final ActionEvent actionEvent) {
        // Handlers see a synthetic KeyEvent and the action command before the text changes; the
        // command is then appended, replacing the placeholder if it is showing.
        this.dispatchKey(new KeyEvent((Component) actionEvent.getSource(), 0, 0L, 0, 0), actionEvent.getActionCommand());
        if (this.isShowingPlaceholder()) {
            this.textComponent.setText("");
        }
        final String actionCommand = actionEvent.getActionCommand();
        final TextInputPanel panel2 = this;
        panel2.textComponent.setText(panel2.textComponent.getText() + actionCommand);

        // Setting selection start and end to the text length puts the caret at the end with
        // nothing selected.
        panel2.textComponent.setSelectionStart(panel2.textComponent.getText().length());
        panel2.textComponent.setSelectionEnd(panel2.textComponent.getText().length());
        this.textComponent.requestFocus();
    }

    public final void setText(final String text) {
        this.textComponent.setText(text);
    }

    public final String getText() {
        return this.textComponent.getText();
    }

    public final void requestFocus() {
        this.textComponent.requestFocus();

    }

    public final boolean isShowingPlaceholder() {
        // The comparison is exact, so any edit or surrounding space means the placeholder is not
        // showing.
        return this.textComponent.getText().equals(TextInputPanel.placeholderText);
    }

    public static String placeholderText = "Type your text here.";
}
