package com.belvitor.belroto.shapes;

public final class Sum extends ResizableShape
{
    public Sum()
    {
        this("Sum");
    }

    private Sum(String type)
    {
        super(type);
    }

    /**
     * Fills the given arrays with the corner points of the sum sign.
     */
    protected final void setPoints(int[] xs, int[] ys)
    {
        // xs, ys arrays are expected to have a length of 7
        int x = 0;
        xs[x] = positionX + ((int)(width * 0.96));
        ys[x] = positionY + ((int)(getHeight2() * 0.08));
        xs[++x] = positionX + (width);
        ys[x] = positionY;
        xs[++x] = positionX;
        ys[x] = positionY;
        xs[++x] = positionX + ((int)(width * 0.5));
        ys[x] = positionY + ((int)(getHeight2() * 0.5));
        xs[++x] = positionX;
        ys[x] = positionY + (getHeight2());
        xs[++x] = positionX + width;
        ys[x] = positionY + (getHeight2());
        xs[++x] = positionX + ((int)(width * 0.96));
        ys[x] = positionY + ((int)(getHeight2() * 0.92));
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#paint(com.belvitor.belroto.shapes.Graphics2)
     */
    public final void paint(Graphics2 g)
    {
        g.withSaveAndRestore(new SumPainter(this, g));
        paintSelection(g);
    }
}
