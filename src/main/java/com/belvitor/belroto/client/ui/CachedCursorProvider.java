package com.belvitor.belroto.client.ui;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Hashtable;

/**
 * This class caches cursor objects based on their actions.
 * @see DefaultCursorProvider
 * @see Cursor
 **/
public final class CachedCursorProvider extends DefaultCursorProvider
{
	private Hashtable cursorCache = new Hashtable();
	/**
	 * This method returns the cursor associated with the given tool of interest.
	 * @param toolInterest toolInterest value (int).
	 * @return cursor associated with this tool of interest (Cursor).
	 **/
	@Override
	public final Cursor getCursorFor(int toolInterest) 
	{
		// Default before the switch is the cached shape cursor, which may still be null.
		Cursor cursor = (Cursor)cursorCache.get("cursorShape");
		switch(toolInterest) 
		{
			case 2:
			{
				cursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
				break;
			}
			case 1: 
			{
				cursor = (Cursor)cursorCache.get("cursorOval");
				break;
			}
			case 3: 
			{
				cursor = (Cursor)cursorCache.get("cursorDraw");
				break;
			}
			case 4:
			{
				cursor = (Cursor)cursorCache.get("cursorLine");
				break;
			}
			case 7:
			{
				cursor = (Cursor)cursorCache.get("cursorEraser");
				break;
			}
			case 8:
			{
				// 8 gets the platform default cursor, which is never null and so never cached.
				cursor = Cursor.getDefaultCursor();
				break;
			}
		}
		// A cache miss builds a custom cursor from the context image of the same key, hotspot at
		// the top-left, and caches it; this needs setContext to have been called.
		if(cursor == null) 
		{
			String cursStr = "cursorShape";
			switch(toolInterest) 
			{
				case 1:
				{
					cursStr = "cursorOval";
					break;
				}
				case 3:
				{
					cursStr = "cursorDraw";
					break;
				}
				case 4:
				{
					cursStr = "cursorLine";
					break;
				}
				case 7: 
				{
					cursStr = "cursorEraser";
					break;
				}
			}
			cursor = Toolkit.getDefaultToolkit().createCustomCursor((Image)getContext().get(cursStr), new Point(0, 0), cursStr);
			cursorCache.put(cursStr, cursor);
		}
		return cursor;
	}
}
