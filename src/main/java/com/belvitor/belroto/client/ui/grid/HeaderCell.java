/*
 * Draws a column heading as a filled background with a raised border and the cell's text on top.
 * It always sits in row 0. The background is read from the scheme's fill color once, when the cell
 * is built, while the text uses the scheme's base color at paint time. Each paint call takes the
 * bounds from the Grid and the text position from the current font. It then clips the text to the
 * cell and afterwards puts back the clip the caller had.
 */
package com.belvitor.belroto.client.ui.grid;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * A HeaderCell describes a cell graphically. Use HeaderCells
 * to specify the column heading of a grid.
 *
 * @see ValueCell ValueCell 
 * @see GridCell GridCell 
 *
 */
final class HeaderCell extends GridCell {

    private Rectangle bounds;
    /**
     * This value is replaced by the scheme's fill color in the constructor.
     */
    private Color background = new Color(240,240,240);
    /**
     * Border thickness in pixels. Each pass of the border loop draws one ring, inset by w.
     */
    int borderWidth = 1;
    
    private int textX;
    private int textY;
	/**
	 * The width of this one letter is used as the left indent of the text.
	 */
	private static String sampleText = "J";
	
    public HeaderCell(String text, int column, ColorScheme scheme) {
		//must be a header cell at the top of the grid.
    	super(text, 0, column, scheme);
        this.bounds = new Rectangle();
        // The scheme must not be null here. A later setScheme changes the text color but not this
        // background.
        this.background = scheme.getFillColor();
    }

    public final void paint(Graphics g, Grid grid) {

        //FONT INFO
        this.bounds = this.getBounds(grid);
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
        int height = fontMetrics.getHeight();
        int ascent = fontMetrics.getMaxAscent();
        int leading = fontMetrics.getLeading();
        // Centers the text vertically. With a cell height of 20 and a font height of 14, the inset
        // is 3, and the baseline falls at y + 3 + ascent + leading.
        int y_inset = (this.bounds.height - height)/2;
        this.textX = this.bounds.x + fontMetrics.stringWidth(sampleText);
        this.textY = this.bounds.y + y_inset + ascent + leading;


        
        //BACKGROUND
        g.setColor(this.background);
        g.fillRect(this.bounds.x,this.bounds.y, this.bounds.width, this.bounds.height);

        //BORDERS
        for (int w=0;w<this.borderWidth;w++) {
            // The top and left edges are brighter and the bottom and right edges darker, which
            // makes the cell look raised. With a borderWidth of 1, the right edge is drawn at x +
            // width - 1.
            g.setColor(this.background.brighter());
            //left
            g.drawLine(bounds.x+w,bounds.y+w,
              bounds.x+w,bounds.y + bounds.height-this.borderWidth-w);
            //top
            g.drawLine(bounds.x+w,bounds.y+w,
              bounds.x+bounds.width-this.borderWidth-w,bounds.y+w);
            //bottom
            g.setColor(this.background.darker());
            g.drawLine(bounds.x+w,bounds.y+bounds.height-this.borderWidth-w,
              bounds.x+bounds.width-this.borderWidth-w,
              bounds.y+bounds.height-this.borderWidth-w);
            //right
            g.drawLine(bounds.x + bounds.width - this.borderWidth-w,bounds.y+w,
              bounds.x+bounds.width-this.borderWidth-w,
              bounds.y+bounds.height-this.borderWidth-w);
        }

        //TEXT
    	Rectangle clip = g.getClipBounds();
        // setClip replaces the current clip rather than intersecting it. The width leaves out the
        // border, so the text cannot overwrite the right edge.
        g.setClip(this.bounds.x,this.bounds.y,this.bounds.width-this.borderWidth,this.bounds.height);
        g.setColor(this.scheme.getBaseColor());
        g.drawString(this.text, this.textX, this.textY);
        if(clip!=null) {
          g.setClip(clip.x,clip.y,clip.width,clip.height);
        }
        else {
          // A null clip before painting means there was none, so clearing the clip restores that
          // state.
          g.setClip(null);
        }
    }

    public final String toString() 
    {
        StringBuffer buffer = new StringBuffer("");  
        buffer.append("THeadObject: ");
        buffer.append(this.row + " " + this.column + "\n");
        return buffer.toString();
    }

}
