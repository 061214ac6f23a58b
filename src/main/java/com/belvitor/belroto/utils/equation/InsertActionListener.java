/*
 * Commits the equation. It stores the active editor's text (the math export or the raw LaTeX) in
 * the dialog's latex field and hides the dialog, so the caller can read the result through
 * getLatex.
 */
package com.belvitor.belroto.utils.equation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertActionListener implements ActionListener {

    private EquationDialog dialog;

    InsertActionListener(EquationDialog equationDialog) {
        dialog = equationDialog;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        String s = dialog.input.getText();
        dialog.latex = s;
        dialog.hideDialog();
    }
}
