/*
 * Parses the picked size text and applies it to the active input only. MathInput passes the number
 * to its editor panel; LatexInput ignores it and re-reads the dialog's list when it renders.
 */
package com.belvitor.belroto.utils.equation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SizeChangeListener implements ItemListener {

    private EquationDialog dialog;

    SizeChangeListener(EquationDialog equationDialog) {
        dialog = equationDialog;
    }

    public final void itemStateChanged(ItemEvent itemevent) {
        int i = Integer.parseInt((String) itemevent.getItem());
        dialog.input.setFontSize(i);
    }
}
