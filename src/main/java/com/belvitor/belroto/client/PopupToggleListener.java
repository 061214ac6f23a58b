/*
 * Toggles the owner's smiley popup from an image button: it hides the popup when it is showing,
 * otherwise shows it above the button with their right edges aligned.
 */
package com.belvitor.belroto.client;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupToggleListener implements ActionListener
{
	private ImageButton imageButton;
	private WorkScreen owner;
	
	PopupToggleListener(WorkScreen instance, ImageButton imageButton)
	{
		this.owner = instance;
		this.imageButton = imageButton;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        // Does nothing when the owner has no smiley menu.
        if (owner.smileyMenu != null)
        {
            if (owner.smileyMenu.isShowing ())
            {
            	owner.smileyMenu.hide ();
            } else
            {
                // Example: a button at screen (300, 500) that is 20 px wide, with a 100x80 menu,
                // places the menu at (220, 420), just above the button.
                Point point = imageButton.getLocationOnScreen ();
                point.x = (point.x + imageButton.getSize ().width) - owner.smileyMenu.getSize ().width;
                point.y -= owner.smileyMenu.getSize ().height;
                owner.smileyMenu.showAt (point.x, point.y);
            }
        }
    }

}
