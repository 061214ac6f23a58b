package horst.webwindow;

import java.awt.Color;
import java.awt.Font;

/**
 * Holds the text attributes (fonts, colors, link target) in effect
 * while views are created.
 */
public final class ViewFactory
{
	/**
	 * "+n" adds n * 4 to the size and "-n" subtracts n * 2. Example: size 12 with "+2" gives 20.
	 */
	private static int subscriptShift = 2;
	private static int superscriptShift = 4;
	/**
	 * font size level, 1 being the default.
	 */
	int fontSizeLevel = 1;

	/**
	 * Conversion table from font size levels to points.
	 */
	private static int[] fontSizeTable = { 8, 8, 10, 12, 14, 18, 24, 36};

	/**
	 * the current font.
	 */
	Font currentFont;

	private Font previousFont;
	boolean unorderedList = false;
	Color textColor = defaultTextColor;

	boolean superscript = false;
	boolean subscript = false;

	/**
	 * default text Color
	 */
	private static Color defaultTextColor = Color.black;

	/**
	 * if this is preformatted
	 */
	boolean preformatted = false;

	Color backgroundColor;
	/**
	 * Current URL.
	 */
	String href;
	String targetFrame;

	/**
	 * Creates a copy of the given ViewFactory
	 */
	public ViewFactory(ViewFactory f)
	{
		// backgroundColor is not copied, so the copy starts with null there.
		this.currentFont = f.currentFont;
		this.previousFont = f.previousFont;
		this.unorderedList = f.unorderedList;
		this.superscript = f.superscript;
		this.subscript = f.subscript;
		this.textColor = f.textColor;
		this.preformatted = f.preformatted;
		this.href = f.href;
		this.targetFrame = f.targetFrame;
		this.fontSizeLevel = f.fontSizeLevel;
	}

	/**
	 * Creates a new instance of ViewFactory
	 */
	public ViewFactory(Font currentFont, Font previousFont)
	{
		this.previousFont = previousFont;
		this.currentFont = currentFont;
		fontSizeLevel = 1;
	}


	/**
	 * A '+' is checked before a '-'. A value with neither sign is a level. If the text after the
	 * sign is not a number, the size stays unchanged.
	 */
	public final float computeFontSize(Font f, String attr)
	{
		int pts = f.getSize();
		String val = attr.trim();
		int offset;
		Integer integer;
		// For now, handle <font size>+/- num.
		if ((offset = val.indexOf('+')) != -1)
		{
            String intstring = val.substring(offset + 1);
			if ((integer = UtilBase.getInteger(intstring)) != null)
				pts += integer.intValue() * superscriptShift;
		}
		else if ((offset = val.indexOf('-')) != -1)
		{
			// Example: size 12 with "-3" gives 6, which is below the level 1 size of 8 * 96 / 72 ≈
			// 10.67, so 10.67 is returned.
			float minimum = fontSizeFromLevel("1");
			String intstring = val.substring(offset + 1);
			if ((integer = UtilBase.getInteger(intstring)) != null)
			{
                pts -= integer.intValue() * subscriptShift;
				if (pts < minimum)
					return minimum;
			}
		}
		else
		{
			try
			{
				return fontSizeFromLevel(val);
			}
			catch (NumberFormatException e)
			{
				return pts;
			}
		}

		return pts;

	}

	private float fontSizeFromLevel(String value)
	{
        previousFont.getSize();

		// Throws NumberFormatException on non-numeric text. Levels above 7 map to 36, and level 0
		// maps to 8 like level 1. Example: level 3 is 12 points, which is 16 pixels.
		int fontSize = Integer.parseInt(value);
		float fontSizePt =  (fontSize > fontSizeTable.length - 1) ? fontSizeTable[fontSizeTable.length - 1]
				: fontSizeTable[fontSize];
		// points to pixels at 96 dpi
		float fontSizePx = fontSizePt * 96.0F / 72.0F;
		return fontSizePx;

	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("textColor=").append(textColor);
		buf.append(",unorderedlist=").append(unorderedList);
		buf.append(",superscript=").append(superscript);
		buf.append(",subscript").append(subscript);
		buf.append(",preFormated").append(preformatted);
		buf.append(",currFont = ").append(currentFont);
		buf.append(",oldFont =").append(previousFont);
		buf.append(",textColor =").append(textColor);
		buf.append(",href =").append(href);
		buf.append(",targetFrame").append(targetFrame);
		return buf.toString();
	}
}
