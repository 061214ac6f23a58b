/*
 * Re-renders the LaTeX preview after every change to the input field's text, so the preview
 * follows each edit.
 */
package com.belvitor.belroto.utils.equation;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

final class LatexTextListener implements TextListener {

    private LatexInput latexInput;

    LatexTextListener(LatexInput latexInput) {
        this.latexInput = latexInput;
    }

    public final void textValueChanged(TextEvent textevent) {
        latexInput.renderPreview();
    }
}
