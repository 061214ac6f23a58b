/*
 * Tracks the pointer over a TextView: each move checks the view's changed paragraphs for a link
 * under the pointer, sets the hand cursor and hover text or clears them, and each drag extends the
 * selection from the recorded press point.
 */
package com.belvitor.belroto.client.ui.text;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseMotionHandler extends MouseMotionAdapter
{
	private TextView canvas;

	 MouseMotionHandler(TextView view)
	{
		 canvas = view;
	}

	@Override
	public final void mouseMoved(MouseEvent event)
	{
		int x = event.getX();
		// Adding scrollY turns the window y into content coordinates, the space paragraphs are
		// laid out in.
		int y = event.getY() + canvas.scrollY;
		
		boolean hit = false;
		for (int i = 0; i < canvas.changedParagraphs.size(); i++)
		{
			TextParagraph paragraph = (TextParagraph) canvas.changedParagraphs.elementAt(i);
			
			// There is no break, so when several paragraphs match, the last one's hover text is
			// kept.
			if (paragraph.findLinkAt(x, y)) {
				hit = true;
				canvas.linkUrl = paragraph.getHoverText();
			}
		}
		
		if (hit) {
			canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			canvas.setCursor(Cursor.getDefaultCursor());
			canvas.linkUrl = null;
		}
		
		canvas.repaint();
	}

	@Override
	public final void mouseDragged(MouseEvent event)
	{
		int y = event.getY() + canvas.scrollY;
		canvas.updateSelection(canvas.pressX, canvas.pressY, event.getX(), y);
	}
}
