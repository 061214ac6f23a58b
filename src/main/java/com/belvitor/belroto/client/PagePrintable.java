/*
 * Prints one page of a shared list of StringBuffer lines, beginning at the first line of that page
 * and drawing whole lines until the imageable height or the list runs out.
 */
package com.belvitor.belroto.client;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

public final class PagePrintable implements Printable {

    public PagePrintable(Vector pages, Font font) {
        this.pages = pages;
        this.font = font;
    }

    @Override
    public final int print(Graphics g, PageFormat pf, int page) {
        int lineHeight = 0;
        int y = 0;
        double pageHeight = pf.getImageableHeight();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics(this.font);
        lineHeight = fm.getHeight();
        // Moving the origin down one line height puts the first baseline, drawn at y = 0, inside
        // the imageable area.
        g.translate((int) pf.getImageableX(), (int) pf.getImageableY() + lineHeight);
        System.out.println(" Page Index " + page);
        // The first line of a page is page * (pageHeight / lineHeight) whole lines; for example page 2, height
        // 700 and line height 14 gives line 100.
        int linesOnPage = page * ((int) pageHeight / lineHeight);
        int index = linesOnPage;
        while (index < pages.size() && y + lineHeight <= pageHeight) {
            StringBuffer line = (StringBuffer) pages.get(index);
            g.drawString(line.toString(), 0, y);
            y += lineHeight;
            index++;
        }
        // PAGE_EXISTS is returned for every index; the page count comes from the Pageable that
        // hands out this object.
        return PAGE_EXISTS;
    }
    private Vector pages;
    private Font font;
}
