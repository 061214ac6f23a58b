/*
 * Common operations the dialog and its listeners call on the active editor; MathInput and
 * LatexInput implement them, so the callers need not know which tab is active.
 */
package com.belvitor.belroto.utils.equation;

public interface EditorInput {

    void clear();

    String getText();

    void setFontSize(int fontsize);

    void insertText(String text);

    void focus();
}
