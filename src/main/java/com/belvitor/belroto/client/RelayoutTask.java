/*
 * Deferred task that passes a size and the panel's offsets to the panel's scroll pane, then lays
 * the scroll pane out again.
 */
package com.belvitor.belroto.client;

import java.awt.Dimension;

final class RelayoutTask implements Runnable
{
	private WhiteboardCanvas panel;
	private Dimension size;
	
	RelayoutTask(WhiteboardCanvas panel, Dimension size)
	{
		this.panel = panel;
		this.size = size;
	}
    @Override
    public final void run()
    {
        // The offsets go into a Dimension with the Y offset as width and the X offset as height.
        panel.getScrollPane().updateLayout(size.width, size.height, 
        		new Dimension(panel.getOffsetY(), panel.getOffsetX()));

        // invalidate marks the pane invalid, so the validate that follows actually lays it out
        // again.
        panel.getScrollPane().invalidate();
        panel.getScrollPane().validate();
    }

}
