/*
 * A segment type that keeps the base adapter's behavior as it is: a full-size font, empty open and
 * close tags, and drawing at the given location. The factory builds one for any encoded string
 * that does not start with the superscript tag.
 */
package com.belvitor.belroto.utils.texteditor;

import java.awt.Canvas;

public class PlainTextSegment extends TextSegmentAdapter
{
    //---------------------------------------------------------------------
    public PlainTextSegment()
    {
    }
    //---------------------------------------------------------------------
    public PlainTextSegment( String value )
    {
        super(value);
    }
    //---------------------------------------------------------------------
    public PlainTextSegment( String value, boolean isEncoded )
    {
        super(value, isEncoded );
    }
    //---------------------------------------------------------------------
    public PlainTextSegment( Canvas canvas, String value )
    {
        super(canvas, value );
    }
    //---------------------------------------------------------------------
}
