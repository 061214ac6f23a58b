package com.belvitor.belroto.client.ui.grid;

/**
 * This class represents a Grid. A Grid holds the pixel boundaries along the
 * x and y axis that are used for positioning {@link GridCell GridCells}.
 *
 * @see GridCell GridCell
 * @see HeaderCell HeaderCell
 * @see ColorScheme ColorScheme
 *
 */
final class Grid {

    //x boundary locations (pixels)
    private int[] xBoundaries;
    //y boundary locations (pixels)
    private int[] yBoundaries;

    //column weights
    private int weights[];

    /**
     * Names are swapped: row holds the x-axis index and column the y-axis index, as locate and
     * findCell set them.
     */
    private int column;
    private int row;
    private int padding;

    //scaling factor
    private double scale=1.2f;



    /**
     * Finds the boundary indexes at the supplied pixel position. The index found
     * along the x axis is kept as row, the index found along the y axis as column;
     * each is -1 if none is found.
     * Boundaries other than the first are widened by 2 pixels towards their
     * neighbours on the x axis.
     * @return true if both indexes were found.
     */
    final boolean locate(int colPixel, int rowPixel) 
    {


        // find target row
        this.row=(xBoundaries==null) ? -1 :-1;

        // quick hack to allow resizing by a few pixels at a time.
        if(xBoundaries!=null) 
        {
            // Odd boundaries move 2 pixels left and even ones from index 2 move 2 right, so a
            // pointer within 2 pixels of a cell edge already counts as the next index, e.g. bounds
            // {0,99,100,199,200} become {0,97,102,197,202}.
            int tmpXBounds[] = new int[xBoundaries.length];
            for(int i=0;i<tmpXBounds.length;i++) tmpXBounds[i] = xBoundaries[i];
            for(int i=1;i<tmpXBounds.length;i+=2) tmpXBounds[i] = tmpXBounds[i] - 2;
            for(int i=2;i<tmpXBounds.length;i+=2) tmpXBounds[i] = tmpXBounds[i] + 2;

            for(int i=0;i<xBoundaries.length;i++)
            {
                // The last boundary exceeded wins, so the arrays must be ascending.
                if(colPixel>tmpXBounds[i]) this.row=i;
            }
            // Points beyond the last boundary are outside the grid and reset to -1.
            if(colPixel>xBoundaries[xBoundaries.length-1]) this.row=-1;

        }
        
        
        // find target column
        this.column=(this.yBoundaries==null) ? -1 : -1;
        if(this.yBoundaries!=null) 
        {
            for(int i=0;i<this.yBoundaries.length;i++) 
            {
                if(rowPixel>this.yBoundaries[i]) this.column=i;
            }
            if(rowPixel>yBoundaries[this.yBoundaries.length-1]) this.column=-1;
        }
        
        if(this.column==-1 || this.row==-1) return false;
            return true;

    }
    
    

    /**
     * Returns {y index, x index}, or null when outside; unlike locate it throws if either boundary
     * array is null.
     */
    final int[] findCell(int colPixel, int rowPixel) 
    {
        int b[] = new int[] {-1,-1};

        int tmpXBounds[] = new int[xBoundaries.length];
        for(int i=0;i<tmpXBounds.length;i++) tmpXBounds[i] = xBoundaries[i];
        for(int i=1;i<tmpXBounds.length;i+=2) tmpXBounds[i] = tmpXBounds[i] - 2;
        for(int i=2;i<tmpXBounds.length;i+=2) tmpXBounds[i] = tmpXBounds[i] + 2;

        for(int i=0;i<xBoundaries.length;i++)
        {
            if(colPixel>tmpXBounds[i])
            {
                b[1]=i;
            }
        }

        for(int i=0;i<yBoundaries.length;i++) 
        {
            if(rowPixel>this.yBoundaries[i])
            {
                b[0]=i;
            }
        }
        
        if(b[0]==-1 || b[1]==-1) return null;
        if(colPixel>xBoundaries[xBoundaries.length-1] || rowPixel>yBoundaries[yBoundaries.length-1]) return null;
        return b;		
    }

    
    final int clampColumn()
    {
       this.column = (this.column < yBoundaries.length-1) ? this.column : yBoundaries.length-1;
       this.column = (this.column == -1) ? 0 : this.column;
       return this.column;
    }




