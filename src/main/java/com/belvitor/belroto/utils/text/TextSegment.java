/*
 * Extracts and measures the characters of one styled range on a line, reading them from the
 * style's text buffer between start and end. The width up to the end index is cached after its
 * first measurement; widths up to any other index are measured on every call.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.utils.TextBuffer;

/**
 * A range of characters on a line that share one style.
 */
public final class TextSegment
{
	TextSegment2 style;
    int start;
    int end;
	private TextLine line;

    public TextSegment(TextLine line, TextSegment2 style,int start, int end)
    {
    	this.line = line;
    	this.cachedWidth = -1;
    	this.style = style;
        this.start = start;
        this.end = end;
    }
    
    @Override
    protected final Object clone() {
    	// The copy starts with no cached width.
    	return new TextSegment(this.line, this.style, this.start, this.end);
    }
    
    final String getText() 
    {
    	return textUpTo(end);
    }
    
    private String textUpTo(int pos) {
		final int from = start; 
		final TextBuffer buffer = style.getAttributes();  
		// The end index is clamped into the buffer, so a range that runs past the text yields only
		// what remains; the start is used as given.
		if(pos>buffer.length())
			pos = buffer.length();
		if(pos<0)
			pos = 0;
		if(buffer.length()==0)
			return "";
				
		return buffer.substring(from,pos);
	}

    public final int getWidth()
    {
      return widthUpTo(this.end);
    }
    
    
    private int cachedWidth = -1;
    
	public final int widthUpTo(int upto) {
		if(upto==this.end) {
			if(cachedWidth==-1) {
				cachedWidth = FontCache.getInstance().getMetrics(this.style.getDefaultFont()).stringWidth(textUpTo(upto));
			}
			return cachedWidth;
		}
		else {
			return FontCache.getInstance().getMetrics(this.style.getDefaultFont()).stringWidth(textUpTo(upto));
		}
	}

	@Override
	public final String toString()
    {
      return getText();
    }

    final public TextSegment2 getStyle()
    {
        return style;
    }

	/**
	 * @return the end
	 */
	public final int getEnd() {
		return end;
	}

	/**
	 * @return the start
	 */
	public final int getStart() {
		return start;
	}

  
}
