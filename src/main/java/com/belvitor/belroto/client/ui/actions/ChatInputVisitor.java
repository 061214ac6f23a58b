/*
 * Receives ChatInputEvent deliveries, with one method for each event kind 0, 1 and 2.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belroto.client.event.Listener;

public interface ChatInputVisitor extends Listener {
	void visitTypeZero(ChatInputEvent event);
	void visitTypeOne(ChatInputEvent event);
	void visitTypeTwo(ChatInputEvent event);
}
