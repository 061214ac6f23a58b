/*
 * Packs tab items into one row of fixed maximum width, then gives each item its x position and the
 * row's top. All addItem calls must come before layoutItems, because layout reads usedWidth.
 * Stretching widens every item by an equal share of the leftover width.
 */
package com.belvitor.belroto.utils;

import java.util.Vector;

final class ItemRow {

    Vector               items;
    int                  usedWidth;
    private int          maxWidth;
    int                  top;
    private CardTabPanel panel;

    public ItemRow(CardTabPanel panel, int maxWidth) {
        super();
        this.panel = panel;
        this.maxWidth = maxWidth;
        this.items = new Vector();
    }

    /**
     * Accepts the item only if its total width still fits. Example: maxWidth 300, usedWidth 250
     * and an item total of 60 gives 310 > 300, so the item is rejected and the row is unchanged.
     */
    public final boolean addItem(TabItem item) {
        if (item.getTotalWidth() + this.usedWidth <= this.maxWidth) {
            this.items.addElement(item);
            this.usedWidth += item.getTotalWidth();
            return true;
        } else {
            return false;
        }
    }

    public final void layoutItems(boolean stretch) {
        // Nothing is positioned when the row is empty or exactly full, so in those cases items
        // keep their earlier position and top.
        if (this.usedWidth < this.maxWidth && this.items.size() > 0) {
            int index;
            int distributed = 0;
            // Half the height of the item found under the key "placeholder " is the spacing unit
            // on each side of a tab.
            int gap = this.panel.findItem("placeholder ").getHeight() / 2;
            int offset;
            TabItem item = null;
            if (stretch) {
                // spread the free width evenly, the remainder goes to the last item
                offset = this.maxWidth - this.usedWidth;
                // Example: 70 free pixels over 3 items gives a share of 23 and distributed 69, so
                // the last item gets the extra 1.
                int share = offset / this.items.size();

                for (index = 0; index < this.items.size(); ++index) {
                    item = (TabItem) this.items.elementAt(index);
                    // Each width is rebuilt from textWidth, so an earlier stretch is replaced
                    // rather than added to.
                    item.cachedWidth = item.textWidth + share;
                    distributed += share;
                }

                if (distributed < offset) {
                    item.cachedWidth = item.getCachedWidth() + (offset - distributed);
                }
            }

            if ("Left".equals(this.panel.alignment)) {
                offset = gap;

                for (index = 0; index < this.items.size(); ++index) {
                    item = (TabItem) this.items.elementAt(index);
                    item.setPosition(offset);
                    item.setTop(this.top);
                    // Each step moves past the item's width plus one gap on each side.
                    offset += 2 * gap + item.getCachedWidth();
                }
            } else if ("Right".equals(this.panel.alignment)) {
                // Right alignment walks leftward from the right edge, so the first item in the
                // vector ends up rightmost.
                offset = this.maxWidth - gap;

                for (index = 0; index < this.items.size(); ++index) {
                    item = (TabItem) this.items.elementAt(index);
                    offset -= 2 * gap + item.getCachedWidth();
                    item.setPosition(offset);
                    item.setTop(this.top);
                }
            }
        }
    }
}
