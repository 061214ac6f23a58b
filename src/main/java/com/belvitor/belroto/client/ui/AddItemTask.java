/*
 * Runs on the event thread for ItemListPane.addItem: colours the new item by the list's next
 * stripe parity, appends it, then refreshes the list.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.WindowUtils;

final class AddItemTask implements Runnable {
    AddItemTask(ItemListPane list, MessagePanel item) {
        this.list = list;
        this.item = item;
    }

    private MessagePanel item;

    private ItemListPane list;

    @Override
    public final void run() {
        item.setBackground(ItemListPane.stripeColors[(list.stripeIndex++) % 2]);
        list.content.add(item);
        WindowUtils.getInstance().refresh(list);
    }
}
