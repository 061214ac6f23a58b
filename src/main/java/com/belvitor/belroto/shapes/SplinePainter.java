package com.belvitor.belroto.shapes;

/**
 * A Runnable that paints a single Spline, used as the argument for
 * Graphics2.withSaveAndRestore().
 */
final class SplinePainter implements Runnable
{
    private Graphics2 graphics;
    private int strokeWidth;
    private int[] xs;
    private int[] ys;

    SplinePainter(Graphics2 g, int stroke, int[] xs, int[] ys)
    {
        this.graphics = g;
        this.strokeWidth = stroke;
        this.xs = xs;
        this.ys = ys;
    }

    public final void run()
    {
        // The stroke is the margin plus half a pixel, for example margin 2 gives 2.5.
        graphics.setStroke((float) (0.5 + this.strokeWidth), 1, 1);
        graphics.drawPolyline(xs, ys, xs.length);
    }
}
