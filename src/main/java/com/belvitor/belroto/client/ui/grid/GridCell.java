package com.belvitor.belroto.client.ui.grid;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * This class represents a draw-able grid cell. GridCell is the super-class of an item
 * that can be drawn within a grid. GridCells can contain text and an image.
 *
 * @see Grid Grid 
 *
 */
public class GridCell {

    protected int row;
    protected int column;
    protected String text = null;
    protected ColorScheme scheme;
    protected boolean active = false;


    protected Image image;
    private int weight;
    
    GridCell(int row, int column, ColorScheme scheme) {
    	this.row = row;
    	this.column = column;
    	this.scheme = scheme;
    }
    
    GridCell(String text, int row, int column, ColorScheme scheme)
    {
    	this.text = text;
    	this.row = row;
    	this.column = column;
    	this.scheme = scheme;
    }
    
    final void setCell(int row, int column) {
    	this.row = row;
    	this.column = column;
    }
        
    void paint(Graphics g, Grid grid) 
    {
    	Rectangle r = this.getBounds(grid); 
    	       g.drawRect(r.x,r.y,r.width,r.height);
    }
    
    /**
     * Returns the pixel boundaries of this cell based on 
     * its positional coordinates. Width of the cell is 
     * determined from the next column right.
     */
    final Rectangle getBounds(Grid grid)
    {
 	   // Column indexes x boundaries and row indexes y boundaries; both arrays need an entry at
 	   // index+1.
 	   int x = grid.getXBoundary(this.column);
 	   int y = grid.getYBoundary(this.row);
 	   int width = grid.getXBoundary(this.column+1)-grid.getXBoundary(this.column);
 	   int height = grid.getYBoundary(this.row+1)-grid.getYBoundary(this.row);
 	   return new Rectangle(x,y,width,height);
    }

    //Override and return true if this cell should be clickable.
    boolean isClickable() {return false;}
    //Override and return true if this cell should be resizable.
    boolean isResizable() {return false;}
    //Override and return true if this cell should be movable.
    boolean isMovable() {return false;}

    /**
     * Adjusts this cell to the supplied position on the x axis.
     * @param position pixel position
     * @return true if adjustable, false if it cannot be adjusted.
     */
    boolean adjustTo(int position, Grid grid) {
    	// Base cells cannot be adjusted; SeparatorCell overrides this.
    	return false;
    }

    void select(){}
    void deselect(){}
    void toggle(){}
    boolean isSelected(){return false;} 
    void setBottomLine(boolean value){}
    void setMiddleLine(boolean value){}
    
    public String toString() 
    {
            StringBuffer buffer = new StringBuffer("");  
            buffer.append("TObject: ");
            buffer.append(this.row + " " + this.column + "\n");
            return buffer.toString();
    }

   
    /**
     * Sets this cell's color scheme. ColorSchemes describe how a cell is drawn.
     * e.g. background, foreground, etc.
     * 
     * @param scheme an instance of the ColorScheme class.
     */
    final void setScheme(ColorScheme scheme){this.scheme = scheme;}
    /** Set this object's active state to true/false. */
    final void setActive(boolean active){this.active = active;}
    final boolean isActive(){return this.active;}

    /** Sets this cell's image */
    public final void setImage(Image image){this.image = image;}
	/**
	 * Sets the weight for this cell.
	 * @param weight the relative weight of this cell.
	 */
	public final void setWeight(int weight){this.weight = weight;}
	/**
	 * The weight is only stored here; Grid.setWeights takes its own array.
	 */
	public final int getWeight(){return this.weight;}
    public final String getText(){ return this.text;}
    

}
