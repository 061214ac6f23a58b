/*
 * Opens a symbol group's popup when its button is pressed. It calls the button's show override,
 * which places the popup just below the button.
 */
package com.belvitor.belroto.utils.equation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GroupClickListener implements ActionListener {

    private SymbolGroupButton button;

    GroupClickListener(SymbolGroupButton symbolGroupButton) {
        button = symbolGroupButton;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        button.show();
    }
}
