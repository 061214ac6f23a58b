package com.belvitor.belroto.client.ui.grid;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A GridCell between two columns. While active it can be dragged to move
 * the boundary between the columns beside it.
 *
 * @see HeaderCell HeaderCell 
 * @see GridCell GridCell 
 * @see ValueCell ValueCell 
 *
 */
final class SeparatorCell extends GridCell {

    public SeparatorCell(int column, ColorScheme scheme) {
    	super(0, column, scheme);
    }
    
    private boolean resizable = false;
   
	
    public final void paint(Graphics g, Grid grid) 
    {
            Rectangle r = this.getBounds(grid); 
            g.setColor(this.scheme.getFillColor());
            g.fillRect(r.x,r.y,r.width,r.height);
    }
    
    public final boolean isClickable() {return true;}
    public final boolean isResizable() {return true;}
    public final boolean isMovable() {
        // The resizable flag is latched only when isMovable is called while active, and is never
        // cleared here.
        if(this.active) this.resizable = true;
        return true;
    }

    public final boolean adjustTo(int position, Grid grid) 
    {
        // Inactive separators return false, meaning the drag is refused.
        if(!this.active) return this.active;
        if(resizable) 
        {
            int xb = grid.getXBoundary(this.column-1);
            // Allowed range is strictly between the previous column's start and the next column's
            // start, so neighbours never get negative width.
            int lx = grid.getXBoundary(this.column+2);
            if(position > xb && position < lx) 
            {
                //move this separator's boundaries to the position
                grid.setXBoundary(this.column, position);
                // The separator keeps its one-pixel pair: start at position, next boundary one
                // past it.
                grid.setXBoundary(this.column+1, position+1);
                
            } 
        } 
        return true;
    }
    
    public final void select(){}
    public final void deselect(){}
    
	public final String toString() 
	{
	        StringBuffer buffer = new StringBuffer("");  
	        buffer.append("TSeparatorObject: ");
	        buffer.append(this.row + " " + this.column + "\n");
	        return buffer.toString();
	}
    
    
}
