/*
 * Sends seek events to the playback control's listeners, each using the slider position as the
 * event id. The shared seeking flag, set by PlaybackDragListener, chooses whether release or click
 * sends the event, and each path clears or checks it.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends seek events for the playback position on mouse presses, releases and clicks.
 */
final class PlaybackMouseListener extends MouseAdapter
{
	private PlaybackControlPanel playbar;

    PlaybackMouseListener(PlaybackControlPanel playbar)
	{
		this.playbar = playbar;
	}

	@Override
	public final void mouseReleased(MouseEvent event)
	{
		// Only a drag sets seeking, so a plain press and release sends nothing here.
		if (playbar.seeking)
		{
			double value = playbar.slider.getSelectedValue();
			ActionEvent seeking = new ActionEvent(playbar, (int)value, String.valueOf(playbar.speedText));
			
			playbar.notifyListeners(seeking);
			playbar.seeking = false;
		}
	}

	@Override
	public final void mousePressed(MouseEvent event)
	{
			// Every press first restores speedText from the default set by play or pause, then
			// sends code "16" at the current position.
			playbar.speedText = playbar.speedTextDefault;
			double value = playbar.slider.getSelectedValue();
			ActionEvent seeking = new ActionEvent(playbar, (int)value, String.valueOf("16"));
			
			playbar.notifyListeners(seeking);
	}

	@Override
	public final void mouseClicked(MouseEvent event)
	{
		// Without a drag the click sends the position with the speedText restored by the press.
		if (!playbar.seeking)
		{
			double value = playbar.slider.getSelectedValue();
			ActionEvent seeking = new ActionEvent(playbar, (int)value, String.valueOf(playbar.speedText));
			
			playbar.notifyListeners(seeking);
			playbar.seeking = false;
		}
	}

}
