package com.belvitor.belroto.client.ui.grid;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;

/**
 * A selectable grid cell that draws text and an optional image, and carries
 * a value and a map of properties.
 *
 * @see Grid Grid
 * @see GridCell GridCell
 *
 */
public final class ValueCell extends GridCell {

    //VALUE
    /** (optional) The value associated with this cell. */
    private String value;

    /** @return the value of this cell.*/
    public final String getValue() {return this.value;}
    /** Sets the value of this cell. */
    public final void setValue(String value) {this.value=value;}


    //PROPERTY MAP
    /** The Property Map is a HashMap of value pairs. Use {@link #setProperty setProperty} to add additional objects to this cell.  */
    private Map properties;	

	//TEMPORARY DATA
    /** A sample cell value, used primarily to calculate the base x offset. */
	private static String sampleText = "J";
    /**
     * Text origin is recomputed on every paint from the current bounds and font, so these only
     * hold the last painted layout.
     */
    private int textX;
    private int textY;
    private boolean selected = false;
    private boolean bottomLine = false;

    /**
     * Creates a new ValueCell without position or color scheme.
     * @param text the text drawn in this cell
     * @param value the value associated with this cell
     */
    public ValueCell(String text, String value) {
        this(text, -1, -1, null, value);
    }

    /** Create a new ValueCell with a copy of the specified properties. */
    public ValueCell(String text, String value, Map properties) {
        this(text,value);
        // A null map would make the HashMap copy constructor throw here.
        this.properties = new HashMap(properties);
    }

    /**
     * Creates a new ValueCell without a value.
     * @param row the row that this cell is in
     * @param column the column that this cell is in
     */
    ValueCell(String text, int row, int column, ColorScheme scheme) {
        this(text,row,column,scheme,null);
    }

    /**
     * Cells made through the public constructors have row and column -1 until setCell is called,
     * so painting before that indexes the grid at -1.
     */
    private ValueCell(String text, int row, int column, ColorScheme scheme, String value) {
    	//The cells can contain text or an image.
    	super(text, row, column, scheme);
        this.value = value;
    }

    public final void paint(Graphics g, Grid grid) {
    	
        Rectangle r = this.getBounds(grid);
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
        int height = fontMetrics.getHeight();
        int ascent = fontMetrics.getMaxAscent();
        int leading = fontMetrics.getLeading();
        int y_inset = (r.height - height)/2;
        // The text is indented by the width of one "J" in the current font.
        this.textX = r.x + fontMetrics.stringWidth(sampleText);
        // Baseline sits at the vertically centred text box plus the ascent, e.g. bounds height 20,
        // font height 14, ascent 11, leading 1 gives y + 3 + 12.
        this.textY = r.y + y_inset + ascent + leading;
        
        Rectangle clip = g.getClipBounds();
        // setClip then clipRect leaves the clip exactly at the cell, so drawing cannot spill into
        // neighbouring cells.
        g.setClip(r.x,r.y,r.width,r.height);
        g.clipRect(r.x,r.y,r.width,r.height);


        int image_width=0;
        int image_height=0;
        if(this.image!=null) {
          // With a null observer an image that is not yet loaded reports -1, which shifts the text
          // left by one pixel.
          image_width = this.image.getWidth(null);
          image_height = this.image.getHeight(null);
        }

        //Fill the cell with background color.
        if(!selected){
            // Rows cycle through the fill colors, e.g. with two colors even rows use the first and
            // odd rows the second.
            int i=row%scheme.getFillColors().length;
            g.setColor(scheme.getFillColorAt(i));
            g.fillRect(r.x,r.y,r.width,r.height);
            g.setColor(scheme.getBaseColor()); 
        }
        else {
            g.setColor(scheme.getDarkColor());
            //trim the bottom cell so it will link with the other cells
            g.fillRect(r.x,r.y,r.width,r.height-1);
            g.setColor(scheme.getLightColor());
        }
        //Draw the bottom line.
        if(bottomLine) {
            Color oldColor = g.getColor();
            g.setColor(scheme.getShadowColor());
            g.drawLine(r.x,r.y+r.height-1, r.x+r.width, r.y+r.height-1);
            g.setColor(oldColor);
        }
        // Then, draw the image, centered if there is no text.
        if(this.image!=null) {
            // Centering only applies when there is no text and the image fits; otherwise it starts
            // at the text indent.
            if((this.text==null || this.text.length()==0) && image_width<=r.width)
                this.textX = r.x + (r.width- image_width)/2;
            int image_y_inset = (r.height - image_height)/2;
            // Image is placed by its bottom at the text baseline, then shifted by half the spare
            // height.
            g.drawImage(this.image, this.textX,this.textY - (image_height-1) + image_y_inset, null);
        } 
        //Text is drawn right of the image
        if (text !=null && text.length()!=0) {
            g.drawString(text, textX + image_width, textY);
        }
        
        //UNCLIP
        if(clip!=null) {
          g.setClip(clip.x,clip.y,clip.width,clip.height);
          g.clipRect(clip.x,clip.y,clip.width,clip.height);
        }
        else {
          g.setClip(null);
        }
    }

    //Override and return true if this cell should be clickable.
    public final boolean isClickable() {return true;}
    //Override and return true if this cell should be resizable.
    public final boolean isResizable() {return true;}
    //Override and return true if this cell should be movable.
    public final boolean isMovable() {return true;}

    public final void toggle(){
        if(!selected){ 
            selected = true;
        }
        else {
            selected = false;
        }
    }

    public final void select(){
        selected = true;
    }

    public final void deselect(){
        selected = false;
    }

    public final boolean isSelected(){return this.selected;} 
    public final void setBottomLine(boolean value){this.bottomLine=value;}
    
    public final String toString() 
    {
        StringBuffer buffer = new StringBuffer("");  
        buffer.append("TElementObject: ");
        buffer.append(this.row + " " + this.column + "\n");
        return buffer.toString();
    }

    /**
     * @param key the key of the property.
     * @return the Object at location given by key in this object's property map.
     */
    public final Object getProperty(String key) {
        if(this.properties==null) return null;
        return this.properties.get(key);
    }

    /** Adds an object to this object's map of properties, by key. */
    public final void setProperty(String key, Object value) {
        // The map is created on first use, so getProperty returns null until then.
        if(this.properties==null) this.properties=new HashMap();
        this.properties.put(key, value);	
    }

    /**
     * A chainable utility method that puts a String property into the
     * property map, if this cell has one. Properties are simple name/value
     * pairs that allow a ValueCell to carry some sort of meta data about
     * itself.
     */
    public final ValueCell withProperty(String key, String value) {
        // Unlike setProperty this does nothing if no map exists yet, so it only works on cells
        // built with a property map or already given one.
        if(this.properties==null) return this;
        this.properties.put(key, value);	
        return this;
    }

    /** Remove the property at a key. */
    public final ValueCell removeProperty(String key) {
        if(this.properties==null) return this;
        this.properties.remove(key);	
        return this;
    }
}
