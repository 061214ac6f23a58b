package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.ShapeBoard;
import com.belvitor.belroto.shapes.impl.Graphics2DWrapper;
import com.belvitor.belroto.shapes.impl.GraphicsWrapper;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints the board's shapes onto one page, offset by origin and shrunk to the page width when
 * fitToPage is on.
 */
public final class DrawingPrinter implements Printable
{
   
    private boolean fitToPage;
    private Point origin;
    private boolean ignoreSelection;
    private double scaleX;
    private double scaleY;
    private ShapeBoard drawing;

	/**
	 * printSelectedOnly is ignored; ignoreSelection is always false.
	 */
	public DrawingPrinter(ShapeBoard drawing, Point origin, boolean printSelectedOnly)
	{
		this(drawing);
		this.origin = origin;
		this.ignoreSelection = false;
	}
	
	private DrawingPrinter(ShapeBoard drawing)
	{
		this.fitToPage = true;
		this.drawing = drawing;
		this.scaleX = 1.0;
		this.scaleY = 1.0;
	}
	
	public final void setFitToPage(boolean flag)
	{
		fitToPage = flag;
	}

	@Override
	public final int print(Graphics g, PageFormat pageFormat, int pageIndex)
	{
		// With no origin given, the top-left corner of the current slide's view is used and kept
		// for later calls.
		if (origin == null)
		{
			origin = new Point();
			Rectangle rectangle = drawing.getCurrentSlide().getHitBox();
			origin.x = rectangle.x;
			origin.y = rectangle.y;
		}
		if (fitToPage)
		{
			// Both scales change alike.
			scaleX = scaleY = fitScale(pageFormat, drawing.getSize());
		}

		GraphicsWrapper canvas = new Graphics2DWrapper(g);
		// Shifts drawing so the origin lands on the imageable top-left of the page; the scale
		// applies about that corner, so the origin itself is not scaled.
		canvas.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
		canvas.scale(scaleX, scaleY);
		canvas.translate(-origin.x, -origin.y);
		drawing.paint(canvas, canvas.getClipBounds(),
				ignoreSelection, origin);
		canvas.dispose();
		// Every page index is reported as existing; the page count is bounded by the Pageable.
		return PAGE_EXISTS;
	}

	/**
	 * The scale a board of this size prints at when fitted to the page. It only shrinks, never
	 * enlarges: a 1000 px wide board on a 500 px imageable width gives 0.5, a narrower board 1.0.
	 */
	static double fitScale(PageFormat pageFormat, Dimension boardSize)
	{
		return Math.min(1.0, pageFormat.getImageableWidth() / boardSize.width);
	}
}
