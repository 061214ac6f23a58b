/*
 * Stores a freehand curve as a java.awt.Polygon that grows as the pointer moves: handleDrag and
 * setBoundsFromCorners pass each position to moveTo, which skips repeats and tallies the text
 * length so checkPointLimit can stop the curve. The points are written as POINT elements by
 * getBody or as colon-separated pairs by toString, and parseText reads the pairs back. Painting,
 * hit box, position and selection are all derived from the same point list.
 */
package com.belvitor.belroto.shapes;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * The Spline class represents an arbitrary curve in the shape board.
 */
public class Spline extends AbstractShape
{
    /**
     * Only the first npoints entries of xpoints and ypoints are live; the arrays may be longer.
     */
    protected Polygon points;

    public Spline()
    {
        this("Spline");
        points = new Polygon();
    }

    public Spline(String type)
    {
        super(type);
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#handleDrag(int, int,
     * int, int, com.belvitor.belroto.shapes.Graphics2)
     */
    public final void handleDrag(int startX, int startY, int currentX, int currentY, Graphics2 g)
    {
        moveTo(currentX, currentY);

        int[] xs = points.xpoints,
                ys = points.ypoints,
                dx = new int[(points.npoints > 1) ? 2 : 1],
                dy = new int[(points.npoints > 1) ? 2 : 1];
        // Start of the last two points; with npoints 5, offset 3 copies points 3 and 4, so only
        // the newest segment is drawn during a drag rather than the whole curve.
        int offset = points.npoints - 2;
        offset = (offset < 0) ? 1 : offset;
        System.arraycopy(points.xpoints, offset, dx, 0, dx.length);
        System.arraycopy(points.ypoints, offset, dy, 0, dy.length);

        g.setColor(color);
        paintPolyline(g, dx, dy, margin);
    }

    /**
     * Running count of characters in the x:y text of each point accepted by moveTo; the point
     * (120,45) adds 6.
     */
    private int encodedLength = 0;

