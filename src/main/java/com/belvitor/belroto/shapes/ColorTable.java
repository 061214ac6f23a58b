package com.belvitor.belroto.shapes;

import java.awt.Color;

/**
 * Class containing a fixed palette for colors
 */
public final class ColorTable {
	private static String[] colorNames = {
		"color1", "color2", "color3", "color4", "color5", "color6", "color7", "color8", "color9", "color10",
		"color11", "color12", "color13", "color14", "color15", "color16"};
	/**
	 * Entries line up with colorNames by index; both arrays must stay the same length.
	 */
	private static Color colors[] = {new Color(0, 0, 0), new Color(0, 190, 0), new Color(148, 0, 230), new Color(0, 228, 244),
		new Color(255, 153, 0), new Color(102, 0, 153), new Color(255, 0, 0), new Color(0, 0, 255), new Color(0, 153, 0),
		new Color(0, 153, 255), new Color(204, 102, 0), new Color(51, 153, 153), new Color(204, 255, 0), new Color(0, 102, 153),
		new Color(204, 102, 255), new Color(255, 0, 0),};

	/**
	 * Parse a color.
	 *
	 * @param colorString
	 *   string to parse
	 * @return the color, or the first palette color if the string cannot be parsed
	 */
	public static Color parseColor(String colorString) {
		// Check color names
		for (int i = 0; i < colorNames.length; i++) {
			if (colorNames[i].equalsIgnoreCase(colorString)) {
				return colors[i];
			}
		}
		// Fall back to parsing color as a hex number of an RGB value
		// e.g. if color = 00FF00, then color will be set to green
		try {
			// Parses hex RGB; alpha bits are ignored, e.g. "00FF00" gives green.
			return new Color(Integer.parseInt(colorString, 16));
		}
		catch (NumberFormatException e) {
			return colors[0];
		}
	}

	public static String nameOf(Color color) {
		for (int i = 0; i < colors.length; i++) {
			if (colors[i].equals(color)) {
				return colorNames[i];
			}
		}
		// Colors not in the palette are written as hex of getRGB(), which includes alpha, so
		// opaque colors produce a negative hex string.
		return Integer.toString(color.getRGB(), 16);
	}

	public static String[] getColorNames() {
		return colorNames;
	}
}
