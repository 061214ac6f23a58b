/*
 * Reads a text document from a URL, wraps it into StringBuffer lines that fit the imageable width
 * in a 9-point plain font, and offers it as a Pageable whose pages are PagePrintable objects
 * sharing that one line list. getNumberOfPages must be called first: it loads and wraps the text
 * and sets pageCount, and getPageFormat and getPrintable throw for any index until pageCount is
 * above it. Every page uses the same PageFormat.
 */
package com.belvitor.belroto.client;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public final class PrintableDocument extends Component implements Pageable {

    public PrintableDocument(URL url, PageFormat pf) {
        this.url = url;
        this.pageFormat = pf;
        lines = new Vector();
    }

    @Override
    public final int getNumberOfPages() {
        double pf = pageFormat.getImageableHeight();
        int pageHeight = (int) pf;
        // Loading happens only while pageCount is 0, so a non-empty document is read once, but an
        // empty result is fetched again on each call and reports 0 pages.
        if (pageCount == 0) {
            pageCount = 0;
            Vector lines = loadLines();
            int numLines = lines.size();
            if (numLines > 0) {
                FontMetrics fm = getFontMetrics(this.font);
                // The imageable height must hold at least one line of this height; otherwise
                // pageHeight / lineHeight below is 0 and the division throws ArithmeticException.
                int lineHeight = fm.getHeight();
                // PagePrintable prints only whole lines, pageHeight / lineHeight of them a page.
                // Integer division plus 1 adds a page when the count is an exact multiple, for
                // example 100 / 50 + 1 = 3.
                pageCount = (numLines / (pageHeight / lineHeight)) + 1;
            }
        }
        return pageCount;
    }

    @Override
    public final PageFormat getPageFormat(int pageIndex) {
        if (pageIndex >= pageCount) {
            throw new IndexOutOfBoundsException();
        }
        return pageFormat;
    }

    @Override
    public final Printable getPrintable(int pageIndex) {
        if (pageIndex >= pageCount) {
            throw new IndexOutOfBoundsException();
        }
        // Each page gets its own PagePrintable over the same line list and font, and picks its
        // slice of lines from the page index.
        return new PagePrintable(lines, font);
    }

    private Vector loadLines() {
        try {
            if (lines != null) {
                lines.clear();
            }
            URLConnection uc = url.openConnection();
            uc.setDoInput(true);
            uc.setUseCaches(false);
            BufferedReader dis = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String line = null;
            while ((line = dis.readLine()) != null) {
                wrapLine(line);
            }
            dis.close();
        } catch (Exception e) {
            // Any failure is only printed; lines read before it stay in the list, so a partial
            // document can still print.
            e.printStackTrace();
        }
        return lines;
    }

    // Splits the text into words and wraps them into line buffers that fit the imageable width.
    private void wrapLine(String line) {
        double pageWidth = pageFormat.getImageableWidth();
        FontMetrics fm = getFontMetrics(this.font);
        int length = line.length();
        StringBuffer word = new StringBuffer();
        StringBuffer lineBuf = new StringBuffer();
        int i = 0;
        int currentWidth = 0;
        // Each input line starts a new buffer, so an empty line still yields one empty printed
        // line.
        lines.add(lineBuf);
        while (i < length) {
            char ch = line.charAt(i++);
            switch (ch) {
                case '\r':
                case '\n':
                    if (ch == '\r') {
                        if (i < length && line.charAt(i) == '\n') {
                            i++;
                        }
                    }
                    String wordStr = word.toString();
                    currentWidth += fm.stringWidth(wordStr);
                    if (currentWidth > pageWidth) {
                        lineBuf = new StringBuffer(wordStr);
                        lines.add(lineBuf);
                        currentWidth = 0;
                        lineBuf = new StringBuffer();
                        lines.add(lineBuf);
                    } else {
                        lineBuf.append(wordStr);
                        lineBuf = new StringBuffer();
                        lines.add(lineBuf);
                    }
                    word = new StringBuffer();
                    continue;
                case '\t':
                    // A tab becomes a space only for the whitespace test below: it ends the word
                    // without adding a character, whereas a space reaches the default case and is
                    // appended before the word is flushed.
                    ch = ' ';
                case '\0':
                    break;
                default:
                    word.append(ch);
            }
            // Words are measured and placed with their trailing space. Example with width 100: a
            // 60-wide word is appended, then a 50-wide one makes 110, so it starts a new buffer.
            if (Character.isWhitespace(ch)) {
                String wordStr = word.toString();
                int wordWidth = fm.stringWidth(wordStr);
                currentWidth += wordWidth;
                // A word that overflows becomes its own buffer and the width restarts at that
                // word's width, and the following words are appended to that new buffer.
                if (currentWidth > pageWidth) {
                    lineBuf = new StringBuffer(wordStr);
                    lines.add(lineBuf);
                    currentWidth = wordWidth;
                } else {
                    lineBuf.append(wordStr);
                }
                word = new StringBuffer();
            }
        }
        if (word.length() > 0) {
            String wordStr = word.toString();
            int wordWidth = fm.stringWidth(wordStr);
            if (currentWidth + wordWidth > pageWidth) {
                lineBuf = new StringBuffer(wordStr);
                lines.add(lineBuf);
            } else {
                lineBuf.append(wordStr);
            }
        }
    }
    /**
     * Used both for wrapping here and for drawing in PagePrintable, so measured widths match
     * printed ones.
     */
    private Font font = new Font("Arial", Font.PLAIN, 9);
    private URL url;
    private PageFormat pageFormat;
    private Vector lines;
    private int pageCount;
}
