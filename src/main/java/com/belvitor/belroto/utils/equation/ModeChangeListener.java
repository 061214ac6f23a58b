/*
 * Switches the dialog's active input when the user picks a tab. The selected tab title is mapped
 * back to an EditorMode, and the matching adapter becomes dialog.input. The copy button is shown
 * only in math mode, and focus then moves to the chosen editor.
 */
package com.belvitor.belroto.utils.equation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ModeChangeListener implements ItemListener {

    private EquationDialog dialog;

    ModeChangeListener(EquationDialog equationDialog) {
        dialog = equationDialog;
    }

    public final void itemStateChanged(ItemEvent itemevent) {
        EditorMode mode = EditorMode.fromLabel(String.valueOf(itemevent.getItem()));
        switch (mode) {
            case MATH:
                dialog.input = dialog.mathInput;
                dialog.copyButton.setVisible(true);
                break;
            case LATEX:
                dialog.input = dialog.latexInput;
                dialog.copyButton.setVisible(false);
                break;
        }
        dialog.input.focus();
    }
}
