/*
 * Sets the bracket's color and a stroke of 0.5 plus its margin, then draws the four bracket points
 * as one polyline.
 */
package com.belvitor.belroto.shapes;

final class SquareBracketPainter implements Runnable
{
    private Graphics2 graphics;
    /**
     * These are the bracket's own arrays, so their values are read when run executes.
     */
    private int[] xs;
    private int[] ys;
    private int pointCount;
    private SquareBracket bracket;

    SquareBracketPainter(SquareBracket bracket, Graphics2 g, int[] xs, int[] ys)
    {
        this.bracket = bracket;
        this.graphics = g;
        this.xs = xs;
        this.ys = ys;
        this.pointCount = 4;
    }

    public final void run()
    {
        graphics.setColor(this.bracket.color);
        graphics.setStroke((float) (0.5 + this.bracket.margin), 1, 1);
        graphics.drawPolyline(xs, ys, pointCount);
    }
}
