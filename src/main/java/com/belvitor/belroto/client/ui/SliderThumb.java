package com.belvitor.belroto.client.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

final class SliderThumb
{
    private int width = 0, height = 0;
    private int position = 0;
    int left = 0;
    private int top = 0;

    private TickSlider owner;

    /**
     *	Creates a thumb of the given size centered at the origin.
     */
    SliderThumb(TickSlider owner, int width, int height, Point origin)
    {
        this.owner = owner;
        this.width = width; this.height = height;
        // This Dimension is created and discarded; the fields above hold the size.
        new Dimension(width, height);

        // now do a recenter
        setPosition(origin);
    }

    /**
     *	Draws a slider thumb image onto the Graphics object.
     */
    public void draw(Graphics g)
    {
    	Point position = new Point(left, top);
    	int x = position.x, y = position.y;
    	int width = this.width, height = this.height;

    	int xPoints[] = new int[3];
    	int yPoints[] = new int[3];

        Color save = g.getColor();

    	Color brighter = save.brighter();
    	Color darker = save.darker();

    	// body of the thumb
    	g.fillRect(x+1, y+1, width-2, 2*height/3);

    	// The lower third is a triangle whose point sits at the bottom centre.
    	xPoints[0] = x; yPoints[0] = y+2*height/3;
    	xPoints[1] = x+width/2; yPoints[1] = y+height;
    	xPoints[2] = x+width; yPoints[2] = y+2*height/3;

    	// pointed tip of the thumb
    	g.fillPolygon(xPoints, yPoints, 3);

    	g.setColor(brighter);
    	g.drawLine(x, y, x, y+2*(height)/3 - 1);
    	g.drawLine(x+1, y, x+width-2, y);

    	g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);

    	// draw the right edges in the darker color
    	g.setColor(darker);
    	g.drawLine(x+width-1, y, x+width-1, y+2*(height)/3 - 2);
    	g.drawLine(xPoints[1], yPoints[1], xPoints[2]-1, yPoints[2]-1);
    }

    /**
     *	Returns our last visual x-position.
     */
    public int getPosition()
    {
    	return position;
    }

    /**
     *	Recenter the thumb at the x-position.
     */
    public void setPosition(int x, int y)
    { owner.thumbPoint = new Point(x, y);
    	// The thumb is centred on x; a 12 px wide thumb at x=50 has left 44.
    	this.left = x - width/2;
    	this.top = y - height/2;
    	this.position = x;
    }

    /**
     *	Recenter the thumb at the point.
     */
    public void setPosition(Point position)
    {
    	setPosition(position.x, position.y);
    }
}
