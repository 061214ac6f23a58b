/*
 * Splits a ShapeBoard into vertical printer pages, each as tall as the board height one page
 * holds. In by-position mode, each slide gets its own run of pages, and pageBreaks records the
 * cumulative page count after each slide. getPrintable turns a page index into a board offset and
 * returns a DrawingPrinter for it. Computing pages and printing a by-position page both select
 * slides on the drawing, which changes its current slide.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.ShapeBoard;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

public final class PrintablePages implements Pageable
{

    private int pageCount;
    private PageFormat pageFormat;
    private ShapeBoard drawing;
    /**
     * Set only by invalidate; getPrintable passes it on as the fit-to-page setting.
     */
    private boolean needsRefresh;
    private boolean byPosition;
    /**
     * Cumulative end page of each slide; built only in by-position mode.
     */
    private List pageBreaks;

	public PrintablePages(ShapeBoard drawing, PageFormat pageFormat,
			boolean byPosition)
	{
		super();
		this.pageFormat = pageFormat;
		this.byPosition = byPosition;
		this.drawing = drawing;
		// The page count is fixed here; later board changes do not alter it.
		this.computePages(byPosition);
	}

	/**
	 * By-position mode selects each slide in turn and leaves the last slide selected.
	 */
	private void computePages(boolean byPosition)
	{
		if (byPosition)
		{
			pageBreaks = new ArrayList();
			int slideCount = drawing.getSlides().size();
			for (int i = 0; i < slideCount; i++)
			{
				drawing.selectSlideAt(i);
				Dimension maxSize = drawing.getMaxSize(false);
				// Example: two slides needing 2 and 3 pages give pageBreaks [2, 5] and pageCount
				// 5.
				pageCount += pagesFor(maxSize.height);
				pageBreaks.add(new Integer(pageCount));
			}
		}else
		{
			Dimension maxSize = drawing.getMaxSize(false);
			pageCount = pagesFor(maxSize.height);
		}
	}
	
	@Override
	public final int getNumberOfPages()
    {
        return pageCount;
    }

    @Override
    public final PageFormat getPageFormat(int pageIndex)
    {
        // Only the upper bound is checked here.
        if (pageIndex >= pageCount)
            throw new IndexOutOfBoundsException();
        else
            return pageFormat;
    }

    public final void invalidate()
    {
        needsRefresh = true;
    }
    
    @Override
    public final Printable getPrintable(int pageIndex)
    {
        if (pageIndex >= pageCount)
            throw new IndexOutOfBoundsException();

        Point offset = new Point();
        if (byPosition)
            offset = pointForPage(pageIndex);
        else
        {
            java.awt.Rectangle rectangle = drawing.getCurrentSlide().getHitBox();
            offset.x = rectangle.x;
            // Non-by-position mode moves down one page height per page from the top of the current
            // slide; the offset is cut to an int.
            offset.y = rectangle.y + (int) (pageIndex * pageHeight());
        }

        DrawingPrinter printable = new DrawingPrinter(drawing, offset, false);
        // Fitting is on only after invalidate(); otherwise the printer keeps its scale of 1.0.
        printable.setFitToPage(needsRefresh);
        return printable;
    }

    private Point pointForPage(int pageIndex)
    {
        Point point = new Point();
        int slideIndex = 0;
        int startPage = 0;
        int endPage = 0;
        // Finds the first slide whose cumulative end page is past pageIndex. Example: with breaks
        // [2, 5], page 3 gives slide 1, startPage 2, and so one page height below that slide's
        // top.
        for (int i = 0; i < pageBreaks.size(); i++)
        {
            startPage = endPage;
            endPage = ((Integer) pageBreaks.get(i)).intValue();
            // Because getPrintable rejects pageIndex values at or past pageCount, which equals the
            // last break, a slide is always found here.
            if (endPage > pageIndex)
            {
                slideIndex = i;
                break;
            }
        }

        // Selecting the slide makes getCurrentSlide return it, and it stays selected after this
        // returns.
        drawing.selectSlideAt(slideIndex);
        Rectangle rectangle = drawing.getCurrentSlide().getHitBox();
        point.x = rectangle.x;
        point.y = rectangle.y + (int) ((pageIndex - startPage) * pageHeight());
        return point;
    }
    
    private int pagesFor(int h)
    {
        // Ceiling division done in doubles. Example: h 2500 with a page height of 1000 gives 3499
        // / 1000, which truncates to 3; h 0 gives 0 pages.
        return (int) ((h + pageHeight() - 1) / pageHeight());
    }

    /**
     * Board height one page holds: DrawingPrinter shrinks a board wider than the page on both
     * axes.
     */
    private double pageHeight()
    {
        // Example: an imageable height of 700 at fit scale 0.5 holds 1400 board units.
        return pageFormat.getImageableHeight() / DrawingPrinter.fitScale(pageFormat, drawing.getSize());
    }
    
}
