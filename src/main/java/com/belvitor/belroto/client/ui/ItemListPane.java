/*
 * Shows a scrolling, single-column list of MessagePanel items with alternating background stripes.
 * Every change to the inner panel is posted to the event thread as an AddItemTask, ClearItemsTask
 * or RemoveItemTask, and those tasks share content and stripeIndex with this class. The pane
 * listens to each item it adds; when an item reports a button click, that item is removed and the
 * same DialogInfo is passed on to the pane's own listeners.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.util.Vector;

public final class ItemListPane extends ScrollPane implements DialogInfoListener {

    static final Color[] stripeColors = new Color[] { Color.white.brighter(),
            new Color(240, 249, 250) };

    Panel content;

    private GridBagLayout layout;

    private GridBagConstraints constraints;

    /**
     * Parity of the next item's stripe; set to 0 on clear and recounted from 0 after each removal.
     */
    int stripeIndex;

    private Vector listeners;

    public ItemListPane() {
        super(ScrollPane.SCROLLBARS_AS_NEEDED);
        final Object o = new Object();
        listeners = new Vector();
        content = new Panel();
        layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        content.setLayout(layout);
        this.add(content);
    }

    public final void addItem(MessagePanel item) {
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(1, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(item, constraints);
        item.addListener(this);
        WindowUtils.runOnEventThread(new AddItemTask(this, item));
    }

    /**
     * Empties only the inner item panel, so the panel itself stays inside the scroll pane.
     */
    @Override
    public final void removeAll() {
        WindowUtils.runOnEventThread(new ClearItemsTask(this));
    }

    public final void addListener(DialogInfoListener listener) {
        listeners.addElement(listener);
    }

    @Override
    public final void onDialogInfo(DialogInfo inf) {
        // remove the message from the list
        Component c = inf.getComponent();
        // The removal is queued while the listeners below are called at once on this thread, so
        // they may run before the item is gone.
        WindowUtils.runOnEventThread(new RemoveItemTask(this, c));
        // notify any of our listeners of the change
        for (int i = 0; i < listeners.size(); i++) {
            ((DialogInfoListener) listeners.elementAt(i)).onDialogInfo(inf);
        }
    }
}
