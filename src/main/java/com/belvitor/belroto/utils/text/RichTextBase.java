/*
 * Holds a text shape as an ordered Vector of styled segments (plain, superscript, subscript) and
 * edits it through a single caret. encodeState writes a colon-separated state string, and
 * parseConfig with parseSegments reads it back, scaling font sizes between client groups;
 * createShape adds segments one at a time from attribute maps. Keyboard handlers, paste and style
 * changes all go through splitAndAddSegment, which cuts the segment under the caret and inserts an
 * empty one to type into. caretPos counts characters across all segments; findSegmentAt and
 * caretOffsetInSegment turn it into a segment and an offset, and setCaret reports moves to one
 * listener.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.shapes.ShapeFactory;
import com.belvitor.belroto.utils.ClientInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subclasses supply placeCaretAt and placeCaretIn; the final methods here do all other segment
 * edits, so the caret fields stay in step with the segment list.
 */
public abstract class RichTextBase
    extends AbstractShape
    implements TextPane
{
    /**
     * Segments in display order, each a TextSegment2; parseSegments creates the Vector, and
     * createShape and the editing methods add to it, so it must exist before they run.
     */
    protected Vector segments;
    /**
     * Segment that receives typed and pasted text; splitAndAddSegment points it at the segment it
     * just inserted, and setStyle moves it back one entry when that segment is removed.
     */
    protected TextSegment2 caretSegment;
    /**
     * Segment type that keyTyped opens, 0 for plain or 1 for superscript while Alt is held;
     * setTextColor and addFontSegment reuse it.
     */
    protected int altMode;
    /**
     * Set once parseConfig gets a non-null body from the superclass.
     */
    protected boolean loaded = false;
    protected boolean active;
    private String fontFamily;
    /**
     * When non-zero, getX returns this in place of positionX; height2 does the same for getY.
     */
    protected int width2;
    protected int height2;
    /**
     * Line step that copy rounds to and that getCaretPosition reports; parseConfig refreshes it
     * from the canvas renderer on every parse, createShape and splitAndAddSegment only while it is
     * still 0.
     */
    private int lastModified;
    private LayoutPointListener caretListener;
    /**
     * Caret as a character count from the start of the first segment, summed over all segments.
     */
    private int caretPos = 0;

    @Override
    public final int getCaretPosition()
    {
        // Returns the same value setCaretIndex stores, not caretPos.
        return lastModified;
    }

    public final ClientView getContext()
    {
        return canvas;
    }

    public RichTextBase(String s)
    {
        super(s);
    }

    @Override
    public final boolean isSelectable()
    {
        // True only once segments exists and holds at least one segment, so an empty text cannot
        // be selected.
        if (segments != null && segments.size() > 0)
            return true;
        else
            return false;
    }

    @Override
    public final void setCaretIndex(int i)
    {
        lastModified = i;
    }

    @Override
    public String toString()
    {
        String s = super.toString();
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer(128)).append(s);
        // Appends the colon-separated font, id and segment state after the superclass text.
        stringbuffer.append(encodeState());
        return stringbuffer.toString();
    }

    protected final String encodeState()
    {
        // Builds ':family:style:size' when a font is set, then ':' and the shape id, then one
        // ':'-led token per segment made of prefix, text and suffix; parseSegments reads the same
        // order.
        StringBuffer stringbuffer = new StringBuffer();
        StringBuffer stringbuffer1 = new StringBuffer();
        Font font;
        if ((font = getFont()) != null)
        {
            stringbuffer1.append(":").append(font.getFamily());
            stringbuffer1.append(":").append(font.getStyle());
            stringbuffer1.append(":").append(font.getSize());
        }
        stringbuffer.append(stringbuffer1.toString());
        stringbuffer.append(":").append(shapeId);
        for (int i = 0; i < segments.size(); i++)
        {
            stringbuffer.append(":");
            TextSegment2 textsegment2 = (TextSegment2) segments.elementAt(i);
            stringbuffer.append(textsegment2.getPrefix());
            stringbuffer.append(textsegment2.toString()).append(
                textsegment2.getSuffix());
        }

        return stringbuffer.toString();
    }

    @Override
    public final String parseText(String s)
        throws ShapeException
    {
        // Uses the family recorded by the last parseConfig call; before any such call it is null,
        // which makes resolveFont skip scaling.
        return parseConfig(s, fontFamily);
    }

    private static boolean isFlag(byte byte0)
    {
        boolean flag;
        // True for byte values 0 and 1; resolveFont treats those as one group and all other values
        // as the other.
        if (byte0 != 0 && byte0 != 1)
            flag = false;
        else
            flag = true;
        return flag;
    }

    // Scales the size when the sending client and the local client are in different OS groups.
    private Font resolveFont(String s, String s1, int i, int j)
    {
        // No family to look up, so the size is used unscaled.
        if (s == null)
            return FontCache.getInstance().getFont(s1, i, j);
        // s names the client whose info is looked up; getCurrentFont gives the local one, and a
        // miss on either side means no scaling.
        ClientInfo clientinfo = canvas.getState().getFontByName(s);
        ClientInfo clientinfo1 = canvas.getState().getCurrentFont();
        if (clientinfo == null || clientinfo1 == null)
            return FontCache.getInstance().getFont(s1, i, j);
        byte byte0 = clientinfo.getOsIndex();
        byte byte1 = clientinfo1.getOsIndex();
        boolean flag;
        // Same group on both sides, both 0 or 1 or neither, means no scaling.
        if (isFlag(byte0) && isFlag(byte1))
            flag = true;
        else
        if (!isFlag(byte0) && !isFlag(byte1))
            flag = true;
        else
            flag = false;
        if (flag)
            return FontCache.getInstance().getFont(s1, i, j);
        boolean flag1 = isFlag(clientinfo.getOsIndex());
        clientinfo1.getOsIndex();
        // Scales by 1.1 when the looked-up client is in the 0/1 group and by 0.91 otherwise,
        // truncating: size 12 becomes 13 (13.2) or 10 (10.92).
        if (flag1)
            j = (int) ((float) j * 1.1F);
        else
            j = (int) ((float) j * 0.91F);
        return FontCache.getInstance().getFont(s1, i, j);
    }

    @Override
    public final String parseConfig(String s, String s1)
        throws ShapeException
    {
        // Stored before parsing because parseSegments passes it to resolveFont for the shape font
        // and for every segment font.
        fontFamily = s1;
        s = super.parseText(s);
        // A null result from the superclass ends parsing with loaded still false.
        if (s == null)
            return null;
        loaded = true;
        StringTokenizer stringtokenizer = new StringTokenizer(s, ":");
        try
        {
            // Refreshed on every parse, unlike createShape and splitAndAddSegment, which set it
            // only while it is 0.
            lastModified = canvas.getRenderer().getIndex();
            parseSegments(stringtokenizer);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            throw new ShapeException();
        }
        // Returns null on success as well.
        return null;
    }

    protected final void parseSegments(StringTokenizer stringtokenizer)
    {
label0:
        {
            // Reads tokens in encodeState order: family, style, size, then the shape id, which is
            // skipped.
            String s = stringtokenizer.nextToken();
            if (s != null)
            {
                int i = Integer.parseInt(stringtokenizer.nextToken());
                int j = Integer.parseInt(stringtokenizer.nextToken());
                // resolveFont takes family, style and size in that order, so i is the style and j
                // the size.
                setFont(resolveFont(fontFamily, s, i, j));
                break label0;
            }
            stringtokenizer.nextToken();
            stringtokenizer.nextToken();
        }
        // Skips the shape id token.
        stringtokenizer.nextToken();
        // Capacity comes from the remaining tokens, each of which becomes one segment.
        segments = new Vector(stringtokenizer.countTokens());
        for (; stringtokenizer.hasMoreTokens();)
        {
            String s1 = stringtokenizer.nextToken();
            SegmentTracker.mark();
            Object obj;
            // The token prefix picks the class: '<S>' gives superscript, '<U>' subscript and
            // anything else plain; each constructor gets the whole token.
            if (s1.startsWith("<S>"))
                obj = new SuperScriptTextSegment(this, s1);
            else
            if (s1.startsWith("<U>"))
                obj = new SubScriptTextSegment(this, s1);
            else
                obj = new PlainTextSegment(this, s1);
            Font font = ((TextSegment2) (obj)).getFont();
            Font font1;
            // Compared with ==, so only the very same Font object as the shape font is stored as
            // null; an equal but distinct font is kept on the segment.
            if ((font1 = resolveFont(fontFamily, font.getFamily(),
                                     font.getStyle(), font.getSize())) == this.font)
                font1 = null;
            ((TextSegment2) (obj)).setFont(font1);
            ((TextSegment3) (obj)).setParent(this);
            segments.addElement(obj);
        }

        // Layout runs once, after all segments are added.
        layoutText();
    }

    @Override
    public final TextPane copy()
    {
        AbstractShape abstractshape;
        (abstractshape = (AbstractShape) ShapeFactory.createShape(canvas, 2,
                         null, 0)).setLocked(locked);
        abstractshape.setLayer(layer);
        abstractshape.setColor(color);
        abstractshape.setFilled(filled);
        abstractshape.setFont(font);
        abstractshape.setCanvas(canvas);
        int i = positionX;
        int j = 0;
        // Example with lastModified 12: height 5 becomes 12; 25 gives 25/12=2 plus 1 for the
        // remainder, so 36; 24 stays 24.
        if (caretSegment != null)
            j = caretSegment.getLineHeight();
        // round the line height up to a multiple of lastModified
        if (j < lastModified)
            j = lastModified;
        else
        if (j > lastModified)
            j = (j / lastModified + ((j % lastModified != 0) ? 1 : 0)) *
                lastModified;
        // The new shape starts as a zero-size box at this shape's left x, one rounded line below
        // the bottom of its hit box.
        int k = (int) getHitBox().getMaxY() + j;
        abstractshape.setBoundsFromCorners(i, k, i, k);
        return (TextPane) abstractshape;
    }

    @Override
    public final int getX()
    {
        if (width2 == 0)
            return positionX;
        else
            return width2;
    }

    @Override
    public final int getY()
    {
        if (height2 == 0)
            return positionY;
        else
            return height2;
    }

    protected final FontMetrics getFontMetrics()
    {
        // Metrics for the shape-level font field, not for the caret segment's font.
        return FontCache.getInstance().getMetrics(font);
    }

    @Override
    public final boolean contains2(int i, int j)
    {
        // Only a locked shape moves its caret to the click; the result is false either way, so the
        // click is never reported as a hit.
        if (locked)
            placeCaretAt(i, j);
        return false;
    }

    abstract void placeCaretAt(float f, float f1);

    @Override
    public final void replaceText(String s, String s1)
    {
        // s1 is a font family: the text s goes into a new segment in that family, keeping the
        // style and size of the caret segment's font, or of the shape font when there is none.
        Font font = null;
        if (caretSegment != null)
            font = caretSegment.getFont();
        if (font != null)
            addFontSegment(new Font(s1, font.getStyle(), font.getSize()));
        else
            addFontSegment(new Font(s1, this.font.getStyle(), this.font.getSize()));
        if (s != null)
        {
            // caretSegment is the segment just opened, so s lands at its end and the caret moves
            // past it.
            caretSegment.appendText(s);
            setCaret(caretPos + s.length(), caretSegment,
                     caretSegment.getLength());
        }
        // A second segment in the earlier font is opened afterwards so later typing leaves family
        // s1; with s null only the two empty segments are added.
        if (font != null)
            addFontSegment(font);
        else
            addFontSegment(this.font);
    }

    @Override
    public final Shape2 createShape(ClientView clientview, String s,
                                     Map map)
    {
        String s1;
        int i;
        int j;
        int k;
        TextSegment3 obj;
        // Size, style and color must be present, since Integer.parseInt throws
        // NumberFormatException on null; color is hex, so 'FF0000' gives 16711680.
        s1 = (String) map.get("font");
        i = Integer.parseInt((String) map.get("size"));
        j = Integer.parseInt((String) map.get("style"));
        k = Integer.parseInt((String) map.get("color"), 16);
        // The class name in s picks the segment type; unknown names give a plain segment.
        if ("SuperScriptTextSegment".equals(s))
            obj = new SuperScriptTextSegment(this, s1, j, i, k);
        else
        if ("SubScriptTextSegment".equals(s))
            obj = new SubScriptTextSegment(this, s1, j, i, k);
        else
            obj = new PlainTextSegment(this, s1, j, i, k);
        // The line step is taken from the renderer only if nothing set it yet; the segment is
        // appended at the end and not laid out here.
        if (lastModified == 0)
            lastModified = canvas.getRenderer().getIndex();
        segments.addElement(obj);
        return obj;
    }

    @Override
    public final boolean isComposite()
    {
        return true;
    }

    @Override
    public final List getLines()
    {
        // Returns the live segments Vector, so a caller's changes alter this shape.
        return segments;
    }

    @Override
    public final String getBody()
    {
        // Markup form: a FONT element with family, style and size when a font is set, then each
        // segment's own markup in order.
        StringBuffer stringbuffer = new StringBuffer(128);
        Font font;
        if ((font = getFont()) != null)
        {
            stringbuffer.append("<FONT family=\"");
            stringbuffer.append(font.getFamily()).append("\" style=\"");
            stringbuffer.append(font.getStyle()).append("\" size=\"");
            stringbuffer.append(font.getSize()).append("\"/>");
        }
        for (int i = 0; i < segments.size(); i++)
            stringbuffer.append(((TextSegment2) segments.elementAt(i)).
                                toMarkup());

        return stringbuffer.toString();
    }

    @Override
    public final TextSegment2 getStyle2()
    {
        // Opens an empty plain (type 0) segment at the caret in the current color.
        return addSegment(0, getColor());
    }

    private TextSegment2 addSegmentOfType(int i)
    {
        return addSegment(i, getColor());
    }

    @Override
    public final void setTextColor(Color color)
    {
        setColor(color);
        // Opens a segment of the current altMode, so only text typed after this gets the new
        // color.
        addSegment(altMode, color);
    }

    private TextSegment2 addFontSegment(Font font)
    {
        // Keeps type and color; only the font of the new segment changes.
        return splitAndAddSegment(altMode, getColor(), font);
    }

    private TextSegment2 addSegment(int i, Color color)
    {
        return splitAndAddSegment(i, color, getFont());
    }

    // Splits the segment under the caret and inserts a new empty segment of the given type after it.
    private TextSegment2 splitAndAddSegment(int i, Color color,
            Font font)
    {
        TextSegment2 textsegment2 = getStyleAtCaret();
        TextSegment2 textsegment2_1 = textsegment2;
        int segmentIndex;
        // When the shape is unlocked or no segment is under the caret, segmentIndex stays -1 and
        // the new segment is appended at the end.
        if (locked && textsegment2_1 != null)
        {
            // Returns -1 when the caret lies beyond this segment; -1 fails the k >= 0 test and
            // no split happens.
            int k = caretOffsetInSegment(textsegment2_1, caretPos);
            // The caret is placed inside the old segment at offset k before it is split.
            setCaret(caretPos, textsegment2_1, k);
            textsegment2_1.getLength();
            String s = textsegment2_1.getText();
            // Splits only for 0 <= k < length: k of 0 gives an empty head and the whole text as
            // tail, while k at the end leaves the segment whole.
            if (k >= 0 && k < s.length())
            {
                TextSegment2 textsegment2_2;
                TextSegment2 textsegment2_4;
                // Both halves keep the class of the original segment, and below also its color,
                // font and parent.
                if (textsegment2_1 instanceof PlainTextSegment)
                {
                    textsegment2_2 = new PlainTextSegment(this, s.substring(0,
                            k), (byte) 0);
                    textsegment2_4 = new PlainTextSegment(this, s.substring(k),
                            (byte) 0);
                }
                else
                if (textsegment2_1 instanceof SuperScriptTextSegment)
                {
                    textsegment2_2 = new SuperScriptTextSegment(this,
                            s.substring(0, k), (byte) 0);
                    textsegment2_4 = new SuperScriptTextSegment(this,
                            s.substring(k), (byte) 0);
                }
                else
                {
                    textsegment2_2 = new SubScriptTextSegment(this,
                            s.substring(0, k), (byte) 0);
                    textsegment2_4 = new SubScriptTextSegment(this,
                            s.substring(k), (byte) 0);
                }
                textsegment2_2.setColor(textsegment2_1.getColor());
                textsegment2_2.setFont(textsegment2_1.getFont());
                textsegment2_2.setParent(textsegment2_1.getParent());
                textsegment2_4.setColor(textsegment2_1.getColor());
                textsegment2_4.setFont(textsegment2_1.getFont());
                textsegment2_4.setParent(textsegment2_1.getParent());
                segmentIndex = segments.indexOf(textsegment2_1);
                segments.removeElement(textsegment2_1);
                // Tail goes in first and head second at the same index, so the head ends up before
                // the tail and segmentIndex points at the head.
                segments.insertElementAt(textsegment2_4, segmentIndex);
                segments.insertElementAt(textsegment2_2, segmentIndex);
            } else
            {
                // No split: the new segment goes right after the whole segment.
                segmentIndex = segments.indexOf(textsegment2_1);
            }
        } else
        {
            segmentIndex = -1;
        }
        // Assigned to the field directly, not through setFont, which would call addFontSegment and
        // open another segment.
        this.font = font;
        // Type 1 gives superscript, 0 plain and 2 subscript.
        if (i == 1)
        {
            textsegment2 = new SuperScriptTextSegment(this, "", (byte) 0);
        } else
        {
            if (i == 0)
                textsegment2 = new PlainTextSegment(this, "", (byte) 0);
            else
            if (i == 2)
                textsegment2 = new SubScriptTextSegment(this, "", (byte) 0);
        }
        textsegment2.setColor(color);
        // Example: caret at offset 2 of 'hello' at index 3 gives 'he' at 3, the new segment at 4
        // and 'llo' at 5.
        if (segmentIndex == -1)
            segments.addElement(textsegment2);
        else
            segments.insertElementAt(textsegment2, segmentIndex + 1);
        textsegment2.setFont(getFont());
        setColor(color);
        // A text typed on the board takes the canvas line height here, as a parsed one does.
        if (lastModified == 0)
            lastModified = canvas.getRenderer().getIndex();
        // Lays out the changed list, then makes the new empty segment the caret segment.
        layoutText();
        caretSegment = textsegment2;
        return textsegment2;
    }

    private void moveCaret(int i)
    {
label0:
        {
            // Empty text: there is nothing to move to, and the caret is left as it was.
            if (segments.size() == 0)
                break label0;
            TextSegment2 textsegment2;
            // findSegmentAt also refreshes totalLength, which the clamp below reads; a target
            // above it puts the caret at the end of the last segment, one below 0 at the start of
            // the first.
            if ((textsegment2 = findSegmentAt(i)) == null)
                if (i > totalLength)
                {
                    i = totalLength;
                    textsegment2 = (TextSegment2) segments.get(segments.size() - 1);
                } else
                if (i < 0)
                {
                    i = 0;
                    textsegment2 = (TextSegment2) segments.get(0);
                }
            // setCaret reports the move only if caretPos changed, so a clamped move at either end
            // stays silent.
            setCaret(i, textsegment2, caretOffsetInSegment(textsegment2, i));
        }
        return;
    }

    final void setCaret(int i, TextSegment2 textsegment2, int j)
    {
        // The old position is kept to tell whether the move must be reported; placeCaretIn runs
        // before getCaretLocation is read.
        int k = caretPos;
        caretPos = i;
        placeCaretIn(textsegment2, j);
        Point point = getCaretLocation();
        if (k != caretPos && caretListener != null)
            caretListener.onLayoutPoint(new LayoutPoint(this, point));
    }

    abstract void placeCaretIn(TextSegment2 textsegment2, int i);

    @Override
    public final void addListener(LayoutPointListener layoutpointlistener)
    {
        // Holds one listener; a new call replaces the old one, and update clears it.
        caretListener = layoutpointlistener;
    }

    private int caretOffsetInSegment(TextSegment2 textsegment2, int i)
    {
        // Returns i minus the lengths of all earlier segments when i is at or before this
        // segment's end, -1 when i lies past it or the segment is not listed, and 0 with no
        // segments; positions before the segment give a negative value.
        int j = -1;
        int k = 0;
        if (segments.size() == 0)
            return 0;
        int l;
        if ((l = segments.indexOf(textsegment2)) >= 0)
        {
            // Example with lengths 3 and 4, asking for the second segment: i 5 gives 2, i 7 gives
            // 4, i 8 gives -1 and i 1 gives -2.
            for (int i1 = 0; i1 <= l; i1++)
            {
                int j1 = k + ((TextSegment2) segments.get(i1)).getLength();
                if (i1 == l)
                {
                    if (j1 >= i)
                    {
                        j = i - k;
                        break;
                    }
                    j = -1;
                    break;
                }
                k = j1;
            }

        }
        return j;
    }

    /**
     * Sum of all segment lengths, refreshed by findSegmentAt except for position 0, where it is
     * left at 0.
     */
    private int totalLength = 0;

    private TextSegment2 findSegmentAt(int i)
    {
        totalLength = 0;
        // Position 0 maps to the first segment even when that segment is empty.
        if (i == 0)
        {
            if (segments.size() > 0)
                return (TextSegment2) segments.get(0);
            return null;
        }
        for (Iterator iterator = segments.listIterator(); iterator.hasNext();)
        {
            TextSegment2 textsegment2 = (TextSegment2) iterator.next();
            totalLength += textsegment2.getLength();
        }

        int j = totalLength;
        // Walks back from the end, with j the end position of the current segment; a position on a
        // boundary goes to the segment ending there unless an empty segment at that boundary is
        // met first: lengths 3,4 put position 3 in the first segment, lengths 3,0,4 in the empty
        // one.
        ListIterator listiterator = segments.listIterator(segments.size());
        while (listiterator.hasPrevious())
        {
            TextSegment2 textsegment2_1 = (TextSegment2) listiterator.previous();
            int l = textsegment2_1.getLength();
            if (i <= j && (l == 0 && i >= j || i > j - l))
                return textsegment2_1;
            j -= l;
        }
        // Positions below 0 or above the total find no segment.
        return null;
    }

    @Override
    public final void update()
    {
        // Only drops the caret listener.
        caretListener = null;
    }

    @Override
    public final void setFont(Font font)
    {
        super.setFont(font);
        // After the shape font changes, a new segment is opened at the caret if the caret
        // segment's font differs, so the change applies to text typed next.
        if (caretSegment != null && !caretSegment.getFont().equals(font))
            addFontSegment(font);
    }

    @Override
    public final void setStyle(TextSegment2 textsegment2)
    {
        int i;
        if ((i = segments.indexOf(textsegment2)) >= 0)
        {
            // Removing the caret's segment moves the caret segment to the one before it, or to
            // null when it was first; caretPos is not changed.
            segments.remove(i);
            if (caretSegment == textsegment2)
                if (i > 0)
                    caretSegment = (TextSegment2) segments.get(i - 1);
                else
                    caretSegment = null;
        }
    }

    public final void redrawRegion(int i, int j)
    {
        // Keeps the current position and sets only width i and height j.
        super.setBounds(positionX, positionY, i, j);
    }

    @Override
    public final void reset3()
    {
        // Recomputes segment and offset for the unchanged caretPos, for use after the segments
        // change.
        TextSegment2 textsegment2 = findSegmentAt(caretPos);
        int i = caretOffsetInSegment(textsegment2, caretPos);
        setCaret(caretPos, textsegment2, i);
    }

    private boolean pasteFromClipboard()
    {
        try
        {
            Transferable transferable;
            // Returns false when the clipboard is empty, holds no text flavor, or reading it
            // throws.
            if ((transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this)) == null)
                return false;
            transferable.getTransferDataFlavors();
            String s = null;
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
                s = (String) transferable.getTransferData(DataFlavor.stringFlavor);
            else
            if (transferable.isDataFlavorSupported(DataFlavor.plainTextFlavor))
                s = (String) transferable.getTransferData(DataFlavor.plainTextFlavor);
            if (s == null)
                return false;
            // Opens a segment in the current font at the caret, and the pasted text goes into it
            // in one piece.
            addFontSegment(font);
            caretSegment.appendText(s);
            setCaret(caretPos + s.length(), caretSegment,
                     caretSegment.getLength());
            return true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    public void keyPressed(KeyEvent keyevent)
    {
        boolean flag = false;
        int i = keyevent.getKeyCode();
        if (keyevent.isControlDown())
            switch (i)
            {
            default:
                break;

            case 66: // 'B'
                Font font = getFont();
                int j = font.getStyle();
                // In java.awt.Font bold is 1 and italic 2, so adding or subtracting toggles just
                // that bit; setFont then opens a segment at the caret.
                if (font.isBold())
                    font = font.deriveFont(j - 1);
                else
                    font = font.deriveFont(j + 1);
                setFont(font);
                flag = true;
                break;

            case 73: // 'I'
                Font font1 = getFont();
                int l = font1.getStyle();
                if (font1.isItalic())
                    font1 = font1.deriveFont(l - 2);
                else
                    font1 = font1.deriveFont(l + 2);
                setFont(font1);
                flag = true;
                break;

            case 22: // '\026'
            case 86: // 'V'
                flag = pasteFromClipboard();
                break;
            }
        // A handled Control key stops here; other Control combinations fall through to the editing
        // keys below.
        if (flag)
        {
            keyevent.consume();
            return;
        }
        switch (i)
        {
        case 127: // delete
            // Deletes the character after the caret inside the segment found at caretPos; the
            // caret stays where it is.
            TextSegment2 textsegment2 = findSegmentAt(caretPos);
            int l1 = caretOffsetInSegment(textsegment2, caretPos);
            if (textsegment2 != null && l1 >= 0 && l1 < textsegment2.getLength())
                textsegment2.removeCharAt(l1);
            flag = true;
            break;

        case 8: // backspace
            TextSegment2 textsegment2_1 = caretSegment;
            if (textsegment2_1 != null && textsegment2_1.getLength() > 0)
            {
                // At offset 0 the character is taken from the nearest earlier non-empty segment,
                // which then holds the caret.
                int k = caretOffsetInSegment(textsegment2_1, caretPos) - 1;
                for (int j1 = segments.indexOf(textsegment2_1) - 1; k < 0 && j1 >= 0; j1--)
                {
                    textsegment2_1 = (TextSegment2) segments.get(j1);
                    k = caretOffsetInSegment(textsegment2_1, caretPos) - 1;
                }
                // Example: segments 'ab', '' and 'cd' with caret 2 in 'cd' give offset -1 in 'cd'
                // and in the empty one, then 1 in 'ab', so 'b' is removed and the caret becomes 1
                // in 'ab'.
                if (k >= 0)
                    textsegment2_1.removeCharAt(k);
                // caretPos drops by one but not below 0, even when nothing was removed.
                caretPos = caretPos - 1 >= 0 ? caretPos - 1 : 0;
                if (segments.contains(textsegment2_1))
                    caretSegment = textsegment2_1;
                int i1 = caretOffsetInSegment(caretSegment, caretPos);
                setCaret(caretPos, caretSegment, i1);
            }
            flag = true;
            break;

        case 39: // right arrow keys
        case 227:
        case 1007:
            // moveCaret clamps the target to 0 and to the total length.
            moveCaret(caretPos + 1);
            flag = true;
            break;

        case 37: // left arrow keys
        case 226:
        case 1006:
            moveCaret(caretPos - 1);
            flag = true;
            break;

        default:
            // Unhandled keys are left unconsumed.
            flag = false;
            break;
        }
        if (flag)
            keyevent.consume();
    }

    @Override
    public void keyReleased(KeyEvent keyevent)
    {
    }

    @Override
    public void keyTyped(KeyEvent keyevent)
    {
        boolean flag = false;
        // Control combinations are handled in keyPressed and insert nothing here.
        if (keyevent.isControlDown())
            return;
        WhiteboardCanvas dw;
        // canvas must be a WhiteboardCanvas here, or the cast throws ClassCastException.
        if ((dw = (WhiteboardCanvas) canvas).isLoaded())
            dw.endRepaint();
        Color color = getColor();
        if (keyevent != null)
        {
            // Holding Alt switches to a superscript segment once; releasing it, or having no caret
            // segment yet, opens a plain one in the current color.
            if (keyevent.isAltDown())
            {
                if (altMode == 0)
                {
                    altMode = 1;
                    addSegment(altMode, getColor());
                }
            }
            else
            if (altMode == 1 || caretSegment == null)
            {
                altMode = 0;
                addSegment(altMode, color);
            }
        }
        char c = keyevent.getKeyChar();
        keyevent.getKeyCode();
        keyevent.isActionKey();
        // Backspace, tab, newline and delete characters are ignored and left unconsumed; every
        // other char, including 0, is inserted.
        switch (c)
        {
        case 0: // '\0'
        default:
            TextSegment2 textsegment2 = caretSegment;
            String s1 = String.valueOf((char) c);
            int i1 = caretOffsetInSegment(textsegment2, caretPos);
            textsegment2.insertText(i1, s1);
            // Example: caret at offset 2 of 'helo', typing 'l' gives 'hello', with offset 3 and
            // caretPos one higher.
            setCaret(caretPos + 1, textsegment2, i1 + 1);
            flag = true;
            break;

        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
        case 127: // '\177'
            flag = false;
            break;
        }
        if (flag)
            keyevent.consume();
    }

    @Override
    public final TextSegment2 getCurrentStyle()
    {
        // Opens an empty superscript (type 1) segment at the caret.
        return addSegmentOfType(1);
    }

    @Override
    public final TextSegment2 getDefaultStyle()
    {
        // Opens an empty subscript (type 2) segment at the caret.
        return addSegmentOfType(2);
    }

}
