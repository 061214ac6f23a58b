/*
 * Carries a chat-input notice of kind 0, 1 or 2 with the screen it came from, and routes it by
 * double dispatch: deliverTo casts the listener to ChatInputVisitor and calls the visit method for
 * the kind, while getType reports the shared DISPATCHER type.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belroto.client.event.Event2;
import com.belroto.client.event.EventType;
import com.belroto.client.event.Listener;
import com.belvitor.belroto.client.WorkScreen;

public final class ChatInputEvent implements Event2
{
	public static final EventType DISPATCHER = new EventType(ChatInputVisitor.class);

	private final int type;
	
	private final WorkScreen context;
	
	public ChatInputEvent(final int i, WorkScreen context) {
		super();
		this.context = context;
		// Kinds outside 0–2 are rejected here, so the default branch in deliverTo is not reached
		// by a constructed event.
		if (i != 1 && ( i != 0) & ( i !=2)) {
			throw new IllegalArgumentException("Type " + i + " is not supported");
		}
		this.type = i;
	}
	
	@Override
	public void deliverTo(Listener listener) {
		ChatInputVisitor chatInputVisitor = (ChatInputVisitor) listener;
		switch (type) {
		default: break;
		case 0: chatInputVisitor.visitTypeZero(this); break;
		case 1: chatInputVisitor.visitTypeOne(this); break;
		case 2: chatInputVisitor.visitTypeTwo(this); break;
		}
	}

	@Override
	public EventType getType() {
		return DISPATCHER;
	}
	
	public WorkScreen getContext() {
		return context;
	}
}
