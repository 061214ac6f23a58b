/*
 * A palette button that owns a popup grid of SymbolItems for one symbol group. populateSymbols
 * adds the items through addSymbol, which builds them via the dialog so they share its click
 * listener, and then calls layoutPopup once. Pressing the button shows the popup just below it,
 * and losing focus hides it.
 */
package com.belvitor.belroto.utils.equation;

import com.a.a.a.b.d.e;
import com.belvitor.belroto.client.ui.PopupWindow;

import java.awt.Button;

final class SymbolGroupButton extends Button {

    PopupWindow popup;
    private EquationDialog owner;

    public SymbolGroupButton(EquationDialog equationDialog, String text) {
        super(text);
        owner = equationDialog;
        popup = new PopupWindow(equationDialog.dialog, 0, 5);
        addActionListener(new GroupClickListener(this));
        addFocusListener(new GroupFocusListener(this));
    }

    public final void addSymbol(e symb) {
        SymbolItem imgBtn;
        if ((imgBtn = owner.createSymbolItem(symb)) == null) return;
        popup.addItem(imgBtn);
    }

    public final void layoutPopup() {
        popup.setItemSize(30, 30);
        popup.setCellPadding(30, 30);
        popup.layoutGrid();
    }

    @Override
    public final void show() {
        // Places the popup two pixels below the button's bottom edge in screen coordinates; for
        // example, a button at screen y 100 with height 25 opens its popup at y 127.
        int i = getLocationOnScreen().y + getHeight() + 2;
        popup.showAt(getLocationOnScreen().x, i);
    }
}
