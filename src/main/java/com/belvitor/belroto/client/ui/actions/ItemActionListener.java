package com.belvitor.belroto.client.ui.actions;

/**
 * This interface defines an action listener for tree items.
 */
public interface ItemActionListener {
	/**
	 * Called whenever there is some action performed on an item.
	 */
	void onItemAction(ItemActionEvent2 e);
}
