/*
 * Holds a background and foreground color pair, fixed in the constructor and exposed through two
 * getters without setters.
 */
package com.belvitor.belroto.utils;

import java.awt.Color;

/**
 * This class describes the color pallete
 */

public class PaintConfiguration 
{
	private Color bgColor;
	private Color fgColor;

	public Color getBackgroundColor()
	{
		return bgColor;
	}
	
	public Color getForegroundColor()
	{
		return fgColor;
	}	

	public PaintConfiguration(Color bgColor, Color fgColor)
	{
		this.bgColor = bgColor;
		this.fgColor = fgColor;
	}
}
