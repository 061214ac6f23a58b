/*
 * Draw step for a Matrix, run inside the graphics' save-and-restore. It takes the matrix's colour
 * and a stroke half a pixel wider than its margin, then draws both four-point bracket polylines
 * over the shared y coordinates.
 */
package com.belvitor.belroto.shapes;

final class MatrixPainter implements Runnable
{
    private Graphics2 graphics;
    private int[] open;
    private int[] close;
    private int[] ys;
    private Matrix matrix;

    MatrixPainter(Matrix matrix, Graphics2 g, int[] open, int[] close, int[] ys)
    {
        this.matrix = matrix;
        this.graphics = g;
        this.open = open;
        this.close = close;
        this.ys = ys;
    }

    public final void run()
    {
        graphics.setColor(this.matrix.color);
        graphics.setStroke((float) (0.5 + this.matrix.margin), 1, 1);
        graphics.drawPolyline(open, ys, 4);
        graphics.drawPolyline(close, ys, 4);
    }
}
