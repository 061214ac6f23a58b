/*
 * An image button for one symbol; the image is rendered once at construction from the symbol's
 * text, using the same parser classes LatexInput uses. The button keeps the symbol so that
 * SymbolClickListener can read it back from the event source.
 */
package com.belvitor.belroto.utils.equation;

import com.a.a.a.b.d.e;
import com.a.a.a.b.d.f;
import com.app.core.script.engine.bt;
import com.app.core.script.engine.bv;
import com.app.core.script.engine.bx;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ui.ImageButton2;

import java.awt.Image;

public final class SymbolItem extends ImageButton2 {

    private e element;

    public SymbolItem(e symbol) {
        super("", renderImage(symbol));
        element = symbol;
        setTextAlign(4);
    }

    private static Image renderImage(e symbol) {
        // Uses the k text unless the symbol is an f with non-blank a text, the same choice
        // SymbolClickListener makes when inserting into the LaTeX editor.
        String s = symbol.k();
        if (symbol instanceof f) {
            f formulaSymbol = (f) symbol;
            if (!Utilities.isBlank(formulaSymbol.a()))
                s = formulaSymbol.a();
        }
        com.a.a.b.a.c.e canvas;
        // Blank text yields a null image, so the button is built with no picture.
        if (Utilities.isBlank(s))
            canvas = null;
        else {
            bt parser = new bt(s);
            bx ac = (new bv(parser)).a()
                    .b().a(20.0F).a(com.a.a.b.b.r.b).c();
            canvas = new com.a.a.b.a.c.e(ac.b(),
                    ac.a(), 2);
            ac.a(null, canvas.a(), 0, 0);
        }
        return (Image) canvas;
    }

    public final e getSymbol() {
        return element;
    }
}
