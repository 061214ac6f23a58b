package com.belvitor.belroto.client.ui.text;

import com.belvitor.belroto.shapes.FontCache;

import java.awt.Color;
import java.awt.Font;

/**
 * Font, colours and selection colours shared by a text element; the bold font is derived from the
 * plain one.
 */
public final class TextStyle
{
	private Font font;
	private Font boldFont;
	private Color color;

	/**
	 * Highlighting defaults to blue and selection to white text on a black fill.
	 */
	private Color highlightColor = Color.blue;
	private Color underlineColor;

	private Color selectionForeground = Color.white;
	private Color selectionBackground = Color.black;

	private boolean bold;

    public TextStyle()
    {
        //Default font
        this.font = FontCache.getInstance().getFont("Arial");
    }

	public final void setFont(Font font)
	{
		this.font = font;
		// setFont keeps the bold variant in step, so the font cannot be changed without updating
		// both, and a null font throws.
		this.boldFont = font.deriveFont(Font.BOLD);
	}

	public final Color getUnderlineColor()
	{
		return underlineColor;
	}

	public final void setUnderlineColor(Color underlineColor)
	{
		this.underlineColor = underlineColor;

	}

	/**
	 * @return Returns the bold.
	 */
	public final boolean isBold()
	{
		return bold;
	}

	/**
	 * @param bold The bold to set.
	 */
	public final void setBold(boolean bold)
	{
		this.bold = bold;
	}

	/**
	 * @return Returns the color.
	 */
	public final Color getColor()
	{
		return color;
	}

	/**
	 * @param color The color to set.
	 */
	public final void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * @return Returns the selectionBackground.
	 */
	public final Color getSelectionBackground()
	{
		return selectionBackground;
	}

	/**
	 * @return Returns the selectionForeground.
	 */
	public final Color getSelectionForeground()
	{
		return selectionForeground;
	}

	/**
	 * @return Returns the highlightColor.
	 */
	public final Color getHighlightColor()
	{
		return highlightColor;
	}

	/**
	 * @return Returns the font.
	 */
	public final Font getFont()
	{
		return font;
	}

	/**
	 * @return Returns the boldFont.
	 */
	public final Font getBoldFont()
	{
		return boldFont;
	}

}
