/*
 * Handles closing the color dialog's window like Cancel: it resets the canvas to the dialog's
 * stored color and hides the dialog, but leaves the result untouched.
 */
package com.belvitor.belroto.utils;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener2 extends WindowAdapter {
    private ColorPickerDialog dialog;

    DialogCloseListener2(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent event) {
        ColorPickerCanvas canvas = this.dialog.canvas;
        Color c = this.dialog.color;
        canvas.setColor(c);
        this.dialog.hideDialog();
    }
}
