/*
 * A grid cell that paints a solid block and keeps a selection flag. When it is not selected, it
 * fills its bounds with the scheme's first fill color. It can then draw, in the shadow color, a
 * line along its bottom edge and a vertical line through its middle. When it is selected, it fills
 * with the dark color and draws neither line. Its bounds come from the Grid passed to paint, so
 * that grid's boundaries must reach this cell's row and column plus one.
 */
package com.belvitor.belroto.client.ui.grid;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A selectable GridCell that fills a position with the fill color and can
 * draw a bottom line and a middle line.
 *
 * @see HeaderCell HeaderCell 
 * @see GridCell GridCell 
 * @see ValueCell ValueCell 
 *
 */
final class FillerCell extends GridCell {

    private boolean selected = false;
    private boolean bottomLine = false;
    private boolean middleLine = false;

    public FillerCell(int row, int column, ColorScheme scheme) {
    	super(row, column, scheme);	
    }

    public final void paint(Graphics g, Grid grid) {

        Rectangle r = this.getBounds(grid); 

        if(!selected){
            g.setColor(scheme.getFillColor());
            g.fillRect(r.x,r.y,r.width,r.height);
            g.setColor(scheme.getShadowColor());
            //Draw the bottom lines.
            if(bottomLine) {
                // The line sits on the last pixel row (y + height - 1), so it stays inside the
                // cell.
                g.drawLine(r.x,r.y+r.height-1, r.x+r.width, r.y+r.height-1);
            } 	
            if(middleLine) {
                // The x position is half the width, truncated. A width of 25 gives r.x + 12.
                g.drawLine(r.x+(int)((float)r.width*.5),r.y, r.x+(int)((float)r.width*.5), r.y+r.height-1);
            }
        }
        else {
            // Selection ignores the bottomLine and middleLine flags.
            g.setColor(scheme.getDarkColor());
            g.fillRect(r.x,r.y,r.width,r.height);
        }
    }

    public final void toggle(){
        if(selected) selected = false;
        else selected = true;
    }

    public final void select(){
        selected = true;
    }

    public final void deselect(){
        selected = false;
    }

    public final boolean isSelected(){return this.selected;} 
    public final void setBottomLine(boolean value){this.bottomLine = value;}
    public final void setMiddleLine(boolean value){this.middleLine = value;}

    public final String toString() 
    {
        StringBuffer buffer = new StringBuffer("");  
        buffer.append("TFillerObject: ");
        buffer.append(this.row + " " + this.column + "\n");
        return buffer.toString();
    }
}
