/*
 * AWT canvas that hands all drawing to a ProgressPainter and forwards progress changes to it.
 * Resizing passes the new size to the painter, which then rebuilds its offscreen buffer on the
 * next paint.
 */
package com.belvitor.belroto.client;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

public final class ProgressCanvas extends Canvas
{

    private final ProgressPainter painter;

	public ProgressCanvas()
	{
		super();
        painter = new ProgressPainter(this);
	}

    @Override
    public final void paint(Graphics g)
    {
        painter.paintTo(g);
    }

    /**
     * Skips the default background clear that update does, going straight to paint; the painter's
     * buffer covers its area.
     */
    @Override
    public final void update(Graphics g)
    {
        paint(g);
    }

    public final void setProgress(double progress)
    {
        painter.setProgress(progress);
    }
    
    /**
     * Ignores the size given, so it never changes what getPreferredSize reports.
     */
    @Override
    public final void setPreferredSize(Dimension d)
    {
    }
    
    @Override
    public final Dimension getPreferredSize()
    {
        return super.getPreferredSize();
    }
    
    @Override
    public final void reshape(int x, int y, int w, int h)
    {
        // The painter's buffer is rebuilt from w and h, so every resize goes through this method.
        super.reshape(x, y, w, h);
        // the painter draws in this canvas's own coordinates
        x = 0;
        // setBounds drops the painter's offscreen graphics and asks for a repaint.
        painter.setBounds(x, 0, w, h);
    }

}
