/*
 * Draws a square bracket as a vertical bar at the dragged-to edge with two 10-pixel ticks, sized
 * by the corners given to setBoundsFromCorners. paint fills two reused 4-point arrays and hands
 * them to SquareBracketPainter.
 */
package com.belvitor.belroto.shapes;

import java.awt.Rectangle;

/**
 * Square bracket implementation of Shape2.
 */
public final class SquareBracket extends ResizableShape
{
    /**
     * Reused on each paint and read by the painter.
     */
    private int[] xs = new int[4],
            ys = new int[4];

    public SquareBracket()
    {
        this("SquareBracket");
    }

    private SquareBracket(String type)
    {
        super(type);
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#paint(com.belvitor.belroto.shapes.Graphics2)
     */
    public final void paint(Graphics2 g)
    {
        g.setColor(color);

        final int val = 10;
        int ht = Math.abs(width),
                wd = Math.abs(getHeight2()),
                pY = positionY;
        // With a negative height the top edge lies above positionY.
        pY = (getHeight2() < 0) ? (positionY + getHeight2()) : pY;
        // The tick length flips its sign with width; positionX 100, width 50, top 20, height 40
        // give (140,20), (150,20), (150,60), (140,60).
        ht = (width < 0) ? (-1 * val) : val;
        xs[0] = positionX + width - ht;
        ys[0] = pY;
        xs[1] = positionX + width;
        ys[1] = pY;
        xs[2] = positionX + width;
        ys[2] = pY + wd;
        xs[3] = positionX + width - ht;
        ys[3] = pY + wd;

        g.withSaveAndRestore(new SquareBracketPainter(this, g, xs, ys));
        paintSelection(g);
        paintSelection(g);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.belvitor.belroto.shapes.AbstractShape#setBoundsFromCorners(int,
     * int, int, int)
     */
    public final void setBoundsFromCorners(int x1, int y1, int x2, int y2)
    {
        positionX = x1;
        positionY = y1;
        // Width and height keep their sign; negative values mean the drag went left or up.
        width = x2 - positionX;
        setHeight(y2 - positionY);

        return;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#getHitBox()
     */
    public final Rectangle getHitBox()
    {
        if (hitBox == null)
        {
            hitBox = new Rectangle();
        }

        hitBox.x = Math.min(positionX + width, positionX) - margin;
        hitBox.y = Math.min(positionY + getHeight2(), positionY) - margin;
        hitBox.width = 10 + (3 * margin);
        hitBox.height = Math.abs(getHeight2()) + (3 * margin);
        // With a non-negative width the box moves to cover only the ticks and bar at the right
        // edge; positionX 100, width 50, margin 2 give x 138, width 16.
        hitBox.x = (width >= 0) ? (hitBox.x + width - 10) : hitBox.x;

        return hitBox;
    }
}
