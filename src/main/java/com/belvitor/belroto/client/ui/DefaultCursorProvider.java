package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ImageResourceLoader;

import java.awt.Cursor;

/**
 * This class provides a method to display the appropriate cursor when the mouse pointer
 * is over specific areas of the application.
 */
public class DefaultCursorProvider implements CursorProvider
{
	private ImageResourceLoader context;

	/**
	 * The setContext method gets the supplied resource loader and stores it into the
	 * resource member.
	 * @param aContext the context (ImageResourceLoader).
	 */
	public final void setContext(ImageResourceLoader aContext) { context = aContext; }

	/**
	 * The getContext method returns the resource loader context.
	 * @return the context (ImageResourceLoader).
	 */
	public final ImageResourceLoader getContext() { return context; }

	/**
	 * The getCursorFor method returns the cursor for the given object type.
	 * @param toolInterest object type (int).
	 * @return the cursor (Cursor).
	 */
	@Override
	public Cursor getCursorFor(int toolInterest) 
	{
		// Crosshair is the default for any value without its own case.
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		switch(toolInterest) 
		{
			// 9 maps to the arrow cursor and 2 to the text cursor.
			case 9:
			{
				cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				break;
			}
			case 2:
			{
				cursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
				break;
			}
		}
		return cursor;
	}

	/**
	 * The getBusyCursor method returns the move cursor.
	 * @return the cursor (Cursor).
	 */
	@Override
	public final Cursor getBusyCursor() { return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR); }

	/**
	 * The getDefaultCursor method returns a cursor in the default application style.
	 * @return the cursor (Cursor).
	 */
	@Override
	public final Cursor getDefaultCursor() { return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR); }
}