    final int clampRow()
    {
       // Row is capped at length-2 so row+1 remains a valid boundary; column is capped at length-1
       // instead.
       this.row = (this.row < xBoundaries.length-1) ? this.row : xBoundaries.length-2;
       this.row = (this.row == -1) ? 0 : this.row;
       return this.row;
    }

    /** True while the last locate found a cell. */
    final boolean getState(){return this.row != -1 && this.column != -1;}

    final int getXBoundary(int i){return xBoundaries[i];}
    final int getYBoundary(int i){return yBoundaries[i];}
    final void setXBoundary(int i, int val){this.xBoundaries[i]=val;}
    final void setXBoundaries(int[] valArray){this.xBoundaries=valArray;}
    final void setYBoundaries(int[] valArray){this.yBoundaries=valArray;}
    final int[] getXBoundaries(){return this.xBoundaries;}

    final void setPadding(int padding){this.padding =padding;}
    /**
     * Padding times scale, truncated, e.g. padding 10 at the default 1.2 gives 12.
     */
    final int getScaledPadding(){return (int)(new Integer(this.padding).floatValue()*this.scale);}

    public final String toString() 
    {
        try
        {
            StringBuffer buffer = new StringBuffer("TGrid\n");
            buffer.append("x - [ ");
            for(int i=0;i< this.xBoundaries.length;i++){buffer.append(this.xBoundaries[i] + ",");}
            buffer.append("] \n");
            buffer.append("y - [ ");
            for(int i=0;i< this.yBoundaries.length;i++){buffer.append(this.yBoundaries[i] + ", ");}
            buffer.append("] \n");
            return buffer.toString();

        } catch (NullPointerException npe) {
            return null;
        }
    }


    /**Scales the x boundaries so that the last one becomes <code>tileWidth</code>,
     * then sets each odd boundary to one less than the boundary after it.
     */
    final void scaleTo(int tileWidth)
    {
        try
        {

        // Scalar maps the current last boundary to tileWidth, e.g. 400 to 600 gives 1.5; a last
        // boundary of 0 gives an infinite scalar.
        float scalar = ((float)tileWidth)/((float)xBoundaries[xBoundaries.length-1]);
        try
        {
            for(int i=0;i<this.xBoundaries.length;i++)
            {
                this.xBoundaries[i] = Math.round(this.xBoundaries[i]*scalar);
            }

            // Re-pairs each odd boundary one pixel before the next even one, closing gaps left by
            // rounding; the last two entries are skipped.
            for(int i=1;i<this.xBoundaries.length-2;i+=2)
            {
                this.xBoundaries[i] = this.xBoundaries[i+1] - 1;

            }
            } catch (NullPointerException npe0) {}
        } catch (NullPointerException npe1) {}
    }

    /**Sets the weights of the columns. The current width of
     * the grid (the last x boundary) is divided proportionally among the columns
     * and the x boundaries are set accordingly.
     */
    final void setWeights(int[] weights)
    {

        try
        {
        this.weights = weights;
        try
        {
          // The layout keeps pairs: even index is a column start and the following odd index is
          // one pixel before the next start.
          int width = this.xBoundaries[this.xBoundaries.length-1];
          this.xBoundaries[0] = 0;
          int sum=0;
          for(int i=0;i < this.weights.length;i++) sum = sum+this.weights[i];
          int columns = this.xBoundaries.length/2;
          this.xBoundaries[0] = 0;
          for(int i=1;i<columns;i++)
          {

              // Column widths are weight / sum of weights times the total width, truncated, e.g.
              // weights {1,3} over 400 give 100 and 300.
              int pixels = (int)((double)(this.weights[i-1])*(double)width/(double)sum);
              this.xBoundaries[2*i] = this.xBoundaries[2*i-2]+pixels;
          }
          for(int i=0;i<columns-1;i++)
          {
              this.xBoundaries[2*i+1] = this.xBoundaries[2*i+2]-1;
          }
          // Restores the total width so truncation shortfalls fall into the last column.
          this.xBoundaries[this.xBoundaries.length-1] = width;

          } catch (NullPointerException npe) {}
            catch (ArrayIndexOutOfBoundsException npe2) {}
        
        } catch (NullPointerException npe3) {}
    }

    final void setScale(double scale)
    {
        this.scale = scale;
    }
}
