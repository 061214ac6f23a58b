/*
 * Clears whichever editor the dialog currently routes input to. It does this when the Clear button
 * fires, by calling clear on the dialog's active EditorInput.
 */
package com.belvitor.belroto.utils.equation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener implements ActionListener {

    private EquationDialog dialog;

    ClearActionListener(EquationDialog equationDialog) {
        dialog = equationDialog;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        dialog.input.clear();
    }
}
