/*
 * Popup menu that records each added item in a label-keyed map so callers can look an item up by
 * its label later.
 */
package com.belvitor.belroto.client;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.HashMap;

public final class LabeledPopupMenu extends PopupMenu {

    private HashMap itemsByLabel;

    public LabeledPopupMenu(String s) {
        super(s);
        itemsByLabel = new HashMap();
    }

    public final void add(String s) {
        super.add(s);
        // The string overload creates the item internally, so it is read back as the last entry.
        itemsByLabel.put(s, getItem(getItemCount() - 1));
    }

    public final MenuItem add(MenuItem menuItem) {
        itemsByLabel.put(menuItem.getLabel(), menuItem);
        return super.add(menuItem);
    }

    public final MenuItem getItemByLabel(String s) {
        return (MenuItem) itemsByLabel.get(s);
    }

}
