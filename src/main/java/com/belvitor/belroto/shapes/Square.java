package com.belvitor.belroto.shapes;

/**
 * Square implementation of Shape2.
 */
public final class Square extends BoxShape
{
    public Square()
    {
        super("Square");
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#setBoundsFromCorners(int,
     *      int, int, int)
     */
    public final void setBoundsFromCorners(int x1, int y1, int x2, int y2)
    {
        // The side is the horizontal drag distance only; vertical drag picks direction but not
        // size.
        int len = Math.abs(x2 - x1);
        // Dragging left or up moves the origin back by the side, for example x1 50 and x2 30 give
        // x 30 and side 20.
        setBounds(((x2 > x1) ? x1 : (x1 - len)), ((y2 > y1) ? y1 : (y1 - len)), len, len);
    }
}
