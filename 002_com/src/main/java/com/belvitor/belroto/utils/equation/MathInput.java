package com.belvitor.belroto.utils.equation;

import com.soldetra.core.editor.ui.b_2;

import java.awt.Color;

public final class MathInput implements EditorInput {

    private b_2 editor;

    public MathInput(EquationDialog dialog) {
        editor = dialog.getMathEditor();
    }

    /**
     * Clearing returns focus to the editor.
     */
    public final void clear() {
        editor.h();
        editor.requestFocus();
    }

    public final String getText() {
        return editor.g();
    }

    /**
     * Focus goes back to the editor after the size change.
     */
    public final void setFontSize(int fontsize) {
        editor.a(fontsize);
        editor.requestFocus();
    }

    public final void insertText(String text) {
        editor.a(text);
    }

    public final void focus() {
        editor.requestFocus();
    }

    public final void setColor(Color color) {
        editor.a(color);
    }
}
