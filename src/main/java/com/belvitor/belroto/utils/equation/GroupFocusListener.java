/*
 * Hides a group button's popup when that button loses focus. Gaining focus does nothing.
 */
package com.belvitor.belroto.utils.equation;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class GroupFocusListener implements FocusListener {

    private SymbolGroupButton button;

    GroupFocusListener(SymbolGroupButton symbolGroupButton) {
        button = symbolGroupButton;
    }

    public final void focusLost(FocusEvent focusevent) {
        button.popup.hide();
    }

    public final void focusGained(FocusEvent focusevent) {
    }
}
