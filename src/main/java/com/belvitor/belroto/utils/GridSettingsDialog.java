/*
 * A modal dialog that reads a grid size as text. showDialog blocks until OK or Cancel hides it,
 * after which getResult tells which button ended it and getCommand turns the field into a number
 * of at least 1.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.Utilities;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog asking for the whiteboard grid size in pixels. getResult() is 0 after OK and 1
 * after Cancel; getCommand() is the size entered (1 means no grid).
 */
public final class GridSettingsDialog extends Dialog implements ActionListener {
    private final TextField sizeField = new TextField("10", 4);
    /**
     * Starts as 1 (Cancel) and becomes 0 only when OK is pressed.
     */
    private int result = 1;

    public GridSettingsDialog(Frame owner, String title) {
        super(owner, title, true);
        setLayout(new FlowLayout());
        add(new Label("Grid size (pixels):"));
        add(sizeField);
        Button ok = new Button("OK");
        ok.addActionListener(this);
        add(ok);
        Button cancel = new Button("Cancel");
        cancel.addActionListener(this);
        add(cancel);
        pack();
    }

    public final void showDialog() {
        // Reset so an OK from an earlier showing does not carry over.
        result = 1;
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public final int getResult() {
        return result;
    }

    public final int getCommand() {
        // The trimmed text is parsed and clamped up to 1, so "0" or "-5" yields 1 while "12"
        // yields 12.
        return Math.max(1, Utilities.parseIntQuiet(sizeField.getText().trim()));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // An AWT Button's action command defaults to its label, so only the OK button gives 0.
        result = "OK".equals(e.getActionCommand()) ? 0 : 1;
        setVisible(false);
    }
}
