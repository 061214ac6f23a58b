/*
 * One laid-out line of text: a position, width and height, plus a list of segments, each a
 * character range in one style. Layout builds a line from its first run and then appends
 * characters one by one. A new segment opens whenever the style changes, and a character that
 * would pass the right limit is refused unless forced. The line turns a mouse point into a caret
 * position, and maps a caret back to a point by summing segment widths.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.utils.TextBuffer;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public final class TextLine 
{
    private final LineList parent;
    short width;
    int x;
    int y;
    short height;
    List segments;
    
    /**
     * The segment that receives appended characters.
     */
    private TextSegment lastSegment;
    
    
	/**
     * Returns the caret position for a mouse location, or null when none applies.
     */
    final CaretPosition getCaretAt(int mouseX, int mouseY) {
    	 Rectangle rect = getBounds();

    	 CaretPosition pos= null;
		if (rect.contains(mouseX, mouseY)) {
			int ww = 0;
			int hh = 0;
			int index = 0;
			boolean found = false;
			int textAdded = rect.x;
			TextSegment l=null;
			for (int j = 0; j < segments.size() && !found; j++) {
				l = (TextSegment)segments.get(j);
				final TextSegment2 style = l.style;

				final FontMetrics metrics = FontCache.getInstance().getMetrics(
						style.getDefaultFont());
				final String str = l.getText();
				final char[] charArray = str.toCharArray();

				int width2 = 0;
				
				index = l.start;
				for (int c = 0; c < charArray.length && !found; c++) {
					width2 = metrics.charWidth(charArray[c]);
					textAdded += width2;

					// While the running right edge is left of the mouse, the index advances; the
					// first character whose right edge reaches the mouse ends the search.
					if (textAdded < mouseX) {
						index++;
						continue;
					}

					found = true;
					// ww is that character's left edge and hh the baseline. The caret goes after
					// the character when the mouse is at or right of its midpoint: with a left
					// edge of 40 and a right edge of 50, mouse 45 gives 5 >= 5 and the caret goes
					// after it, while mouse 44 gives 4 >= 6, false, and keeps it before.
					ww = textAdded - width2;
					hh = rect.y + rect.height - metrics.getMaxDescent();

					// find closest char
					if (mouseX - ww >= textAdded - mouseX) {
						index++;
					}
				}
			}
			// The caret takes the style of the segment scanned last, and ww and hh become its
			// cached point, so getPoint does not recompute it.
			pos = new CaretPosition(((RichTextBase)parent.text),index,l.style,ww,hh);

		}
		else {
			// Outside the bounds, only a point straight to the right or left maps to the line's
			// end or start; any other outcode, such as above or below, returns null.
			int flag = rect.outcode(mouseX, mouseY);
			if (flag == Rectangle2D.OUT_RIGHT) {
				// append caret pos to tail
				final TextSegment last = (TextSegment) segments.get(segments.size() - 1);
				pos = new CaretPosition(((RichTextBase)parent.text),last.getEnd(),last.style);
				
			}
			else if (flag == Rectangle2D.OUT_LEFT) {
				final TextSegment last = (TextSegment) segments.get(0);
				pos = new CaretPosition(((RichTextBase)parent.text),last.getStart(),last.style);
			}
		}
		
		return pos;
	}
    
    public TextSegment getLastSegment() {
    	final int s = this.segments.size();
    	if(s>0)
    		return (TextSegment) this.segments.get(s-1);
    	
    	return null;
    }
    

    public TextLine(LineList parent,TextSegment2 style,int startX,int startY,short height,short firstChar,short lastChar) 
    { 
        this.parent = parent;
        this.x = startX;
        this.y = startY;
        this.height = height; 
        this.segments = new ArrayList(5);
        this.lastSegment = new TextSegment(this,style,firstChar, lastChar);
        this.segments.add(lastSegment);
        ClientView client = parent.text.getContext();
		TextBuffer buffer = style.getAttributes();
        FontMetrics metrics = FontCache.getInstance().getMetrics(style.getDefaultFont()); 
        client.getWidth();
        client.getHeight();
        
        
        short lineWidth= (short) metrics.stringWidth(buffer.substring(firstChar, lastChar));
        
		if (lastSegment.style != style)
			this.segments.add(lastSegment = new TextSegment(this,style, firstChar,lastChar));
        
		width += lineWidth;
		lastSegment.start = firstChar;
		lastSegment.end = lastChar;
    }
    
	final public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}
    
   /**
	 * @return true if successfully added
	 */
    final boolean append(TextSegment2 style,TextBuffer buffer,FontMetrics metrics,int maxX,short chari, boolean force)
    {
    	short charWidth = (short) metrics.stringWidth(String.valueOf(buffer.charAt(chari)));
    	// A character fits when the new width stays strictly below the space from x to maxX. For
    	// example, x 10, maxX 110, width 95 and a character 5 wide give 100 < 100, false, so the
    	// character is refused unless forced.
    	if (width + charWidth < maxX - x || force)
    	{
            if (lastSegment.style!=style)
            	this.segments.add(lastSegment = new TextSegment(this,style, chari,chari+1));
            width += charWidth;
            lastSegment.end = chari+1;
            return true;
    	}
    	else {
    		return false;
    	}
    }
    

    final void truncate(TextSegment2 style, short length, short charsWidth, short charsWidth2) 
    {
    	width -= (charsWidth - charsWidth2 );
    	if(style == lastSegment.style) {
            lastSegment.end = length;

    	}
    }
    
	public final Point getPointAt(int _caretPos,TextSegment2 style) {
		final Point point = new Point(this.x,this.y+this.height);
		
		for (int k = 0; k < this.segments.size(); k++) {
			final TextSegment g = (TextSegment)this.segments.get(k);

			FontCache.getInstance().getMetrics(g.style.getDefaultFont());
			// Segments of other styles add their full width. In the caret's style, the first
			// segment whose end reaches the caret adds the width up to it and stops the sum.
			if(style != g.style) {
				point.x += g.getWidth(); 
			}
			else if(g.end >= _caretPos) {
				point.x +=g.widthUpTo(_caretPos);
				break;
			}			
			else {
				point.x += g.getWidth();
			}
		}
		return point;
	}

	  @Override
	  public String toString()
	  {
	    return this.segments.toString();
	  }

}
