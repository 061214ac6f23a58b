/*
 * Wraps a ColorPickerCanvas in a modal dialog with a confirm button and a Cancel button. The
 * caller seeds it with setColor. Confirming turns the canvas's current hue, saturation and
 * brightness into an RGB Color, stores it and sets result 0. Cancel restores the canvas to the
 * stored color. centerOnOwner returns the result and popModalWindow the stored color, which
 * changes only on confirm or setColor.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.client.OwnedDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ColorPickerDialog extends OwnedDialog implements ActionListener {
    private Button okButton;
    private Button cancelButton;
    ColorPickerCanvas canvas;
    Color color;
    /**
     * Starts at 1, so a dialog dismissed without confirming reports 1.
     */
    private int result = 1;

    public ColorPickerDialog(Component owner, String title) {
        super(owner, title, true, 0L);
        this.canvas = new ColorPickerCanvas();
        // Components are placed at absolute coordinates with setLocation and resize.
        this.canvas.setLocation(0, 20);
        this.setLayout2((LayoutManager)null);
        this.canvas.resize(460, 240);
        this.setBackground2(Color.lightGray);
        this.addComponent(this.canvas);
        this.okButton = new Button("");
        this.addComponent(this.okButton);
        this.okButton.resize(60, 25);
        this.okButton.setLocation(140, 265);
        this.okButton.addActionListener(this);
        this.cancelButton = new Button("Cancel");
        this.addComponent(this.cancelButton);
        this.cancelButton.resize(60, 25);
        this.cancelButton.setLocation(205, 265);
        this.cancelButton.addActionListener(this);
        // The window size is chosen from the java.vendor property; any vendor not listed gets 465
        // by 300.
        String vendor = System.getProperty("java.vendor");
        if (vendor.equals("Microsoft Corp.")) {
            this.setSize(470, 315);
        } else if (vendor.equals("Netscape Communications Corporation")) {
            this.setSize(470, 340);
        } else {
            this.setSize(465, 300);
        }

        this.addListener(new DialogCloseListener2(this));
        this.disableResize();
    }

    public final void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        if (actionCommand.equals("")) {
            ColorPickerCanvas canvas = this.canvas;
            int rgb = Color.HSBtoRGB((float)canvas.hue, (float)canvas.saturation, (float)canvas.brightness);
            this.color = new Color(rgb);
            this.result = 0;
            this.hideDialog();
        } else if (actionCommand.equals("Cancel")) {
            // Resetting the canvas to the last stored color drops the unconfirmed choice, so the
            // next showing starts from that color.
            this.canvas.setColor(this.color);
            this.result = 1;
            this.hideDialog();
        }

    }

    public final int centerOnOwner() {
        return this.result;
    }

    public final void setColor(Color color) {
        this.color = color;
        this.canvas.setColor(color);
    }

    public final Color popModalWindow() {
        return this.color;
    }
}
