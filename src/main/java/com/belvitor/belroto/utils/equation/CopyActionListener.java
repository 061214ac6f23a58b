/*
 * Copies the math editor's exported text into the LaTeX input, replacing what was there, and then
 * selects the LaTeX tab by its EditorMode label.
 */
package com.belvitor.belroto.utils.equation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyActionListener implements ActionListener {

    private EquationDialog dialog;

    CopyActionListener(EquationDialog equationDialog) {
        dialog = equationDialog;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        String s = dialog.mathEditor.exportText();
        // Clearing first matters because insertText splices at the selection end, so on an empty
        // field the result is exactly the exported text.
        dialog.latexInput.clear();
        dialog.latexInput.insertText(s);
        dialog.tabs.selectTabByName(EditorMode.LATEX.label);
    }
}
