package com.belvitor.belroto.client.ui.text;

import java.awt.FontMetrics;
import java.awt.Point;

/**
 * Wraps the words reported by a WordSplitter into lines of a TextElement,
 * starting at the given origin and limited to the given width.
 */
final class WordWrapper implements WordSplitListener
{
    private Point origin;
    private FontMetrics metrics;
    private int maxWidth;
    private TextElement element;

    private int baseY;
    private int lineWidth;
    private int lineStart;
    private int currentX;
    private int wordEnd;
    private int pendingLines;

    WordWrapper( TextElement element, Point origin, FontMetrics metrics, int maxWidth)
    {
        this.element = element;
        this.origin = origin;
        this.metrics = metrics;
        this.maxWidth = maxWidth;

        this.currentX = origin.x;
        this.baseY = origin.y;
        this.lineWidth = 0;
        this.lineStart = 0;
        this.wordEnd = 0;
        this.pendingLines = 0;

    }

    /** Interface implementation for WordSplitListener */
    @Override
    public final void onWordEnd(String word, int index)
    {
        int wordWidth = metrics.stringWidth(word);

        // fitsWidth is strict, so a word that exactly fills the remaining space goes to the next
        // line.
        if ( fitsWidth(lineWidth + wordWidth) )
        {
            // 1. word can fit on current line
            lineWidth += wordWidth;
            wordEnd = index;
        }
        else if ( !fitsWidth(wordWidth) )
        {
            // 2. word fits on no line: break it over as many lines as needed
            wordEnd = index;

            // Flushes until wrapText reports no characters left since its last cut.
            do{
                flushLine();

            } while(pendingLines > 0);

        }
        else
        {
            // 3. if word cannot fit current line but can fit next line
            flushLine();

            wordEnd = index;
            lineWidth = wordWidth;
        }
    }

    @Override
    public final void onLineEnd(String text,int index)
    {
        int linebreakWidth = metrics.stringWidth(text);

        // A line ending that overflows is flushed the same way as an oversized word.
        if( !fitsWidth(lineWidth + linebreakWidth) )
        {
            wordEnd = index;

            do
            {
                flushLine();

            } while(pendingLines > 0);
        }
        else{

            wordEnd = index;
            flushLine();
        }
    }

    /**
     * Tests whether the given width fits into the space left after the
     * current x location.
     */
    private boolean fitsWidth(int sum)
    {
        return ( sum < (maxWidth - currentX) )
            ? true
            : false;
    }

    /**
     * Flushes the current line of text and resets the counters to start
     * a new line.
     */
    private void flushLine()
    {
        String fragment = element.text.substring(lineStart, wordEnd);

        // The result counts characters after wrapText's last cut, and that tail is pushed back
        // into the next line.
        pendingLines = TextElement.wrapText(element, fragment, lineStart, currentX, baseY, metrics, maxWidth);

        lineWidth = 0;
        // Rewinds the start by the leftover count so the tail is laid out again with the next
        // words.
        lineStart = wordEnd - pendingLines;
        currentX = 0;
    }
}
