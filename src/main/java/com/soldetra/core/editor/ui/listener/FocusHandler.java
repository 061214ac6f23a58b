package com.soldetra.core.editor.ui.listener;

import com.soldetra.core.editor.model.event.FocusTarget;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

// Listener for traversing focus.
public final class FocusHandler implements FocusListener {
	// Focus target
	private FocusTarget target;
	
	// Constructs a handler.
	// @param target focus target
	public FocusHandler(FocusTarget target) {
		this.target = target;
	}

	// Invoked when a component gains the keyboard focus.
	// @param e event details
	@Override
	public final void focusGained(FocusEvent e) {
		// Forwards focus gain with no event details to the target.
		this.target.onFocusGained();
	}

	// Invoked when a component loses the keyboard focus.
	// @param e event details
	@Override
	public final void focusLost(FocusEvent e) {
		// Forwards focus loss with no event details, including temporary losses.
		this.target.onFocusLost();
	}
}
