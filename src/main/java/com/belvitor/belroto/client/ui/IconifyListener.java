package com.belvitor.belroto.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class listens for window events and acts on them accordingly.
 * @see WindowAdapter
 **/
final class IconifyListener extends WindowAdapter
{
	private MenuActionHandler owner;
	
	IconifyListener(MenuActionHandler mah)
	{
		super();
		owner = mah;
	}
	/** 
	 * This method handles the window iconify event and sets the application's
	 * visibility from the owner's hidden flag.
	 * @param evt window event.
	 **/
	@Override
	public final void windowIconified(WindowEvent evt)
	{
		// Iconifying the window makes the application visible again unless the owner's hidden flag
		// is set.
		owner.app.setVisible(!owner.hidden);			
	}
}
