/*
 * Maps each playback button's label to a speed code and sends that code, with the slider's current
 * position as the event id, to the control panel's listeners.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles clicks on playback control buttons.
 */
final class PlaybackButtonListener implements ActionListener
{
	private PlaybackControlPanel playbar;
	
	PlaybackButtonListener(PlaybackControlPanel playbar)
	{
		this.playbar = playbar;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();
		long value;
		String speed = "0";
		ActionEvent speedChange;

		// The slider value is cast to long and later to int for the event id, so any fraction is
		// dropped.
		value = (long) playbar.slider.getSelectedValue();
		
		if (command.equals("|<"))
		{
			speed = "2";
		}
		else if (command.equals("<<"))
		{
			speed = "4";
		}
		else if (command.equals(">>"))
		{
			speed = "1";
		}
		else if (command.equals(">|"))
		{
			speed = "8";
		}
		else if (command.equals(">"))
		{
			// Only play and pause store their code in speedTextDefault, which
			// PlaybackMouseListener restores on the next press.
			speed = "32";
			playbar.speedTextDefault = speed;
		}
		else if (command.equals("||"))
		{
			speed = "16";
			playbar.speedTextDefault = speed;
		}
		// A label matching none of the branches still sends an event, carrying speed "0".
		speedChange = new ActionEvent(playbar, (int)value, speed);
		playbar.notifyListeners(speedChange);
	}
}
