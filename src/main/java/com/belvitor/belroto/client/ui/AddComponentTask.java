/*
 * Runnable that adds a popup menu to the owning panel's participant table when run.
 * ParticipantPanel.setClient queues it on the event thread.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.LabeledPopupMenu;

final class AddComponentTask implements Runnable {
	AddComponentTask(ParticipantPanel owner, LabeledPopupMenu component) {
		this.owner = owner;
		this.component = component;
	}

	private ParticipantPanel owner;
	private LabeledPopupMenu component;

	@Override
	public final void run() {
		owner.table.add(component);
	}
}
