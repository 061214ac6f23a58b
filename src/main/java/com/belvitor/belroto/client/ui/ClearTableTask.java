/*
 * Runnable queued by ParticipantPanel.refresh that calls the table's resetScroll on the event
 * thread.
 */
package com.belvitor.belroto.client.ui;

final class ClearTableTask implements Runnable
{
	ClearTableTask(ParticipantPanel pp)
	{
		owner = pp;
	}

	private ParticipantPanel owner;

	@Override
	public final void run() {
		owner.table.resetScroll();
	}
}
