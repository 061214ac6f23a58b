package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.utils.reminder.TimerService;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Listens for horizontal scroll events.
 */
final class HorizontalScrollListener implements AdjustmentListener {
	private ScrollSynchronizer owner;

	/**
	 * Creates a new listener to associate with the given synchronizer.
	 */
	HorizontalScrollListener(ScrollSynchronizer owner) {
		this.owner = owner;
	}

	/**
	 * Records the new value and schedules the synchronizer.
	 */
	@Override
	public final void adjustmentValueChanged(AdjustmentEvent e) {
		ScrollSynchronizer owner2 = owner;
		int value = e.getValue();

		// The switch is on a constant, so this listener only ever writes the horizontal value.
		switch (ScrollAxis.HORIZONTAL) {
			case HORIZONTAL: {
				owner2.horizontal = value;
				break;
			}

			case VERTICAL: {
				owner2.vertical = value;
				break;
			}
		}
		// Many scroll events before the next poll cause one scheduled update carrying only the
		// latest value.
		if (owner2.queued == false) {
			owner2.pending = false;
			owner2.queued = true;
			TimerService.getInstance().schedule(owner2);
		}
	}
}
