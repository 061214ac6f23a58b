/*
 * Marks the playback control as seeking while the slider is dragged, so PlaybackMouseListener
 * sends the position on release rather than on click.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Sets PlaybackControlPanel.seeking when a drag occurs.
 */
final class PlaybackDragListener extends MouseMotionAdapter
{
	private PlaybackControlPanel playbar;
	
	PlaybackDragListener(PlaybackControlPanel playbar)
	{
		this.playbar = playbar;
	}
	
	@Override
	public final void mouseDragged(MouseEvent event)
	{
		playbar.seeking = true;
	}
}
