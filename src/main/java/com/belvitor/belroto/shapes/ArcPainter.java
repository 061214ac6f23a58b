package com.belvitor.belroto.shapes;

final class ArcPainter implements Runnable
{
    private ArcBracketShape owner;
    private Graphics2 graphics;
    private int x;
    private int y;
    private int width;
    private int height;
    private int startAngle;
    private int arcExtent;

    /**
     * Creates a new arc for an ArcBracketShape.
     * 
     * @param owner The object representing my bracket
     * 
     * @param g The graphics context to paint my arc
     * 
     * @param aX The X coordinate of the arc's bounds
     * 
     * @param aY The Y coordinate of the arc's bounds
     * 
     * @param bd The arc's height
     * 
     * @param angle The angular extent of the arc
     */
    ArcPainter(ArcBracketShape owner, Graphics2 g, int aX, int aY, int bd, int angle)
    {
        this.owner = owner;
        graphics = g;

        x = aX;
        y = aY;
        // The arc is always 20 pixels wide and starts at 90 degrees, the top, sweeping by the
        // given extent; a negative extent sweeps clockwise.
        width = 20;
        height = bd;
        startAngle = 90;
        arcExtent = angle;
    }

    public final void run()
    {
        graphics.setColor(this.owner.color);
        // The stroke is the owner's margin plus half a pixel, read at paint time.
        graphics.setStroke((float) (0.5 + owner.margin), 1, 1);
        graphics.drawArc(x, y, width, height, startAngle, arcExtent);
    }
}
