package com.belvitor.belroto.shapes;

/**
 * Matrix brackets: the shapes menu's "[ ]" entry, an opening and a closing square bracket at the
 * left and right edges of the dragged box.
 */
public final class Matrix extends ResizableShape
{
    public Matrix()
    {
        super("Matrix");
    }

    public final void paint(Graphics2 g)
    {
        // The 10 pixel hooks of both brackets point inward.
        final int hook = 10, right = positionX + width, bottom = positionY + getHeight2();
        // Points run hook tip, top corner, bottom corner, hook tip, so each polyline draws one
        // whole bracket.
        int[] open = {positionX + hook, positionX, positionX, positionX + hook};
        int[] close = {right - hook, right, right, right - hook};
        int[] ys = {positionY, positionY, bottom, bottom};

        g.withSaveAndRestore(new MatrixPainter(this, g, open, close, ys));
        paintSelection(g);
    }
}
