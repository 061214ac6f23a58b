package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.utils.reminder.Schedulable;

import java.awt.Adjustable;

/**
 * The ScrollSynchronizer schedules updates to synchronize changes in scroll
 * position to other client users.
 */
public final class ScrollSynchronizer implements Schedulable {
	private WorkScreen client;
	private boolean enabled;
	private int lastHorizontal;
	private int lastVertical;
	private int maximum;
	/**
	 * True when no update is waiting for the timer; the scroll listeners clear it when they
	 * schedule one.
	 */
	boolean pending;
	/**
	 * Stops the listeners from scheduling a second update while one is already queued.
	 */
	boolean queued;
	int horizontal;
	int vertical;
	private ScrollKind scrollKind;

	/**
	 * Constructs a new scroll synchronizer for the given scroll bars and client
	 * using the specified scroll kind.
	 */
	public ScrollSynchronizer(WorkScreen client, Adjustable hScrollBar,
			Adjustable vScrollBar, ScrollKind scrollKind) {
		this.client = client;
		// Returned by initStrategy as the timer interval.
		this.maximum = 1000;
		this.pending = true;
		this.enabled = true;
		this.scrollKind = scrollKind;

		hScrollBar.addAdjustmentListener(new HorizontalScrollListener(this));
		vScrollBar.addAdjustmentListener(new VerticalScrollListener(this));
	}

	/**
	 * Validation interval that the timer will use.
	 */
	@Override
	public final int initStrategy() {
		return this.maximum;
	}

	/**
	 * Default priority.
	 */
	@Override
	public final int getPriority() {
		return 0;
	}

	/**
	 * Checks for scroll updates.
	 */
	@Override
	public final void poll() {
		// Reset before checking, so a scroll after this point schedules a new poll.
		this.pending = true;
		this.queued = false;

		boolean changes = hasChanges();
		if (changes && enabled) {
			flushScroll();
		}
	}

	/**
	 * Returns whether the scroll position changed since the last flush.
	 */
	private boolean hasChanges() {
		boolean hasChanges = this.horizontal != this.lastHorizontal
				|| this.vertical != this.lastVertical;

		return hasChanges;
	}

	/**
	 * Flushes the scroll messages to the client's protocol handler.
	 */
	private void flushScroll() {
		// The names and values cross here and again in ScrollKind's getters; change both places
		// together or the axes will swap on the wire.
		sendScrollMessage(this.scrollKind.getVerticalName(), this.horizontal);
		sendScrollMessage(this.scrollKind.getHorizontalName(), this.vertical);
		this.lastVertical = this.vertical;
		this.lastHorizontal = this.horizontal;
	}

	private void sendScrollMessage(String name, int scroll) {
		StringBuffer buf = new StringBuffer("Scroll");
		buf.append(":").append(this.client.getCanvas().getOwnerId())
				.append(":").append(client.getCanvas().getSessionKey()).append(
						":").append(name).append(":").append(scroll);
		client.getClient().hasFeature(buf.toString());
	}

	/**
	 * Returns true once the last scheduled update has been handled.
	 */
	@Override
	public final boolean isDone() {
		return this.pending;
	}

	/**
	 * Sets whether the scroll synchronizer is enabled or not.
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Turning sync back on sends any scroll made while it was off.
		if (enabled && hasChanges()) {
			flushScroll();
		}
	}
}