    /**
     * Checks whether the maximum spline length has been reached
     *
     * @throws PointLimitException thrown when the maximum spline length has been reached
     */
    public final void checkPointLimit() throws PointLimitException
    {
        // Fixed ceiling on that count; callers use the exception to stop adding points.
        if (encodedLength >= 65000)
        {
            throw new PointLimitException();
        }

        return;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#moveTo(int, int)
     */
    public final void moveTo(int x, int y)
    {
        if ((points.npoints > 0) && (points.xpoints[points.npoints - 1] == x) &&
                (points.ypoints[points.npoints - 1] == y))
        {
            return;
        }

        boolean isDupe = false;

        // With more than two points, a position outside the bounding box cannot match a stored
        // point, so the full scan runs only when it lies inside.
        if (points.npoints > 2)
        {
            Rectangle aRect = points.getBoundingBox();

            if (aRect.contains(x, y))
            {
                for (int i = 0; i < points.npoints; i++)
                {
                    if ((points.xpoints[i] == x) && (points.ypoints[i] == y))
                    {
                        isDupe = true;

                        break;
                    }
                }
            }
        }

        // add point only if it is not a duplicate
        if (!isDupe)
        {
            // Adds the characters the point takes in text form, not counting the colon written
            // before it.
            encodedLength += (x + ":" + y).length();

            points.addPoint(x, y);
        }

        return;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#setBoundsFromCorners(int,
     *      int, int, int)
     */
    public final void setBoundsFromCorners(int x1, int y1, int x2, int y2)
    {
        // Only the far corner matters: each drag step just appends its current point to the curve.
        moveTo(x2, y2);
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#movePosition(int, int)
     */
    public final void movePosition(int deltaX, int deltaY)
    {
        if (points != null)
        {
            points.translate(deltaX, deltaY);
        }

        return;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#setPosition(int, int)
     */
    public final void setPosition(int x, int y)
    {
        Rectangle aRect = points.getBounds();
        // Moves the curve so its bounding box's top-left lands on (x, y); bounds at x 10 and
        // setPosition(30, ...) shift every point 20 to the right.
        movePosition(x - aRect.x, y - aRect.y);
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#getBody()
     */
    public final String getBody()
    {
        StringBuffer sb = new StringBuffer(128);

        for (int i = 0; i < points.npoints; i++)
        {
            sb.append("<POINT x=\"");
            sb.append(points.xpoints[i]).append("\" y=\"");
            sb.append(points.ypoints[i]).append("\"/>");
        }

        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#toString()
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer(1024);

        Rectangle aRect = points.getBounds();
        // The header fields are synced from the point bounds first, so the super.toString text
        // describes where the curve actually lies.
        positionX = aRect.x;
        positionY = aRect.y;
        width = aRect.width;
        setHeight(aRect.height);
        sb.append(super.toString());

        // Points (1,2) and (3,4) append :1:2:3:4, the form parseText reads back.
        for (int i = 0; i < points.npoints; i++)
        {
            sb.append(":").append(points.xpoints[i]);
            sb.append(":").append(points.ypoints[i]);
        }

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.Shape2#parseText(java.lang.String)
     */
    public final String parseText(String text) throws ShapeException
    {
        // Whatever super.parseText returns is read as the point list; null means there are no
        // points to add.
        text = super.parseText(text);

        if (text == null)
        {
            return null;
        }

        int x, y;
        StringTokenizer stk = new StringTokenizer(text, ":");

        try
        {
            // Tokens are taken in x, y pairs; an odd count or a non-number raises an exception
            // that is wrapped in ShapeException, and points read before it stay in the list.
            while (stk.hasMoreTokens())
            {
                x = Integer.parseInt(stk.nextToken());
                y = Integer.parseInt(stk.nextToken());

                points.addPoint(x, y);
            }
        }
        catch (Exception e)
        {
            throw new ShapeException(e);
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#paint(com.belvitor.belroto.shapes.Graphics2)
     */
    public void paint(Graphics2 g)
    {
        g.setColor(this.color);

        final int length = points.npoints;
        int[] xs = points.xpoints,
                ys = points.ypoints,
                ns = new int[length],
                ms = new int[length];
        // Only the first npoints entries are copied, because SplinePainter draws as many points as
        // the array length.
        System.arraycopy(points.xpoints, 0, ns, 0, length);
        System.arraycopy(points.ypoints, 0, ms, 0, length);
        paintPolyline(g, ns, ms, margin);
        paintSelection(g);
    }

    /**
     * Paints this shape's polyline.
     * 
     * @param g The handle to the current Graphics2 object
     * @param xs The array of X coordinates
     * @param ys The array of Y coordinates
     * @param margin The margin width for this Spline, used for the stroke
     */
    protected void paintPolyline(Graphics2 g, int[] xs, int[] ys, int margin)
    {
        // Drawing runs inside withSaveAndRestore through a SplinePainter, which sets a stroke of
        // 0.5 plus margin.
        g.withSaveAndRestore(new SplinePainter(g, margin, xs, ys));
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#getCornerRect()
     */
    public final Rectangle getCornerRect()
    {
        cornerRect = points.getBounds();

        return this.cornerRect;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#getHitBox()
     */
    public Rectangle getHitBox()
    {
        if (points.npoints > 0)
        {
            if (hitBox == null)
            {
                Rectangle aRect = points.getBounds();
                hitBox = new Rectangle(aRect);
            }

            // The box is grown by margin at the left and top and by 3 times margin in size; bounds
            // (10,20,100,50) with margin 2 give (8,18,106,56). The same Rectangle object is reused
            // between calls.
            hitBox.x = points.getBounds().x - margin;
            hitBox.y = points.getBounds().y - margin;
            hitBox.width = points.getBounds().width + (3 * margin);
            hitBox.height = points.getBounds().height + (3 * margin);
        }
        else
        {
            // An empty curve gets a zero-sized box.
            hitBox = new Rectangle(0, 0, 0, 0);
        }

        return hitBox;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#isComposite()
     */
    public final boolean isComposite()
    {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#reset()
     */
    protected final void reset()
    {
        points.reset();
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#isSelectable()
     */
    public final boolean isSelectable()
    {
        // At least two points, one visible segment, are needed before the curve can be selected.
        if (points.npoints > 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
