/*
 * Adapts the dialog's structured math editor panel to EditorInput by forwarding each call to the
 * panel. After clear and size changes it returns focus to the panel. Its text is the panel's
 * exported form, the same text CopyActionListener moves to the LaTeX tab.
 */
package com.belvitor.belroto.utils.equation;

import com.soldetra.core.editor.ui.EditorPanel;

import java.awt.Color;

public final class MathInput implements EditorInput {

    private EditorPanel editor;

    public MathInput(EquationDialog dialog) {
        editor = dialog.getMathEditor();
    }

    public final void clear() {
        editor.reset();
        editor.requestFocus();
    }

    public final String getText() {
        return editor.exportText();
    }

    public final void setFontSize(int fontsize) {
        editor.setOctave(fontsize);
        editor.requestFocus();
    }

    public final void insertText(String text) {
        editor.typeText(text);
    }

    public final void focus() {
        editor.requestFocus();
    }

    public final void setColor(Color color) {
        editor.setColor(color);
    }
}
