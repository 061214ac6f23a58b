/*
 * Paints a SquareRoot: sets its color and a stroke of 0.5 plus its margin, then draws the five
 * points the shape fills in at run time.
 */
package com.belvitor.belroto.shapes;

final class SquareRootPainter implements Runnable
{
    private Graphics2 graphics;
    private SquareRoot root;

    SquareRootPainter(SquareRoot root, Graphics2 g)
    {
        this.root = root;
        this.graphics = g;
    }

    public final void run()
    {
        int[] xs = new int[5],
                ys = new int[5];

        graphics.setColor(root.color);
        graphics.setStroke((float) (0.5 + root.margin), 1, 1);
        root.setPoints(xs, ys);
        graphics.drawPolyline(xs, ys, xs.length);
    }
}
