/*
 * One wrapped row of a TextElement: its baseline position, its box, and the [start, end) range of
 * the element's text that it shows.
 */
package com.belvitor.belroto.client.ui.text;

import java.awt.Rectangle;

final class TextLine
{
	int xPos;
	int yPos;
	int start;
	int end;

	Rectangle bounds;

	private TextElement element;

	public TextLine(TextElement element)
	{
	    this.element = element;
	}

	public final void checkRange()
	{
	    assert( end >= start && end <= element.text.length() );
	}

	/**
	 * Out-of-range offsets are caught and logged to stderr with the owning paragraph's text, and
	 * the line then reads as empty.
	 */
	public final String getText()
	{
	    String returnText = "";

	    try
		{
	        returnText = element.text.substring(start, end);
		}
		catch( Exception e )
		{
	        System.err.println("TextLine.getText:" + element.link.getText() + " " + start + " " + end);
	        e.printStackTrace();
		}

	    return returnText;
	}
}
