/*
 * Empties the list's item panel on the event thread and resets the stripe count, so the next added
 * item takes stripeColors[0] again.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.WindowUtils;

final class ClearItemsTask implements Runnable {
    ClearItemsTask(ItemListPane list) {
        this.list = list;
    }

    private ItemListPane list;

    @Override
    public final void run() {
        list.content.removeAll();
        list.stripeIndex = 0;
        WindowUtils.getInstance().refresh(list);
    }
}
