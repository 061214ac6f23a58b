/*
 * Draws text on a double-buffered AWT Canvas, word-wrapped to the component width, with link words
 * in a link color and clickable. The constructor, setText and appendText split text on newlines
 * and pass each line to linkify, which records LinkSpans. paint wraps the text into lines and
 * hands each one to drawWrappedText, which walks the spans in order and has drawLinkSpan record a
 * LinkRegion per drawn link. mouseMoved hit-tests the regions from the last paint for hover and
 * cursor. mouseClicked sends the hovered link's command to the action listeners.
 */
package com.belvitor.belroto.utils.links;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.regexp.RE;
import org.apache.regexp.RECompiler;
import org.apache.regexp.REProgram;

/**
 * A component suitable for single-line or multiple-line display of simple, stylized text.
 *
 *
 */
public
class InputField extends Canvas
			implements MouseListener,MouseMotionListener
{

    /**
     * Creates an empty label.
     */
	public 
	InputField() 
	{ 
		this(""); 
	}

	/**
	* Creates a label that displays the string passed
	* as an argument.
	*/
	public 
	InputField(String theText) 
	{ 
		if (theText == null)
		{
			throw new IllegalArgumentException("Null String object not allowed");
		}

		// 0 is left-aligned; drawWrappedText centers for 1, set by centerText, and right-aligns
		// for 2.
		alignment = 0;

		text = new StringBuffer(128);
		
		// This is the cursor mouseMoved restores when the pointer leaves a link.
		defaultCursor = super.getCursor();
	
		// split the text into lines and find the links
		appendLines(theText,true);
		
		addMouseMotionListener(this);
		addMouseListener(this);
	}
        
	public void addActionListener(ActionListener l) 
	{
		if (l != null)
		{
			actionListeners.addElement(l);
		}
	}

	/**
	 * Spans are kept in the order added, which drawWrappedText relies on as ascending start order.
	 * Only the last span is compared. A span at the same start keeps its earlier text and takes
	 * the new link when that link is non-null; any other start is appended.
	 */
	protected final void addLinkSpan(int start,String linkCommand,String text)
	{
		LinkSpan lastSpan = null;

		if (linkSpans.size() > 0)
		{
			lastSpan = (LinkSpan)linkSpans.elementAt(linkSpans.size()-1);
		}

		// last span matches, replace it
		if (lastSpan != null && lastSpan.start == start)
		{
			if (linkCommand != null)
			{
				// change the link to the first item found ...
				lastSpan.link = linkCommand;
			}
		}
		else
		{
			// add a new span
			LinkSpan newSpan = new LinkSpan(start,linkCommand,text);
			linkSpans.addElement((java.lang.Object)newSpan);
		}
	}
	
	// append text to the label
	public void appendText(String text)
	{
		if (text != null)
		{
			// Offsets continue from the current end of the text, and dropping the cached size
			// makes the new lines count in the next measurement.
			appendLines(text,false);
			preferredSizeCache = null;
			repaint();
		}
	}
	
	/**
	 * Draws the characters from start to end as one visual line at p, mixing plain text with link
	 * spans taken in order from spanEnumerator. currentSpan and pendingSpanEnd persist between
	 * calls within one paint, so a span that runs past end carries over to the next call. On
	 * return p.y has moved down one line.
	 */
	private void drawWrappedText(Graphics g,
									String allText,Point p,int start,int end,
									int maxWidth,int lineWidth,int lineHeight,FontMetrics fontMetrics)
	{
		// initialize the font
		g.setFont(super.getFont());

		// Example: maxWidth 200 and lineWidth 120 give x 40 when centered and 80 when
		// right-aligned.
		p.x = (alignment == 1) ? ((maxWidth-lineWidth) / 2) :
					(alignment == 2) ? (maxWidth-lineWidth): 0;
			
		// finish off last span if any
		if (pendingSpanEnd != -1)
		{
			// A span carried from the previous line is drawn again in full at the start of this
			// line, and drawing resumes one character past its end.
			drawLinkSpan(g,currentSpan,p,fontMetrics);
			start = pendingSpanEnd+1;
			if (pendingSpanEnd <= end)
			{
				pendingSpanEnd = -1;
				currentSpan = (spanEnumerator.hasMoreElements()) ?
							(LinkSpan)spanEnumerator.nextElement() : null;
			}
		}

		// print words
		while (start < end)
		{
			// no more spans
			if (currentSpan == null)
			{
				String line = allText.substring(start,end);
				g.drawString(line,p.x,p.y);
				p.x += fontMetrics.stringWidth(line);
				start = end;
			}
			else
			{
				// skip spans if we have no more words
				if (currentSpan.start > end)
				{
					// A span that begins past this line is left for a later call; the plain text
					// still owed up to end is drawn after the loop.
					break;
				}

				if (start < currentSpan.start)
				{
					String line = allText.substring(start,currentSpan.start);
					g.drawString(line,p.x,p.y);
					p.x += fontMetrics.stringWidth(line);
				}
				start = currentSpan.start;
				// For a span with text, pendingSpanEnd becomes its end index and stays set only
				// when that end lies past this line's end.
				if (currentSpan.text != null)
				{
					// finish off the span
					pendingSpanEnd = currentSpan.start+currentSpan.text.length();
					drawLinkSpan(g,currentSpan,p,fontMetrics);

					start = pendingSpanEnd;
					if (pendingSpanEnd <= end)
					{
						pendingSpanEnd = -1;
					}
				}
				// advance to the next span, unless this one runs on to the next line
				if (pendingSpanEnd == -1)
				{
					currentSpan = (spanEnumerator.hasMoreElements()) ?
								(LinkSpan)spanEnumerator.nextElement() : null;
				}

			}
		}
		// Reached after the break above, with plain text still owed between start and end.
		if (start < end && end < allText.length())
		{
			g.drawString(allText.substring(start,end),p.x,p.y);
		}

		// advance the pointer a line down
		p.y += lineHeight;
	}

	/**
	 * Draws one span's full text at p, in hoverColor when its text equals the hovered text and in
	 * textColor otherwise. Every span with that text lights up together. It records the span's box
	 * as a LinkRegion, advances p.x by the text width and restores normalColor.
	 */
	private void drawLinkSpan(Graphics g,LinkSpan span,Point p,FontMetrics fontMetrics)
	{
		boolean applyDynamicColor = false;
		int size;
		
		if (hoveredLink != null && span.text != null && span.text.equals(hoveredLink))
		{
			applyDynamicColor = true;
		}
		
		if (applyDynamicColor && this.hoverColor != null)
		{
			g.setColor(this.hoverColor);
		}
		else
		{
			g.setColor(this.textColor);
		}

		g.drawString(span.text,p.x,p.y);
		size = fontMetrics.stringWidth(span.text);

		// Mode 1 underlines always and mode 2 only while hovered; the default 0 never does.
		if (underlineMode == 1 || (underlineMode == 2 && applyDynamicColor))
		{
			g.drawLine(p.x,p.y + fontMetrics.getDescent(),
					p.x + size,p.y + fontMetrics.getDescent()
				);
		}
	
		// The box runs from baseline minus ascent to baseline plus descent; regions are rebuilt on
		// each paint, so hit tests use the last painted layout.
		linkRegions.addElement(
					new LinkRegion(p.x,p.y - fontMetrics.getAscent(),
									p.x + size,p.y+fontMetrics.getDescent(),
									span.link,span.text)
				);

		p.x += size;
		g.setColor(this.normalColor);
	}
	/**
	 * This parses the links from the stored line and generates a span.
	 * @return the new line with the matched text replaced
	 * @Note if LinkifyEnabled is false will return the original string.
	 */
	protected String linkify(int globalIndex, String fullText)
	{
		if (!this.linkifyEnabled)
		{
			return fullText;
		}
		
		int pos = 0;
		int last = 0;
		
		// fast version
		if (this.regexMode == false)
		{
			while (pos < fullText.length())
			{
				if (fullText.charAt(pos) == 0x20)
				{
					String word = fullText.substring(last,pos);
					if (isLink(word))
					{
						addLinkSpan(globalIndex+last,word,word);
					}
					last = pos+1;
				}
				pos++;
			}
			if (last < fullText.length())
			{
				// last word
				String word = fullText.substring(last);
				if (isLink(word))
				{
					addLinkSpan(globalIndex+last,word,word);
				}
			}
		}
		else // slow regular expression matching
		{
			try
			{
				// Each match is replaced in the returned line by its display text. Group 1 is the
				// command and group 2 the text; when either is missing, the whole match serves as
				// both.
				RE regex = new RE(linkPattern,RE.MATCH_CASEINDEPENDENT);
				StringBuffer stack = new StringBuffer();
				String link = null;
				String text = null;
				String filtered = fullText;
	
				// check all the refs in this line
				while (regex.match(fullText,pos))
				{
					stack.append(filtered.substring(pos,regex.getParenStart(0)));
					pos = regex.getParenEnd(0);
		
					if ((link = regex.getParen(1)) != null)
					{
						if ((text = regex.getParen(2)) == null || link == null)
						{
							// set text to command and link
							link = regex.getParen(0);
							text = link;
						}
					}
					else
					{
						// not found, use the whole match
						link = regex.getParen(0);
						text = link;
					}
					// this.text.length() is this line's start offset because appendLines appends
					// each line only after linkify returns; stack.length() is where the display
					// text lands in the rewritten line.
					addLinkSpan(this.text.length()+stack.length(),link,text);
		
					stack.append(text);
				}
				// flush out last chunk - add to stack
				stack.append(filtered.substring(pos));
				// inject new string
				fullText = stack.toString();
			}
			catch(Exception e)
			{
				return null;
			}
		}

		// return line back to parsers
		return fullText;
	}

	public Dimension getMinimumSize() 
	{
		return getPreferredSize();
	}

	/**
	 * Measures the unwrapped lines: the widest line at the current font by line height times the
	 * number of lines, cached until appendText or setText clears it.
	 */
	public Dimension getPreferredSize()
	{
		if (preferredSizeCache != null)
		{
			return preferredSizeCache;
		}
		
		FontMetrics fm = super.getFontMetrics(super.getFont());
		int maxWidth = 0;

		for (int i = 0; i < lines.size(); i++)
		{
			int width;
			if ((width = fm.stringWidth((String)lines.elementAt(i))) > maxWidth)
			{
				maxWidth = width;
			}
		}

		Dimension result = new Dimension(maxWidth,fm.getHeight()*lines.size());
		preferredSizeCache = result;
		return result;
	}
	
	private boolean isLink(String text)
	{
		return this.linkChecker.isValid(text);
	}

	/**
	 * Acts on the state left by the last mouseMoved. When the pointer was over a link, each
	 * listener, in the order added, receives an ActionEvent with id 0 and the link's command.
	 */
	public void mouseClicked(MouseEvent e) 
	{ 
		if (overLink) 	
		{
			ActionEvent linkAction = 
				new ActionEvent(
					this, 
					0, 
					linkCommand
				);

			for (int i = 0; i < actionListeners.size(); i++)
			{
				ActionListener listener = 
					(ActionListener)actionListeners.elementAt(i);
				listener.actionPerformed(linkAction);
			}
		}
	}
	public void mouseDragged(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) 
	{ 
	}

	public void mouseExited(MouseEvent e) 
	{
		if (hoveredLink != null)
		{
			hoveredLink = null;
			repaint();
		}
	}
	
	/**
	 * Tests the pointer against the regions from the last paint, and the first region containing
	 * it wins. A region excludes its top edge and includes the other three edges. The previous
	 * hovered text is kept in found, so a repaint happens only when the hover target changes or
	 * hovering ends.
	 */
	public void mouseMoved(MouseEvent e) 
	{
		Point mousePoint = e.getPoint();
		String found = hoveredLink;
		hoveredLink = null;

		for (int l = 0; l < linkRegions.size(); l++)
		{
			LinkRegion r = (LinkRegion)linkRegions.elementAt(l);
			
			// check to see if they are in the boundary
			boolean matched = 
				mousePoint.y <= r.bottomRight.y &&
				mousePoint.y > r.topLeft.y &&
				mousePoint.x >= r.topLeft.x &&
				mousePoint.x <= r.bottomRight.x;

			if (matched)
			{
				this.overLink = true;
				this.linkCommand = r.command;
				this.hoveredLink = r.text;
				
				// check for button change
				this.defaultCursor = super.getCursor() != handCursor ?
								super.getCursor() : defaultCursor;	
				
				// see if the region has changed
				if (!this.hoveredLink.equals(found))
				{
					this.repaint();
				}
				// defaultCursor was just set to the current cursor unless that is the shared
				// handCursor, so a later miss restores the cursor shown before hovering.
				super.setCursor(this.handCursor);
				return;
			}
			else
			{
				// Every non-matching region resets the flag and the cursor.
				this.overLink = false;
				super.setCursor(this.defaultCursor);
			}
		}
		
		if (this.overLink == false && found != null)
		{
			this.repaint();
		}
	}

	private String hoveredLink = null;

	public final void setHoverColor(Color aColor)
	{
		this.hoverColor = aColor;
	}
	
	private Color hoverColor = null;

	/**
	 * Renders into an offscreen image sized to the component, then copies it to the window. It
	 * clears linkRegions and restarts the span enumeration. It then measures each word at
	 * whitespace, at a newline or at the last character, and calls drawWrappedText whenever a line
	 * is complete.
	 */
	public void paint(Graphics windowGraphics)
	{
		Dimension d = super.getSize();

		// check for the double-buffered pixmap
		if (offscreenGraphics == null ||
			d.width != offscreenSize.width ||
			d.height != offscreenSize.height)
		{
			// The offscreen buffer is recreated only when the component size changes.
			offscreenSize.width = d.width;
			offscreenSize.height = d.height;
			offscreenImage = super.createImage(d.width, d.height);
			offscreenGraphics = offscreenImage.getGraphics();
		}

		// clear to background of canvas
		offscreenGraphics.setColor(super.getBackground());
		offscreenGraphics.setClip(0,0,d.width,d.height);
		offscreenGraphics.fillRect(0, 0, d.width, d.height);
		offscreenGraphics.setColor(super.getForeground());
		offscreenGraphics.setFont(super.getFont());
		FontMetrics fontMetrics = offscreenGraphics.getFontMetrics();

		Point point = new Point(0,0);
		point.y = fontMetrics.getMaxAscent();

                
        normalColor = getForeground();
		// skipCount: characters skipped after the wrap point
		int lineWidth = 0, skipCount = 0, wordLength = 0;
		// wordIndex is the boundary before the current word (-1 before the first), lineStart the
		// first index of the line being built, and wrapIndex the end of a completed line, or -1
		// while none is ready.
		int wordIndex = -1, lineStart = 0, wrapIndex = -1;
		int blankWidth = fontMetrics.charWidth(' ');
		int lineHeight = fontMetrics.getHeight();
		
		// erase the links from memory
		linkRegions.removeAllElements();
		
		// get the first span
		spanEnumerator = linkSpans.elements();
		currentSpan = spanEnumerator.hasMoreElements() ?
						(LinkSpan)spanEnumerator.nextElement() : null;
		
		// render it
		String allText = text.toString();
		boolean inWord = false;
		char[] letters = allText.toCharArray();
		
		for (int i = 0; i < letters.length; i++)
		{
			// see if we just hit it ...
			boolean hitEndLine = letters[i] == '\n';
			boolean hitBoundary = Character.isWhitespace(letters[i]);
		
			if (i < letters.length &&
				(hitEndLine || hitBoundary || (i == letters.length-1)))
			{
				// Width of the word between the previous boundary and i, without the boundary at i
				// except on the last character, which belongs to the word.
				wordLength = 
					fontMetrics.stringWidth(
						new String(letters,wordIndex+1, i - wordIndex - ((i==letters.length-1) ? 0 : 1) ));
				skipCount = 1;

				// check to see if we wrapped
				if (lineWidth + wordLength > d.width)
				{
					// back if last on line was white space
					if (inWord)
					{
						// The blank counted after the previous word is removed, since that word
						// now ends the line.
						lineWidth -= blankWidth;
					}
					if (wordLength > d.width)
					{
						// A word wider than the whole component is split. The first prefix that
						// exceeds the remaining space x sets wrapIndex so that the shorter prefix
						// before it fills this line. skipCount 0 resumes at the cut character, and
						// wordLength keeps only the width still to draw.
						int x = d.width - lineWidth;
						for (int l = 1; l <= i; l++)
						{
							if (fontMetrics.stringWidth(allText.substring(wordIndex+1,wordIndex+1+l)) > x)
							{
								wrapIndex = wordIndex+l;
								wordLength -= fontMetrics.stringWidth(allText.substring(wordIndex+1,wrapIndex));
								skipCount = 0;
								lineWidth = d.width;
								l = i+1;
							}
						}
					}
					else 
					{
						// Example: width 45 px with 10 px per character and blank, text "aa bb".
						// After "aa " lineWidth is 30, and "bb" would reach 50, so the blank is
						// removed and wrapIndex becomes 2. "aa" is drawn, and "bb" starts the next
						// line with lineWidth 30.
						wrapIndex = (wordIndex >= lineStart) ? wordIndex : i;								
					}
				}
				else
				{
					// A newline or the final character closes the line at i or at the text end;
					// other boundaries add the word and one blank and move wordIndex to i.
					if (hitEndLine || i == letters.length-1)
					{
						lineWidth += wordLength;

						wrapIndex = hitEndLine ? i : letters.length;
						wordLength = 0;
					}
					else
					{
						lineWidth += wordLength + blankWidth;
                        inWord = true;
						wordIndex = i;
					}
				}
			}

			if (wrapIndex != -1)
			{
				drawWrappedText(offscreenGraphics,allText,
						point,lineStart,wrapIndex,d.width,lineWidth,lineHeight,fontMetrics);

				// skipCount 1 steps over the boundary character; 0 keeps the character where an
				// over-long word was cut.
				lineStart = wrapIndex + skipCount;
				
				wordIndex = i;

				wrapIndex = -1;
				
				// Any part of a split word still wider than the component is drawn in further
				// chunks, each the longest prefix not exceeding lineWidth, which the split set to
				// the full width.
				while (wordLength > d.width)
				{
					for (int l = 1; l <= i; l++)
					{
						if (fontMetrics.stringWidth(allText.substring(lineStart,lineStart+l)) > lineWidth)
						{
							wordLength -= fontMetrics.stringWidth(allText.substring(lineStart,lineStart+l-1));
							drawWrappedText(
								offscreenGraphics,
								allText,point,lineStart+0,
								lineStart+l-1,
								d.width,lineWidth,lineHeight,
								fontMetrics);

							lineStart += l-1;
							break;
						}
					}
				}
                        
				// When the boundary was a newline and a wrap carried part of the text over, that
				// remainder is drawn as its own line so the newline still ends it.
				if (wordLength > 0 && hitEndLine)
				{
					// last line
					drawWrappedText(offscreenGraphics,allText,
							point,lineStart,
							i,d.width,
					fontMetrics.stringWidth(allText.substring(lineStart,i)),
					lineHeight,fontMetrics);

					lineStart = i+1;
					wordLength = 0;
				}
				// A carried-over word plus one blank starts the next line's width; otherwise the
				// line starts empty.
				lineWidth = (wordLength <= 0) ? 0 : (wordLength+blankWidth);
				inWord = false;
			}
		}

		// draw last line if any
		if (lineStart < letters.length)
		{
			// Draws the text after the last completed line.
			drawWrappedText(offscreenGraphics,
							allText,point,lineStart,letters.length,
							d.width,lineWidth,lineHeight,fontMetrics);
		}
		// Copying the finished image in one call keeps a partly drawn frame off the screen.
		windowGraphics.drawImage(offscreenImage,0,0,this);
	}

    /**
     * Gets a parameter String used by paramString to get the label's text.
     */
	protected 
	String paramString() 
	{
		return "[EnhancedLabel]" + text.toString();
	}
	private static REProgram 
		linkPattern = null;

	static 
	{
		String expr = "";

		try 
		{
			// If compilation throws, the trace is printed and linkPattern stays null.
			linkPattern = new RECompiler().compile(expr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * One shared instance, so mouseMoved can tell by reference whether the hand cursor is already
	 * showing.
	 */
	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	// wrapping policy
	private int alignment;
	/**
	 * When false, linkify returns lines unchanged and adds no spans.
	 */
	protected boolean linkifyEnabled = true;
	/**
	 * The whole displayed text, newlines included; span starts index into it.
	 */
	private StringBuffer text;
	private Dimension preferredSizeCache = null;

	/**
	 * Logical lines as split at newlines, used for measuring the preferred size.
	 */
	private Vector lines = new Vector();
	/**
	 * Screen boxes of the links drawn by the last paint, cleared at the start of each paint.
	 */
	private Vector linkRegions = new Vector();
	/**
	 * Spans in the order linkify records them, which is increasing start index.
	 */
	private Vector linkSpans = new Vector();
	private Vector actionListeners = new Vector();

	private Enumeration spanEnumerator = null;
	private LinkSpan currentSpan = null;
	/**
	 * End index of a span that continues past the line just drawn, or -1 when none does.
	 */
	private int pendingSpanEnd = -1;
	private Cursor defaultCursor;
	private boolean overLink = false;
	private String linkCommand = null;
	/**
	 * Color of links that are not hovered, and of every link when no hoverColor is set.
	 */
	private Color textColor = Color.blue;
	/**
	 * Foreground color, reread on each paint and restored after each link is drawn.
	 */
	private Color normalColor;

	// double-buffering
	private Graphics offscreenGraphics = null;
	private Dimension offscreenSize = new Dimension(0,0);
	private Image offscreenImage = null;

	public final void enableLinkify()
	{
		this.linkifyEnabled = true;
	}
	
	/**
	 * 0 never underlines, 1 always does, 2 only while hovered.
	 */
	private int underlineMode = 0;

	public final void underlineOnHover()
	{
		this.underlineMode = 2;
	}

	// checker management
	private LinkChecker linkChecker = new UrlLinkChecker();

	// regex expressions
	private boolean regexMode = false;
	
	public final void enableRegexMode()
	{
		this.regexMode = true;	
	}
	
	public final void setLinkChecker(LinkChecker linkChecker)
	{
		// The checker is consulted only by the space-splitting mode of linkify, and only for lines
		// added afterwards.
		this.linkChecker = linkChecker;
	}	

	/**
	 * Splits at '\n', runs each piece through linkify with its offset in the text, and appends the
	 * result and its newline to text and to lines. A trailing newline adds no empty line. With
	 * replace, offsets start at 0 and lines and spans are cleared, but text is not; setText resets
	 * it right after.
	 */
	private void appendLines(String theText,boolean replace)
	{
		String line;
		int pos = 0, last = 0;
		int startAt = replace ? 0 : this.text.length();

		if (replace)
		{
			lines.removeAllElements();
			linkSpans.removeAllElements();
		}

		while (pos < theText.length())
		{
			if (theText.charAt(pos) == 0xA)
			{
				line = linkify(startAt+last,theText.substring(last,pos));
				this.text.append(line).append('\n');
				lines.addElement(line);
				last = pos+1;
			}
			pos++;
		}
		if (last < theText.length())
		{
			line = linkify(startAt+last,theText.substring(last));
			this.text.append(line);
			lines.addElement(line);
		}
	}
	
	public final void centerText()
	{
		this.alignment = 1;
		repaint();
	}
	

    public void setFont(Font f) 
	{
		super.setFont(f);
		repaint();
    }

	public final void setText(String theText)
	{
		if (theText == null)
		{
			throw new IllegalArgumentException("Null String object not allowed");
		}
		appendLines(theText,true);
		
		// reflect changes in current full string
		this.text.setLength(0);
		// text is rebuilt from the argument as passed, not from the lines linkify returned; the
		// two match whenever linkify leaves lines unchanged, as the space-splitting mode does.
		this.text.append(theText);
		preferredSizeCache = null;

		repaint();
	}

	// change color
	public final void setTextColor(Color newColor)
	{
		this.textColor = newColor;
	}
    
    /**
     * Calls paint directly instead of the default update, which clears the component first; paint
     * already fills the background offscreen.
     */
    public void update(Graphics windowGraphics)
	{
		paint(windowGraphics);
	}

}
