/*
 * Draws its text raised and at about half size, while keeping the full-size font for line spacing
 * and for the size written back when it is serialized. setFont must run before setLocation,
 * because the raised position is computed from the full-size metrics that setFont stores.
 */
package com.belvitor.belroto.utils.texteditor;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;

public class SuperScriptTextSegment extends TextSegmentAdapter
{
    //---------------------------------------------------------------------
    public static final String OPEN_TAG  = "<S>";
    public static final String CLOSE_TAG = "</S>";
    //---------------------------------------------------------------------
    public void setFont( Font font )
    {
        // Draw with a half-size font, but keep the full-size font for line metrics
        super.setFont(new Font(font.getName(), font.getStyle(), (font.getSize()/2) + 1));

        // super.setFont has just set originalFont to the small font, so it is overwritten here;
        // e.g. a 12-point font draws at 12/2+1 = 7 points, and a 13-point font also draws at 7.
        this.originalFont = font;

        this.originalFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(this.originalFont);
    }
    //---------------------------------------------------------------------
    public void setLocation( int x, int y )
    {
        this.originalY = y;

        this.x = x;
        // The baseline is raised by half a full line, e.g. a line height of 16 at y=100 draws at
        // 92, while originalY keeps 100 so that paint computes an endY level with the surrounding
        // full-size text.
        this.y = y - this.originalFontMetrics.getHeight()/2;

        this.endX = x;
        this.endY = y + this.originalFontMetrics.getHeight();

    }
    //---------------------------------------------------------------------
    public void setLocation( Point p )
    {
        setLocation(p.x, p.y);
    }
    //---------------------------------------------------------------------
    public String getOpenTag()
    {
        return SuperScriptTextSegment.OPEN_TAG;
    }
    //---------------------------------------------------------------------
    public String getCloseTag()
    {
        return SuperScriptTextSegment.CLOSE_TAG;
    }
    //---------------------------------------------------------------------
    public SuperScriptTextSegment()
    {
    }
    //---------------------------------------------------------------------
    public SuperScriptTextSegment( String value )
    {
        super(value);
    }
    //---------------------------------------------------------------------
    public SuperScriptTextSegment( String value, boolean isEncoded )
    {
        super(value, isEncoded);
    }
    //---------------------------------------------------------------------
    public SuperScriptTextSegment( Canvas canvas, String value )
    {
        super(canvas, value );
    }
    //---------------------------------------------------------------------
}
