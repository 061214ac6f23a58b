/*
 * Colours the session choice's border from the value just picked: clear when it parses to a number
 * above zero, red otherwise, written straight to the owning SessionChoicePanel's panel.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Utilities;

import horst.webwindow.controls.HChoice;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Responds to the item state change for the session choice
 */
final class ChoiceItemListener implements ItemListener
{
	private SessionChoicePanel owner;
	
	ChoiceItemListener(SessionChoicePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) 
	{
		String s = ((HChoice)event.getSource()).getValue();
		int selectedNo = Utilities.parseIntQuiet(s);
		
		// Only a value above zero counts as a real selection; zero and negatives keep the red
		// border.
		if (selectedNo > 0) 
		{
			owner.panel.setBorderColor(SessionChoicePanel.clearColor);
		}
		else
		{
			owner.panel.setBorderColor(Color.red);
		}
	}
}
