/*
 * Holds a caret as an index into one styled segment and turns it into a screen point for drawing.
 * getPoint caches its result in the x and y fields, with -1 meaning not yet computed. It finds the
 * point by scanning the owner's lines for a segment of the same style whose range holds the index,
 * and falls back to the end of the last line or to the text origin. paint draws the caret at that
 * point, with a height taken from the line bounds less the font's descent, unless invalidate has
 * been called. Equality and hash use only the index and segment.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.Graphics2;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Retains information about a caret position.
 */
public final class CaretPosition {

  //~ Instance fields --------------------------------------------------------------------------------------------------------------------------------------

  private final RichTextBase owner; 
  
  private int cachedX;
  private int cachedY;
  
  
  /**
   * The index corresponding to the caret position.
   */
  int position;
  TextSegment2 segment;
  
  private boolean valid = true;

  //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------------


  public CaretPosition(RichTextBase owner, int position, TextSegment2 segment) {
	  this(owner,position,segment,-1,-1);
  }
  
CaretPosition(RichTextBase owner, int position, TextSegment2 segment,int x, int y) {
	this.owner = owner;
    this.position = position;
    this.segment = segment;
    // An index equal to the segment length is allowed and places the caret after the last
    // character; a larger index is rejected.
    if(segment!=null && position>segment.getLength())
    	throw new IllegalArgumentException("Caret Position should be within the string bounds "+position+" segment length ="+segment.getLength());
	cachedX = x;
	cachedY = y;
}



  //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Returns the caret location, computing it from the lines once and caching it.
   */
  public final Point getPoint() {
	  
	if(cachedX!=-1 && cachedY!=-1)
		return new Point(cachedX, cachedY); 
	  
  	// The owner is cast to TextBox, so getPoint needs a text box owner.
  	LineList lines = ((TextBox)owner).lines;
	int lineIndex = -1;
    while(true) {
    	lineIndex++;
		if(lineIndex >= lines.size()) {
			// not found on any line: use the end of the last line or the text origin
			TextLine lastLine = lines.lastLine();
			Point p2;
			if(lastLine!=null) {
				TextSegment lastSegment = lastLine.getLastSegment();
				p2 = lastLine.getPointAt(lastSegment.getEnd(), lastSegment.getStyle()); 
			}
			else {
				p2 = new Point(lines.text.getX(),lines.text.getY());
			}
			cachedX = p2.x;
			cachedY = p2.y;
			return new Point(cachedX, cachedY);
		}
		
		TextLine line = (TextLine)lines.get(lineIndex);
		boolean found = false;
		int size = line.segments.size();
		for(int i=0;i<size && !found;i++) {
			TextSegment l = (TextSegment)line.segments.get(i);
			// A line segment matches when it has the caret's style and its start and end bound the
			// index, inclusive at both ends. For example, segments spanning 0 to 4 and 4 to 9 on
			// successive lines both hold index 4, so the caret lands on the first of those lines.
			if(l.style==this.segment && this.position<=l.end && this.position>=l.start )
				found = true;
		}
		if(found) {
			Point p2 = line.getPointAt(this.position, this.segment); 
			cachedX = p2.x;
			cachedY = p2.y;
			return new Point(cachedX, cachedY);
		}
	}
  }
  

  public final void paint(Graphics2 g, ClientView parent,TextLine line) {
    
	if(!valid)
		return;
	
	Point p2 = this.getPoint();
	int x = p2.x;
	int y = p2.y;
    FontMetrics fontMetrics = owner.getFontMetrics();

    Rectangle rect  = null;
	
    if(line!=null)
    	rect = line.getBounds();
    else {
		// Without a line, the caret is drawn at the owner's origin, and its box takes the full
		// font height.
		x = owner.getX();
		y = owner.getY();
		rect  = new Rectangle(x,y,1,fontMetrics.getHeight()) ;
    }
    
    // we should calculate actual height of char to draw caret. 
    int height = rect.height - fontMetrics.getMaxDescent() ;
    ((TextBox)owner).drawCaret(g, parent, x, y, height);
  }

  /**
 * makes the caret invalid; later painting is skipped.
 */
void invalidate() {
	this.valid = false;
}

  @Override
  public final String toString() {
    // Reads the character at the caret index from the segment's buffer.
    return "CaretPosition["+this.position+","+this.segment.getAttributes().charAt(position)+"]";
  }


@Override
public final int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + position;
	result = prime * result + ((segment == null) ? 0 : segment.hashCode());
	return result;
}


@Override
public final boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	if (getClass() != obj.getClass())
		return false;
	CaretPosition other = (CaretPosition) obj;
	if (position != other.position)
		return false;
	if (segment == null) {
		if (other.segment != null)
			return false;
	} else if (!segment.equals(other.segment))
		return false;
	return true;
}


public final int getOffset() {
	return this.segment.getOffsetAt(position);
}
}
