/*
 * Turns an action event, such as Enter pressed in a text field, into a synthetic Enter key press
 * passed to the owner's chat input.
 */
package com.belvitor.belroto.client;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

final class EnterKeyListener implements ActionListener
{
	private WorkScreen owner;
	
	EnterKeyListener(WorkScreen instance)
	{
		this.owner = instance;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        // Builds the key event with id, time and modifiers all zero and key code VK_ENTER. The
        // source is cast to Component, so a non-Component source throws ClassCastException.
        owner.chatInput.onKeyInput(new KeyEvent ((java.awt.Component) actionevent.getSource(), 0, 0L, 0, KeyEvent.VK_ENTER));
    }

}
