/*
 * Removes one item on the event thread and recolours the rest from index 0 so the stripes keep
 * alternating; removing B from A, B, C leaves A on colour 0, C on colour 1 and stripeIndex at 2.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Component;

final class RemoveItemTask implements Runnable {

    private Component component;

    private ItemListPane list;

    RemoveItemTask(ItemListPane list, Component component) {
        this.list = list;
        this.component = component;
    }

    @Override
    public final void run() {
        list.content.remove(component);
        // reset the stripes
        int components = list.content.getComponentCount();
        list.stripeIndex = 0;
        for (int i = 0; i < components; i++) {
            list.content.getComponent(i).setBackground(ItemListPane.stripeColors[(list.stripeIndex++) % 2]);
        }
        WindowUtils.getInstance().refresh(list);
    }
}
