/*
 * Drives EquationDialog without user input: it builds the dialog on a Frame that is never shown,
 * simulates palette clicks by calling SymbolClickListener directly, and reads back the LaTeX that
 * InsertActionListener hands on. One test covers the LaTeX text tab, where the preview icon
 * follows the typed text; the other covers the math tab, where palette clicks build a nested
 * formula.
 */
package com.belvitor.belroto.utils.equation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.a.b.d.e;
import com.a.a.a.b.d.g;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EquationDialogTest {

    private Frame frame;
    private EquationDialog dialog;

    @BeforeEach
    void open() {
        // Fills the static singleton with the desktop factory, whose h() returns itself and makes
        // java.awt colours; it is set before the dialog is built.
        com.a.a.b.b.f.a_2.a = new com.a.a.b.a.a_2();
        frame = new Frame();
        dialog = new EquationDialog(frame, "Math Editor");
    }

    @AfterEach
    void close() {
        dialog.dialog.dispose();
        frame.dispose();
    }

    /**
     * Fires a click for every symbol whose name matches in the group whose b() name equals group;
     * if nothing matches, nothing happens and only the later getLatex assertion fails.
     */
    private void click(String group, String name) {
        for (Object each : dialog.getMathEditor().getSchema().getGroups()) {
            if (((g) each).b().equals(group)) {
                for (Object symbol : (List) ((g) each).c()) {
                    if (((e) symbol).i().equals(name)) {
                        SymbolItem item = dialog.createSymbolItem((e) symbol);
                        new SymbolClickListener(dialog).actionPerformed(new ActionEvent(item, 0, ""));
                    }
                }
            }
        }
    }

    @Test
    void latexTabPreviewsTheTextAndInsertHandsItOn() {
        dialog.tabs.selectTabByName(EditorMode.LATEX.label);
        dialog.latexInput.insertText("\\frac{a}{b}");
        // A fraction stands taller than one line of text, so an icon over 40 pixels high shows the
        // stacked form was rendered.
        assertTrue(dialog.getPreviewLabel().getIcon().getIconHeight() > 40);

        click("Greek", "alpha");
        new InsertActionListener(dialog).actionPerformed(null);
        assertEquals("\\frac{a}{b}\\alpha", dialog.getLatex());
    }

    @Test
    void paletteClicksBuildTheFormulaOnTheMathTab() {
        dialog.getMathEditor().typeText("1");
        click("Functions", "frac");
        click("Greek", "pi");
        click("Operators", "times");
        new InsertActionListener(dialog).actionPerformed(null);
        // Each palette symbol lands at the caret: frac takes the 1 already typed as its numerator
        // and moves into the denominator, where pi and times follow.
        assertEquals("\\frac{1}{\\pi\\times}", dialog.getLatex());

        new ClearActionListener(dialog).actionPerformed(null);
        assertEquals("", dialog.mathInput.getText());
    }
}
