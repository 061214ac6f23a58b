/*
 * Turns an encoded segment string into a segment object, choosing the superscript type when the
 * string begins with the superscript open tag and the plain type otherwise; getInstance creates
 * one shared instance on first use.
 */
package com.belvitor.belroto.utils.texteditor;

public class TextSegmentFactory
{

    public static TextSegmentFactory textSegmentFactory;

    private String extractString( String source, String startTag, String endTag )
    {
        return (source != null) ? source.substring( startTag.length(), source.length() - endTag.length() ) : null;
    }

    public TextSegment getTextSegment( String value )
    {
        TextSegmentAdapter tsa = null;

        // Both branches pass isEncoded=true, so value must be non-null and in the tagged form that
        // toString writes.
        if( value.startsWith( SuperScriptTextSegment.OPEN_TAG ) )
        {
            tsa = new SuperScriptTextSegment(value, true);
        }
        else
        {
            tsa = new PlainTextSegment(value, true);
        }

        return tsa;
    }

    public static TextSegmentFactory getInstance()
    {
        if( TextSegmentFactory.textSegmentFactory == null )
        {
            TextSegmentFactory.textSegmentFactory = new TextSegmentFactory();
        }
        return TextSegmentFactory.textSegmentFactory;
    }
    private TextSegmentFactory()
    {
    }
}
