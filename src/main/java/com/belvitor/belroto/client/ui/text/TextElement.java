/*
 * Holds a run of text with a TextStyle and lays it out as wrapped TextLines within its owning
 * paragraph's view width. Painting, hit testing and selection all work on those lines. The lines
 * vector starts empty, so layout must run before paint, contains or charIndexAt give anything.
 * layout clears the lines and feeds a WordSplitter into a WordWrapper, which calls the static
 * wrapText, which calls addLine. layout then records the end point and the bounds. Selection is
 * held as character offsets into text, with -1 meaning unset.
 */
package com.belvitor.belroto.client.ui.text;

import com.belvitor.belroto.shapes.FontCache;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class TextElement
{
	protected Point origin;
	private Point endPoint;
	private Rectangle bounds;

	private boolean underlined;
	protected int lineHeight;

	/**
	 * Owning paragraph; layout reads its view width and TextLine prints its text on errors, so it
	 * must be set before layout.
	 */
	protected TextParagraph link;
	protected String text;
	/**
	 * selStart and selEnd form the half-open range [selStart, selEnd) of offsets into text; -1
	 * marks an unset end.
	 */
	protected int selStart = -1;
	protected int selEnd = -1;

	protected TextStyle style;

	private String displayText;
	private boolean highlighted;
	/**
	 * Set by contains; paint draws the hover underline only when this and highlighted are both
	 * true.
	 */
	private boolean hit;

	private Vector lines;

	/**
	 * Row counter that addLine uses to place each new baseline; layout resets it to 1.
	 */
	private int lineCount;

    public TextElement( String text )
    {
        this.text = text;
        style = new TextStyle();
        lines = new Vector();
    }

	public TextElement(String text, TextStyle style)
	{
		this(text);
		this.style = style;
	}

	public final void setLink(TextParagraph link)
	{
		this.link = link;
	}

	public final void setFont(Font font)
	{
		style.setFont(font);
	}

	public final Font getFont()
	{
        return style.getFont();
    }

	public final void setColor(Color color)
	{
		style.setColor(color);
	}

	public final Color getColor()
	{
		return style.getColor();
	}

    public final Point getEndPoint()
    {
		if (endPoint == null)
			endPoint = new Point();

        return endPoint;
    }

    private Point getOrigin()
    {
		if (origin == null)
			origin = new Point();

        return origin;
    }

    /*
     Updates the selection range from the start and last positions and returns
     1 if only the start, 2 if only the end and 4 if both lie in this element.
     */
    protected final int selectRange(boolean inSelection, boolean bClearSelection, int startXPos, int startYPos, int lastXPos, int lastYPos)
	{
		int clearSelection = 0;

		if (bClearSelection)
			clearSelection();
		else
		{


			if (!inSelection)
			{
				selStart = charIndexAt(startXPos, startYPos);
				if (selStart >= 0)
					inSelection = true;
			}

			selEnd = charIndexAt(lastXPos, lastYPos);

			// The result is computed before the -1 fill-ins below, so it reflects where the raw
			// points fell: 0 means neither point is inside this element.
			if (selStart == -1 || selEnd == -1)
			{
				if (selStart >= 0)
					clearSelection = 1;
				else if (selEnd >= 0)
					clearSelection = 2;

			} else
				clearSelection = 4;

			// A selection that is running but has an end outside this element extends to that
			// edge, so an element wholly inside a drag gets 0..text length.
			if (inSelection)
			{
				if (selStart == -1)
					selStart = 0;
				if (selEnd == -1)
					selEnd = text.length();
			}
		}

		return clearSelection;
	}

	/**
	 * Walks the lines in order, adding the lengths of earlier lines to the index of the first
	 * character whose right edge reaches x. Example: with lines "ab " and "cd", a point on 'c'
	 * gives 3 + 0 = 3. Returns -1 if no line box contains the point or x lies past the line's last
	 * character.
	 */
	private int charIndexAt(int xPos, int yPos)
	{
		FontMetrics fm = FontCache.getInstance().getMetrics(style.getFont());

		int index = -1;
		int offset = 0;

		for (int i = 0; i < lines.size(); i++)
		{

			TextLine line = (TextLine) lines.elementAt(i);

			int intercept = -1;

			if (line.bounds.inside(xPos, yPos))
			{
				int currentXPos = 0;
				String lineText = line.getText();

				currentXPos = line.xPos;

				for (int j = 0; j < lineText.length(); j++)
				{
					currentXPos += fm.charWidth(lineText.charAt(j));

					if (currentXPos >= xPos)
					{
						intercept = j;
						break;
					}
				}
			}

			if (intercept >= 0)
			{
				index = (offset + intercept);

				break;
			} else
				offset += ((TextLine) lines.elementAt(i)).getText().length();
		}

		return index;
	}

	public void paint(Graphics g)
	{
		if (highlighted)
		{
			if (style.getHighlightColor() != null)
				g.setColor(style.getHighlightColor());
			else
				g.setColor(Color.blue);

			g.setFont(style.getBoldFont());
		} else
		{
			g.setColor(style.getColor());
			g.setFont(style.getFont());
		}

		FontMetrics fm = FontCache.getInstance().getMetrics(g.getFont());

		if (selStart != -1 || selEnd != -1)
		{
			for (int i = 0; i < lines.size(); i++)
			{
				TextLine line = (TextLine) lines.elementAt(i);
				if (selStart < line.end && line.start < selEnd)
				{
					int startIndex = selStart >= line.start ? selStart : line.start;
					int endIndex = line.end <= selEnd ? line.end : selEnd;

					Rectangle selRegion = line.bounds;

					g.setColor(style.getColor());
					if (startIndex != line.start)
						g.drawString(text.substring(line.start, startIndex), line.xPos, line.yPos);
					if (endIndex != line.end)
						g.drawString(text.substring(endIndex, line.end), line.xPos + fm.stringWidth(text.substring(line.start, endIndex)), line.yPos);

					String selectedText = text.substring(startIndex, endIndex);

					g.setColor(style.getSelectionBackground());
					// The box starts one descent below the top of the line bounds and is as wide
					// as the selected text.
					g.fill3DRect(selRegion.x + fm.stringWidth(text.substring(line.start, startIndex)),
							(selRegion.y + fm.getDescent()), fm.stringWidth(selectedText), selRegion.height, false);

					g.setColor(style.getSelectionForeground());
					g.drawString(selectedText, line.xPos + fm.stringWidth(text.substring(line.start, startIndex)), line.yPos);
				} else
				{
					g.setColor(style.getColor());
					g.drawString(line.getText(), line.xPos, line.yPos);
				}
			}
		} else
		{
			for (int i = 0; i < lines.size(); i++)
			{
				TextLine line = (TextLine) lines.elementAt(i);

				if (underlined)
					g.setColor(style.getUnderlineColor());

				g.drawString(line.getText(), line.xPos, line.yPos);

				// The hover underline sits one pixel below the baseline and spans the trimmed line
				// text.
				if(highlighted && hit) {
					int startX = line.xPos;
					int startY = line.yPos;
					g.setColor(style.getHighlightColor());
					g.drawLine(startX, startY+1, startX + fm.stringWidth(line.getText().trim()), startY+1);
				}
			}
		}
	}

	public final String getText()
	{
		return this.text;
	}

	public final Color getUnderlineColor()
	{
		return style.getUnderlineColor();
	}

	public final void setUnderlineColor(Color underlineColor)
	{
		style.setUnderlineColor(underlineColor);

	}

	/**
	 * @return Returns the highlighted state.
	 */
	public final boolean isHighlighted()
	{
		return highlighted;
	}

	/**
	 * @param highlighted The highlighted state to set.
	 */
	public final void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	/**
	 * Font and line height follow the highlighted state, so a change of highlight needs a new
	 * layout. A zero width returns early, after origin is set but before the old lines and bounds
	 * are replaced.
	 */
	public void layout(Point start)
	{
		this.origin = start;

		Font font = highlighted ? style.getBoldFont() : style.getFont();
		FontMetrics fm = FontCache.getInstance().getMetrics(font);
		// setLineHeightMin only raises lineHeight, so a height from a larger font persists after a
		// switch to a smaller one.
		setLineHeightMin(fm.getHeight());

		int width = link.getViewSize().getSize().width;

		if (width == 0)
			return;

		StringBuffer stringBuffer = new StringBuffer();

		// Split the text into words and wrap them into lines
		WordSplitter splitter = new WordSplitter(text);

		lines.removeAllElements();

		lineCount = 1;

		// The wrapper packs the split words into rows and fills lines as a side effect, through
		// wrapText and addLine.
		splitter.splitWords(new WordWrapper(this, start, fm, width));

		int maxX = 0;
		if(lines.size() > 0)
			maxX = (int)((TextLine)lines.get(lines.size()-1)).bounds.getMaxX();

		// Example: 3 lines of height 15 from y = 10 give an end y of 40 (top of the last row) and
		// a bounds height of 45.
		int maxY = start.y + ((lines.size()-1)*getLineHeight());

		Point p = getEndPoint();
		p.x = maxX;
		p.y = maxY;

		// Bounds of the laid-out text
		Rectangle r = getBounds();
		r.x = start.x;
		r.y = start.y;
		r.width = maxX - r.x;
		r.height = lines.size()*getLineHeight();
	}

    /**
     * The baseline is yPos plus lineCount rows, and the box spans from one font height above the
     * baseline. Example: origin y 10, height 15: the first baseline is 25 with box top 10, the
     * second baseline is 40.
     */
    private TextLine addLine(int index, int lastIndex, int xPos, int yPos, int stringWidth, int fontHeight)
    {
        TextLine line = new TextLine(this);

		line.xPos = xPos;
		line.yPos = yPos + (lineCount * fontHeight);

		line.bounds = new Rectangle(line.xPos, line.yPos - fontHeight, stringWidth, fontHeight);

		line.start= index;
		line.end = lastIndex;

		// start and end are checked by assert, which runs only when assertions are enabled.
		line.checkRange();

		lines.addElement(line);

		lineCount++;

		return line;
	}

	public final Rectangle getBounds()
	{
		if(bounds == null) {
			bounds = new Rectangle();
		}

		return bounds;
	}

	public final void setLineHeightMin(int height)
	{
		lineHeight = height > lineHeight ? height : lineHeight;
	}

	/**
	 * Caches the plain font's height while lineHeight is still 0.
	 */
	public int getLineHeight()
	{
		if(lineHeight == 0) {
			FontMetrics fm = FontCache.getInstance().getMetrics(style.getFont());
			lineHeight = fm.getHeight();
		}

		return lineHeight;
	}

	public final Color getSelectionBackground()
	{
		return style.getSelectionBackground();
	}

	public final boolean isBold()
	{
		return style.isBold();
	}

	/**
	 * A point hits a line if x lies between xPos and xPos plus the text width, and y lies between
	 * one line height above the baseline and the baseline itself; the outcome is also stored in
	 * hit for paint.
	 */
	public final boolean contains(int x, int y)
	{
		int maxY = lines.size();
		int originY = getOrigin().y;
		int originX = getOrigin().x;

		Font font = highlighted ? style.getBoldFont() : style.getFont();

		FontMetrics fm = FontCache.getInstance().getMetrics(font);

		boolean hit = false;
		for (int i = 0; i < maxY; i++)
		{
			TextLine line = (TextLine) lines.elementAt(i);
			String lineText = line.getText();

			int xPos = line.xPos;
			int yPos = line.yPos;

			int stringWidth = fm.stringWidth(lineText);

			if (x >= xPos && y <= yPos && x <= (xPos + stringWidth) && y >= (yPos - getLineHeight()))
			{
				hit = true;
				break;
			}
		}

		this.hit = hit;

		return hit;
	}

	/**
	 * Clears the selection range.
	 */
	protected final void clearSelection()
	{
		selStart = -1;
		selEnd = -1;
	}

	/**
	 * Returns null unless both ends are set; selStart greater than selEnd makes substring throw.
	 */
	protected final String getSelectedText()
	{
		String selectedText = null;

		if (selStart != -1 && selEnd != -1)
			selectedText = text.substring(selStart, selEnd);

		return selectedText;
	}

	/**
	 * displayText is used only by this getter; layout and paint always use text.
	 */
	public final String getDisplayText()
	{
		if(displayText == null)
			return text;

		return displayText;
	}

	public final void setDisplayText(String text)
	{
		this.displayText = text;
	}

    public final void setUnderlined(boolean bUnderlined)
    {
        this.underlined = bUnderlined;
    }

    public final TextStyle getStyle()
    {
        return style;
    }

	// Adds lines for the text starting at lineOffset, breaking where it exceeds maxWidth;
	// returns the number of characters counted since the last break
    static int wrapText(TextElement element, String text, int lineOffset, int xPos, int yPos, FontMetrics fm, int maxWidth )
    {
        int charCount = 0;

        // The row height is the larger of the font height and the element's recorded line height.
        int fontHeight = fm.getHeight() > element.lineHeight ? fm.getHeight()  : element.lineHeight;

        int stringWidth = 0;

        // A fragment that fits the room left after xPos becomes one line and 0 is returned.
        // Otherwise characters are summed until the width passes the room. The line ends before
        // the overflowing character, which starts the next row at x 0 with the full width.
        // Example: maxWidth 50, xPos 20, 10-pixel chars, "abcdefg": 'd' makes 40 > 30, so "abc" is
        // added. "defg" then sums to 40 ≤ 50 without a line, and 4 is returned for the caller to
        // place.
        if ( (stringWidth = fm.stringWidth(text)) <= (maxWidth - xPos))
            element.addLine(lineOffset, text.length() + lineOffset,xPos,yPos,stringWidth, fontHeight);
        else
        {
            stringWidth = 0;

            int index = 0;

            for ( int nCharIndex = 0; nCharIndex < text.length(); nCharIndex++)
            {
                char ch = text.charAt(nCharIndex);
                int nCharWidth = fm.charWidth(ch);

                stringWidth += nCharWidth;
                charCount++;

                if ( stringWidth > (maxWidth - xPos) )
                {
                    element.addLine(lineOffset + index, lineOffset + nCharIndex,xPos,yPos,stringWidth - nCharWidth, fontHeight);
                    stringWidth = 0;
                    stringWidth += fm.charWidth(ch);
                    index = nCharIndex;

                    xPos = 0;
                    charCount = 1;
                }
            }
        }

        return charCount;
    }
}
