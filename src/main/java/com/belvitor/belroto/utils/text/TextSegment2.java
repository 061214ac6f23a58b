/*
 * One run of styled text inside a TextPane, with its text, font, color and owning pane and edits
 * by offset; RichTextBase writes getPrefix, toString and getSuffix into its colon-separated state,
 * writes toMarkup into its markup body and maps caret positions by getLength.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.utils.TextBuffer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.Externalizable;

public interface TextSegment2 extends Externalizable
{
	public abstract String toString();

	public abstract String getText();

	public abstract TextBuffer getAttributes();

	public abstract Font getFont();

	public abstract void setFont(Font font);

	public abstract void insertText(int i, String s);

	public abstract void appendText(String s);

	public abstract void removeCharAt(int i);

	public abstract int getLength();

	public abstract int getLineHeight();

	public abstract Point getPointAt(Point p);

	public abstract Font getDefaultFont();

	public abstract String getPrefix();

	public abstract String getSuffix();

	public abstract void setColor(Color color);

	public abstract Color getColor();

	public abstract void setParent(TextPane textpane);

	public abstract TextPane getParent();

	public abstract String toMarkup();

	public abstract int getOffsetAt(int p);
}
