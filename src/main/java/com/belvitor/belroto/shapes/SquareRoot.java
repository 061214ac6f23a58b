package com.belvitor.belroto.shapes;

public final class SquareRoot extends ResizableShape
{
    public SquareRoot()
    {
        this("SquareRoot");
    }

    private SquareRoot(String type)
    {
        super(type);
    }

    /**
     * Fills the given arrays with the corner points of the square root sign.
     */
    protected final void setPoints(int[] xs, int[] ys)
    {
        // xs, ys arrays are expected to have a length of 5
        int index = 0;
        xs[index] = positionX;
        ys[index] = positionY + (int)(getHeight2() * 0.8);
        xs[++index] = positionX + ((int)(width * 0.02));
        ys[index] = positionY + ((int)(getHeight2() * 0.76));
        xs[++index] = positionX + ((int)(width * 0.08));
        ys[index] = positionY + (getHeight2());
        xs[++index] = positionX + ((int)(width * 0.16));
        ys[index] = positionY;
        xs[++index] = positionX + width;
        ys[index] = positionY;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#paint(com.belvitor.belroto.shapes.Graphics2)
     */
    public final void paint(Graphics2 g)
    {
        g.withSaveAndRestore(new SquareRootPainter(this, g));
        this.paintSelection(g);
    }
}
