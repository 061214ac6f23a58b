/*
 * Handles a click on any grid or popup SymbolItem by feeding its symbol to the active editor. In
 * math mode, an f symbol is inserted as a function at the editor cursor, a d symbol goes to
 * typeChar or deleteChar, and anything else is ignored. In LaTeX mode the symbol's k text is
 * spliced in at the selection end; for an f with non-blank a text, that text is used instead.
 * Focus then returns to the editor that was active when the click arrived.
 */
package com.belvitor.belroto.utils.equation;

import com.a.a.a.b.d.d;
import com.a.a.a.b.d.e;
import com.a.a.a.b.d.f;
import com.belvitor.belroto.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

final class SymbolClickListener implements ActionListener {

    private EquationDialog dialog;

    SymbolClickListener(EquationDialog equationDialog) {
        dialog = equationDialog;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        e symbol = ((SymbolItem) actionevent.getSource()).getSymbol();
        // Reading the active input once keeps the type check and the final focus call on the same
        // editor.
        EditorInput ei = dialog.input;
        if (ei instanceof MathInput) {
            if (symbol instanceof f) {
                int argCount = 0;
                // "^", "_" and "frac" are inserted with an argument count of 1; every other
                // function gets 0.
                if (Arrays.asList(new String[]{"^", "_", "frac"}).contains(symbol.i()))
                    argCount = 1;
                dialog.mathEditor.getDocument().insertFunction(dialog.mathEditor.getEditCursor(), symbol.i(), argCount);
            } else if (symbol instanceof d) {
                d action = (d) symbol;
                // Only a() values 2 and 3 do anything; any other value leaves the editor
                // unchanged.
                if (action.a() == 2)
                    dialog.mathEditor.typeChar(action.m());
                else if (action.a() == 3)
                    dialog.mathEditor.deleteChar(action.m());

            }
        } else {
            String s = symbol.k();
            if (symbol instanceof f && symbol instanceof f) {
                f formulaSymbol = (f) symbol;
                if (!Utilities.isBlank(formulaSymbol.a()))
                    s = formulaSymbol.a();
            }
            dialog.input.insertText(s);
        }
        ei.focus();
    }
}
