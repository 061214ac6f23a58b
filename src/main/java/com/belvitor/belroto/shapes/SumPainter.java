/*
 * Paints a Sum: the shape fills seven points at run time, which are drawn as one polyline in its
 * color with a stroke of 0.5 plus its margin.
 */
package com.belvitor.belroto.shapes;

final class SumPainter implements Runnable
{
    private Graphics2 graphics;
    private Sum sum;

    SumPainter(Sum sum, Graphics2 g)
    {
        this.sum = sum;
        this.graphics = g;
    }

    public final void run()
    {
        // sum's points array has 7 points
        int[] xs = new int[7],
                ys = new int[7];

        sum.setPoints(xs, ys);

        graphics.setColor(sum.color);
        graphics.setStroke((float) (0.5 + sum.margin), 1, 1);
        graphics.drawPolyline(xs, ys, xs.length);
    }
}
