package com.belvitor.belroto.utils.equation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Gives the active input the focus whenever the dialog window is activated.
 */
final class EquationDialogListener extends WindowAdapter {

    private EquationDialog dialog;

    private EquationDialogListener(EquationDialog equationDialog) {
        dialog = equationDialog;
    }

    /**
     * The byte parameter is ignored; it only exposes the private constructor within the package.
     */
    EquationDialogListener(EquationDialog equationDialog, byte unused) {
        this(equationDialog);
    }

    @Override
    public final void windowActivated(WindowEvent windowevent) {
        // input is set in the dialog's constructor, so it is non-null by the time the dialog can
        // be shown and activated.
        dialog.input.focus();
    }
}
