package com.belvitor.belroto.client.ui.grid;

/**
 * A row and column position with a label.
 */
public final class Marker 
{

    /** This Marker's row coordinate */
    private int row;
    /** This Marker's column coordinate */
    private int column;
    /** Text associated with the position of this Marker. */
    private String label;

    /**
     * Creates a new Marker with specified position and label.
     */
    public Marker(int row, int column, String label) {
    	this.row = row;
    	this.column = column;
        this.label = label;
    }

    /**
     * Output looks like "ClassName@hash: [row, column label]"; a null label prints as "null".
     */
    public final String toString() 
    {
        StringBuffer buffer = new StringBuffer("");  
        buffer.append(super.toString());
        buffer.append(": [");
        buffer.append(this.row);
        buffer.append(", ");
        buffer.append(this.column + " " + this.label + "]");
        return buffer.toString();
    }
}
