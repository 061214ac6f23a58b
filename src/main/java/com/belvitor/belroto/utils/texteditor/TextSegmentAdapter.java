/*
 * Holds one run of text with its font, colour and layout state, and supplies the shared behavior
 * for every segment type. A segment is built from raw text, or from a tagged string that
 * decodeText parses into text, size, face, style and colour before building the font; toString
 * writes the same format back. setFont must run before setLocation, paint or toString, since they
 * read the font or its metrics. paint wraps the text to the canvas width, records where it ends,
 * and grows and scrolls the canvas when the text runs past its bottom.
 */
package com.belvitor.belroto.utils.texteditor;

import com.belvitor.belroto.client.AppletLog;
import com.belvitor.belroto.client.WorkScreen;
import java.net.URLDecoder;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class TextSegmentAdapter implements TextSegment
{
    //---------------------------------------------------------------------
    public static final String OPEN_TAG  = "";
    public static final String CLOSE_TAG = "";
    /**
     * Bold and italic are marker tags with no value, while the face, size, colour and text tags
     * each hold a value that ends at END_TAG, e.g. <SIZE=12/>.
     */
    public static final String BOLD      = "<B>";
    public static final String ITALIC    = "<I>";
    public static final String FONTFACE  = "<FACE=";
    public static final String FONTSIZE  = "<SIZE=";
    public static final String FONTCOLOR = "<FCOLOR=";
    public static final String TEXT      = "<TEXT=";
    public static final String END_TAG   = "/>";
    //---------------------------------------------------------------------
    public static final int VSCROLLBAR_INCREMENT_UNIT = 100;
    //---------------------------------------------------------------------
    protected int              left;
    protected int              totalHeight;
    protected int              x;
    protected int              y;
    protected int              width;
    protected int              height;
    protected Font             font;
    protected FontMetrics      fontMetrics;
    protected StringBuffer     stringBuffer = new StringBuffer();
    protected Canvas           drawCanvas;
    /**
     * Metrics of the full-size font; paint spaces its lines by this height, so a smaller drawing
     * font still steps by whole lines.
     */
    protected FontMetrics      originalFontMetrics;
    /**
     * After paint these hold the x just past the last drawn line and originalY plus totalHeight;
     * other code reads them through getEndX and getEndY to place what follows.
     */
    protected int              endX;
    protected int              endY;
    protected int              originalY;
    protected WorkScreen       workScreen;
    protected Color            foreColor;
    protected Color            backColor;
    protected boolean          bold;
    protected boolean          italic;
    protected int              fontSize;
    protected String           fontFace;
    protected int              charWidth;
    /**
     * Font whose size toString records; it equals font except in subclasses that draw with a
     * smaller one.
     */
    protected Font             originalFont;
    //---------------------------------------------------------------------
    protected String extractTagValue( String textSource, String tagName, String defaultValue )
    {
        // Returns the text between tagName and the next END_TAG, or defaultValue if tagName is
        // absent; e.g. for "<B><SIZE=12/>" with FONTSIZE the tag starts at 3, the value spans 9 to
        // 11, and the result is "12". A missing END_TAG makes substring fail, so the error is
        // logged and null is returned.
        String tagValue = "";
        int iTagStart = -1;
        int iTagEnd = -1;

        try
        {
            iTagStart = textSource.indexOf(tagName);

            if( iTagStart > -1 )
            {
                iTagEnd = textSource.indexOf(END_TAG, iTagStart);

                tagValue = textSource.substring( (iTagStart + tagName.length() ), iTagEnd);
                return tagValue;
            }

            return defaultValue;
        }
        catch( Exception e )
        {
            AppletLog.getDefaultLog().println( " ###### Exception in extractTagValue :" + e.getMessage());
        }

        return null;
    }
    //---------------------------------------------------------------------
    protected void decodeText( String textSource )
    {
        int    iStartFace = -1;

        // Colour is read first and outside the try, as a signed base-16 int in the same form
        // toString writes; black's default is -1000000, which parseInt turns back into black. A
        // malformed colour therefore throws out of decodeText.
        setForeColor( new java.awt.Color( Integer.parseInt( extractTagValue( textSource, FONTCOLOR, Integer.toString( Color.black.getRGB(), 16 ) ), 16) ));

        try
        {
            // Text, size and face are URL-decoded; a missing or non-numeric size throws at
            // parseInt, which skips the face, the style and createFont and leaves the font unset.
            setText(URLDecoder.decode(extractTagValue( textSource, TEXT, "" )));
            setFontSize(Integer.parseInt(URLDecoder.decode(extractTagValue( textSource, FONTSIZE, "" ))));
            setFontFace(URLDecoder.decode(extractTagValue( textSource, FONTFACE, "" )));

            // Style is only the presence of a marker anywhere in the source; a <B> typed into the
            // text cannot set it, because toString URL-encodes the text and turns < into %3C.
            iStartFace = textSource.indexOf(BOLD);

            if( iStartFace > -1 ) setBold( true );
            else                  setBold( false );

            iStartFace = textSource.indexOf(ITALIC);

            if( iStartFace > -1 ) setItalic( true );
            else                  setItalic( false );

            createFont();
        }
        catch( Exception e )
        {
            AppletLog.getDefaultLog().println( "## Exception in decodeText: " + e.getMessage());
        }
    }
    //---------------------------------------------------------------------
    protected void createFont()
    {
        // Style bits add up: PLAIN is 0, BOLD 1 and ITALIC 2, so bold italic gives 3. setFont is
        // virtual, so a superscript segment halves this size.
        int fontStyle = Font.PLAIN;

        if(   isBold() ) fontStyle += Font.BOLD;
        if( isItalic() ) fontStyle += Font.ITALIC;

        setFont(new Font(this.fontFace, fontStyle, this.fontSize));
    }
    //---------------------------------------------------------------------
    public void paint( Graphics g )
    {
        int iLines = 0;
        String str = null;
        // Local offset added to each line's x; it stays 0 and shadows the field, so the first
        // line's start is read as this.x.
        int x = 0;
        StringBuffer sb = new StringBuffer();
        int xx = 0;

        g.setFont(this.font);

        g.setColor(this.foreColor);


        // Spaces are returned as tokens too, so they are measured and kept in the drawn lines.
        StringTokenizer tokenizer = new StringTokenizer(this.stringBuffer.toString()," ", true);

        while( tokenizer.hasMoreTokens() )
        {
            str = tokenizer.nextToken();

            if( iLines > 0 ) xx = left;
            else             xx = this.x;

            // A token joins the pending line while the measured width stays under the canvas width
            // less the line's start x; otherwise the pending line is drawn and a new one begins.
            if(  this.fontMetrics.stringWidth(sb.toString() + str + xx) + x < this.drawCanvas.getSize().width - xx )
            {
                sb.append(str);
            }
            else
            {
                // CASE, long word which does not fit, just display it
                if( sb.length() == 0 )
                {
                    // Each drawn line sits one full-size line height below the previous one,
                    // counting from y; endX records the right end of the last line drawn.
                    g.drawString( str, xx + x, (iLines++) * this.originalFontMetrics.getHeight() + this.y );
                    this.endX = left + this.fontMetrics.stringWidth(str);
                }
                else
                {
                    g.drawString( sb.toString(), xx + x, (iLines++) * this.originalFontMetrics.getHeight() + this.y );

                    this.endX = left + this.fontMetrics.stringWidth(sb.toString());
                    // The token that did not fit opens the next line, with a space appended after
                    // it.
                    sb = new StringBuffer(str + " ");
                }
            }
        }

        // Draw left overs
        if( sb.length() > 0 )
        {
            // Remaining text goes on the first line at this.x if nothing has been drawn yet, or
            // else on a wrapped line at left.
            if(  iLines == 0 )
            {
                g.drawString( sb.toString(), this.x + x, (iLines++) * this.originalFontMetrics.getHeight() + this.y);
                this.endX = this.x + this.fontMetrics.stringWidth(sb.toString());
            }
            else
            {
                g.drawString( sb.toString(), left + x, (iLines++) * this.originalFontMetrics.getHeight() + this.y );
                this.endX = left + this.fontMetrics.stringWidth(sb.toString());
            }
        }

        // Set the totalHeight of this text segment
        if( iLines > 0 )
        {
            // totalHeight spans from the first line to the last, e.g. three lines of height 15
            // give 2 × 15 = 30, and a single line gives 0; if no line was drawn it keeps its
            // previous value.
            iLines--;
            this.totalHeight = (iLines) * this.originalFontMetrics.getHeight();
        }

        // Set the endY of this text segment
        this.endY = this.originalY + totalHeight;

        // If the total height of this segment is > the draw canvas, then re-size it and scroll the scroll position
        if( this.endY > drawCanvas.getBounds().height )
        {
            // When the text ends below the canvas bottom, the canvas grows to endY plus
            // VSCROLLBAR_INCREMENT_UNIT, and the scroll pane is revalidated and scrolled to endY;
            // this needs workScreen and drawCanvas to be set.
            workScreen.getDC().setRepaint(true);
            this.drawCanvas.resize(556, this.endY + VSCROLLBAR_INCREMENT_UNIT);
            this.drawCanvas.repaint();
            workScreen.drawCanvasScrollPane.validate();

            workScreen.drawCanvasScrollPane.getVAdjustable().getValue();

            workScreen.drawCanvasScrollPane.setScrollPosition( drawCanvas.getBounds().width - 4,  this.endY );
        }

        sb = null;

    }
    //---------------------------------------------------------------------
    public String toString()
    {
        // Writes the format that decodeText reads, e.g.
        // <FCOLOR=-1000000/><B><FACE=Serif/><SIZE=12/><TEXT=Hello+World/> for bold 12-point black
        // text, where URLEncoder has turned the space into +.
        StringBuffer sb = new StringBuffer();

        if( this.foreColor != null )
        {
            sb.append( FONTCOLOR );
            sb.append( Integer.toString(this.foreColor.getRGB(), 16) );
            sb.append( END_TAG );
        }

        // Style is taken from the drawing font, not from the bold and italic fields, so it
        // reflects the font last passed to setFont; font must not be null here.
        if( font.isBold() ) sb.append( BOLD );
        if( font.isItalic() ) sb.append( ITALIC );

        sb.append( FONTFACE );
        sb.append( font.getName() );
        sb.append( END_TAG );

        sb.append( FONTSIZE );
        // Size comes from originalFont, so a superscript segment records its full size; decoding
        // that value and calling setFont halves it once rather than twice.
        sb.append( this.originalFont.getSize() );
        sb.append( END_TAG );

        sb.append( TEXT ).append( URLEncoder.encode( this.toText() ) ).append( END_TAG );


        return sb.toString();
    }
    //---------------------------------------------------------------------
    public String toText()
    {
        if( this.stringBuffer != null )
            return this.stringBuffer.toString();
        else
            return null;
    }
    //---------------------------------------------------------------------
    public Point getLocation()
    {
        return new Point( x, y );
    }
    //---------------------------------------------------------------------
    public void setLocation( int x, int y )
    {
        // Places the first line before painting; endX and endY start at x and at one line below y
        // until paint replaces them, and originalFontMetrics must already be set by setFont.
        this.originalY = y;

        this.x = x;
        this.y = y;

        this.endX = x;
        this.endY = y + this.originalFontMetrics.getHeight();

    }
    //---------------------------------------------------------------------
    public void setLocation( Point p )
    {
        setLocation(p.x, p.y);
    }
    //---------------------------------------------------------------------
    public Dimension getDimension()
    {
        if(this.fontMetrics != null )
        {
            this.width = this.fontMetrics.stringWidth(stringBuffer.toString());
            this.height = this.fontMetrics.getHeight();
            return new Dimension(this.width, this.height);
        }
        else return null;
    }
    //---------------------------------------------------------------------
    public Font getFont()
    {
        return this.font;
    }
    //---------------------------------------------------------------------
    public void setFont( Font font )
    {
        // Base segments draw and space lines with the same font, so both font fields and both
        // metrics match.
        this.font = font;
        this.originalFont = this.font;

        this.fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(this.font);
        this.originalFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(this.originalFont);
    }
    //---------------------------------------------------------------------
    public void insert( int iPos, String s )
    {
        if( this.stringBuffer != null )
            this.stringBuffer.insert( iPos, s );
    }
    //---------------------------------------------------------------------
    public void append( String s )
    {
        if( this.stringBuffer != null )
            this.stringBuffer.append( s );
    }
    //---------------------------------------------------------------------
    public void removeAt( int pos )
    {
        if( this.stringBuffer != null )
        {
            // pos must be in 0..length-1; e.g. "abc" with pos 1 becomes "ac".
            String str = this.stringBuffer.toString();
            this.stringBuffer = null;
            this.stringBuffer = new StringBuffer();
            // Drops the character at pos.
            this.stringBuffer.append(str.substring( 0, pos)).append(str.substring( pos + 1));
        }
    }
    //---------------------------------------------------------------------
    public void remove()
    {
        // Drops the last character; on an empty buffer setLength(-1) throws.
        if( this.stringBuffer != null )
            this.stringBuffer.setLength( this.stringBuffer.length() - 1 );
    }
    //---------------------------------------------------------------------
    public int length()
    {
        if( this.stringBuffer != null )
            return this.stringBuffer.length();
        else
            return -1;
    }
    //---------------------------------------------------------------------
    public void setLeft( int x )
    {
        this.left = x;
    }
    //---------------------------------------------------------------------
    public int getOriginalTextHeight()
    {
        return this.originalFontMetrics.getHeight();
    }
    //---------------------------------------------------------------------
    public int getEndX(){ return this.endX; }
    //---------------------------------------------------------------------
    public int getEndY(){ return this.endY; }
    //---------------------------------------------------------------------
    public void setEndX( int x )
    {
        this.endX = x;
    }
    //---------------------------------------------------------------------
    public void setEndY( int y )
    {
        this.endY = y;
    }
    //---------------------------------------------------------------------
    public String getOpenTag(){ return this.OPEN_TAG; }
    //---------------------------------------------------------------------
    public String getCloseTag(){ return this.CLOSE_TAG; }
    //---------------------------------------------------------------------
    public void setCanvas( Canvas canvas )
    {
        this.drawCanvas = canvas;
    }
    //---------------------------------------------------------------------
    public int getLeft()
    {
        return this.left;
    }
    //---------------------------------------------------------------------
    public void setText( String text )
    {
        if( this.stringBuffer == null )
            this.stringBuffer = new StringBuffer();
        else
            this.stringBuffer.setLength(0);

        this.stringBuffer.append(text);
    }
    //---------------------------------------------------------------------
    public void setWorkScreen( WorkScreen workScreen )
    {
        this.workScreen = workScreen;
    }
    //---------------------------------------------------------------------
    public void setBackColor( Color backColor )
    {
        this.backColor = backColor;
    }
    //---------------------------------------------------------------------
    public void setForeColor( Color foreColor )
    {
        this.foreColor = foreColor;
    }
    //---------------------------------------------------------------------
    public Color getBackColor(){ return this.backColor; }
    //---------------------------------------------------------------------
    public Color getForeColor(){ return this.foreColor; }
    //---------------------------------------------------------------------
    public void setBold( boolean bold )
    {
        this.bold = bold;
    }
    //---------------------------------------------------------------------
    public void setItalic( boolean italic )
    {
        this.italic = italic;
    }
    //---------------------------------------------------------------------
    public void setFontFace( String fontFace )
    {
        this.fontFace = fontFace;
    }
    //---------------------------------------------------------------------
    public void setFontSize( int fontSize )
    {
        this.fontSize = fontSize;
    }
    //---------------------------------------------------------------------
    public boolean isBold()
    {
        return this.bold;
    }
    //---------------------------------------------------------------------
    public boolean isItalic()
    {
        return this.italic;
    }
    //---------------------------------------------------------------------
    public String getFontFace()
    {
        return this.fontFace;
    }
    //---------------------------------------------------------------------
    public int getFontSize()
    {
        return this.fontSize;
    }
    //---------------------------------------------------------------------
    public TextSegmentAdapter(){}
    //---------------------------------------------------------------------
    public TextSegmentAdapter( String value )
    {
        // Raw text only; no font is set, so setFont must follow before layout or painting.
        this();
        this.stringBuffer.append( value );
    }
    //---------------------------------------------------------------------
    public TextSegmentAdapter( String value, boolean isEncoded )
    {
        this();

        // An encoded value goes through decodeText, which sets the text, style, colour and font; a
        // plain value is taken as the literal text.
        if( !isEncoded )
        {
            this.stringBuffer.append( value );
        }
        else
        {
            this.decodeText( value);
        }
    }
    //---------------------------------------------------------------------
    public TextSegmentAdapter( Canvas canvas, String value )
    {
        this();
        this.drawCanvas = canvas;
        this.stringBuffer.append( value );
    }
}
