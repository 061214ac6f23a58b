package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.client.ui.tree.TreeCanvas;
import com.belvitor.belroto.client.ui.tree.TreeNode;

import java.awt.event.ActionEvent;

/**
 * <code>ItemActionEvent2</code> is an action event for a tree node.
 */
public final class ItemActionEvent2 extends ActionEvent {
	private TreeNode target;

	/**
	 * Constructs a new ItemActionEvent2 from the specified action event
	 * information.
	 */
	public ItemActionEvent2(TreeCanvas source, TreeNode target, int modifiers) {
		// The node's state becomes the event id and its hint the action command.
		super(source, target.getState(), target.getHint(), modifiers);
		this.target = target;
	}

	/**
	 * Returns the target item of this action event.
	 */
	public final TreeNode getTarget() {
		return this.target;
	}
}
