/*
 * Adapts the dialog's LaTeX tab, a text field plus a preview label, to EditorInput. Each text
 * change fires LatexTextListener, which calls renderPreview. renderPreview parses the whole field
 * again and sets the result as the label's icon, using the size currently chosen in the dialog and
 * the colour last given to setColor.
 */
package com.belvitor.belroto.utils.equation;

import com.a.a.b.a.b_2;
import com.app.core.script.engine.bt;
import com.app.core.script.engine.bv;
import com.app.core.script.engine.bx;
import com.a.a.b.b.f.a_2;
import com.belvitor.belroto.client.ResourceMarker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.TextField;

import javax.swing.JLabel;

public final class LatexInput implements EditorInput {

    private TextField inputField;
    private JLabel previewLabel;
    private EquationDialog dialog;
    /**
     * Stays null until setColor is called; renderPreview passes it along as it is.
     */
    private ResourceMarker colour;

    public LatexInput(EquationDialog equationDialog) {
        dialog = equationDialog;
        inputField = equationDialog.getInputField();
        previewLabel = equationDialog.getPreviewLabel();
        inputField.addTextListener(new LatexTextListener(this));
    }

    public final void clear() {
        inputField.setText("");
        previewLabel.setIcon(null);
        inputField.requestFocus();
    }

    public final String getText() {
        return inputField.getText();
    }

    public final void setFontSize(int fontsize) {
        // Ignores the argument; renderPreview reads the size from the dialog's list, which already
        // shows the new value.
        renderPreview();
    }

    public final void insertText(String text) {
        // Text goes in at the selection end and does not replace the selection. For example, with
        // field "ab", selection end 1 and inserted text "x", the field becomes "axb" and the caret
        // moves to 2.
        int selectionEnd = inputField.getSelectionEnd();
        String s = inputField.getText();
        String before = s.substring(0, selectionEnd);
        String after = s.substring(selectionEnd, s.length());
        s = before + text + after;
        inputField.setText(s);
        int caret = (before + text).length();
        inputField.setCaretPosition(caret);
        renderPreview();
    }

    public final void focus() {
        inputField.requestFocus();
    }

    public final void setColor(Color color) {
        colour = a_2.a.h().a(color.getRed(),
                color.getGreen(), color.getBlue());
    }

    final void renderPreview() {
        try {
            bt parser = new bt(inputField.getText());
            // The size is read from the dialog on every render, so the preview always follows the
            // current selection.
            int i = dialog.getFontSize();
            bx ac;
            (ac = (new bv(parser)).a()
                    .a(i).a(colour).c())
                    .a(new com.a.a.b.b.f.c.f(20, 20, 20, 20));
            new Dimension(previewLabel.getWidth(), previewLabel.getHeight());
            previewLabel.setIcon(b_2.a(ac, null));
            // Updating the preferred size lets the enclosing ScrollPane size its scrollable area
            // to the preview.
            previewLabel.setPreferredSize(new Dimension(ac.b(), ac.a()));
        } catch (Exception ex) {
            System.out.println("Unknown symbol " + ex.getMessage());
        }
    }
}
