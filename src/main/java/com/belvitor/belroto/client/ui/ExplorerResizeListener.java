package com.belvitor.belroto.client.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * This class listens for and acts on resize events in the Explorer window.
 * @see ComponentAdapter
 **/
final class ExplorerResizeListener extends ComponentAdapter
{
	private ExplorerFrame frame;
	/**
	 * The constructor creates an ExplorerResizeListener object.
	 * @param ef the ExplorerFrame that contains this object.
	 **/
	ExplorerResizeListener(ExplorerFrame ef)
	{
		super();
		frame = ef;
	}
	
	@Override
	public final void componentResized(ComponentEvent evt)
	{
		// The canvas may be null, so it is checked before refreshing.
		if(frame.view.getCanvas() != null)
			com.belvitor.belroto.utils.WindowUtils.getInstance().refresh(frame.view.getCanvas());
	}

}
