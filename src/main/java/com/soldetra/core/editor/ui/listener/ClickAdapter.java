package com.soldetra.core.editor.ui.listener;

import com.soldetra.core.editor.model.event.MouseTarget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Listener for dispatching the click target.
public final class ClickAdapter extends MouseAdapter {
	// Click target
	private MouseTarget target;
	
	// Constructs an adapter.
	// @param target click target
	public ClickAdapter(MouseTarget target) {
		this.target = target;
	}
	
	// Invoked when a mouse button has been clicked.
	// @param e event details
	@Override
	public final void mouseClicked(MouseEvent e) {
		// Fires on a full press and release without movement; drag releases do not reach the
		// target.
		this.target.onClick();
	}
}
