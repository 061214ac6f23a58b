/*
 * Toggles a popup beside a button on each action: the first action has the source fill and lay out
 * the popup, later ones hide it if showing, or else hide the toolbar's other windows and show it.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.PopupWindow;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class PopupToggleListener2 implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent ev) {
        // the popup is filled lazily on first use
        if (!initialized) {
            synchronized (this) {
                source.onOpen();
                // The popup is used before the null check below, so the source must supply one by
                // the first action.
                getPopup().layoutGrid();
            }
            initialized = true;
        }
        if (getPopup() == null || toolbar.getBaseClient() == null) {
            return;
        }
        if (getPopup().isShowing()) {
            getPopup().hide();
            return;
        }
        toolbar.hideOthers(getPopup());
        Point loc = button.getLocationOnScreen();
        // Shifting by the button width opens the popup at the button's right edge, top-aligned
        // with it.
        loc.x += button.getSize().width;
        getPopup().showAt(loc.x, loc.y);
    }

    private PopupWindow getPopup() {
        return source.getPopup();
    }

    protected PopupToggleListener2(ToolbarPanel toolbar, ImageButton button,
            PopupSource source) {
        this.toolbar = toolbar;
        this.initialized = false;
        this.button = button;
        this.source = source;
    }
    private final ImageButton button;
    private boolean initialized;
    private PopupSource source;
    private ToolbarPanel toolbar;
}
