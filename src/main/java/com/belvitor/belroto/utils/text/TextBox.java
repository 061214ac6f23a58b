/*
 * An editable rich text shape that holds a vector of style segments, lays them out through its
 * LineList and paints them line by line with a caret and a selection. Layout is rerun by setBounds
 * and layoutText. paint then reads the laid-out lines, draws each segment at a position adjusted
 * by its style, and records the bottom-right of the last line in width2 and height2. Caret moves
 * go through setCaret, which keeps caretSegment equal to the caret's segment, and clicks are
 * mapped to a caret by placeCaretAt.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.shapes.Graphics2;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public final class TextBox extends RichTextBase implements TextPane {
    /**
     * The current insertion point; its position drives the padding in getSelectionBounds and the
     * edit in isHovered.
     */
    private CaretPosition caret;
    LineList lines; /*all lines for this textblock*/

    private TextBox(String textBody) {
        super(textBody);
        margin = 1;
        // Starts at offset 0 with no segment; the public constructor then supplies an empty
        // segment vector.
        caret = new CaretPosition(this, 0, null);
        lines = new LineList(this);
    }

    public TextBox() {
        this("Text");
        segments = new Vector();
        altMode = 0;

        // active is true only when os.name equals Mac OS X, ignoring case; drawCaret uses it to
        // shorten the caret.
        if (System.getProperty("os.name").equalsIgnoreCase("Mac OS X"))
            active = true;
        else
            active = false;

    }

    @Override
    public final Rectangle getHitBox() {
        // Computed only while hitBox is null: the union of every line's bounds, grown from a
        // zero-size rectangle at the text position, so that position is always inside it.
        if (hitBox == null) {
            hitBox = new Rectangle(positionX, positionY, 0, 0);
            for (int pos = 0; pos < lines.size(); pos++) {
                TextLine textLine = (TextLine) lines.get(pos);
                Rectangle line = textLine.getBounds();
                hitBox.add(line);
            }
        }
        return hitBox;
    }

    @Override
    public final Rectangle getSelectionBounds() {
        Rectangle parent = getHitBox();
        Rectangle temp;
        // With the caret past offset 0 the box grows 5 to the right and 2 down. Otherwise a
        // selected box is padded by margin, plus 4 more on the left, and an unselected one is a
        // copy of the hit box.
        if (caret != null && caret.position > 0)
            temp = new Rectangle(parent.x, parent.y, parent.width + 5, parent.height + 2);
        else {
            if (selected)
                temp =
                        new Rectangle(
                                (parent.x - margin) - 4,
                                parent.y - margin,
                                (parent.width + margin) + 5,
                                parent.height + margin);
            else
                temp = (Rectangle) parent.clone();
        }
        return temp;
    }

    @Override
    public final void layoutText() {
        lines.layout();
    }

    final void drawCaret(
            Graphics2 graphics,
            ClientView iCap,
            int x,
            int y,
            int h) {
        if (!loaded && !iCap.isLoaded()) {
            // XOR with white means a second draw at the same spot erases the caret. In active mode
            // the line stops 4 pixels above y and is drawn only while the view is taller than y -
            // 3.
            graphics.setXORMode(Color.white);
            if (!active)
                graphics.drawLine(x, y - h, x, y);
            else if (iCap.getSize().height > y - 3)
                graphics.drawLine(x, y - h, x, y - 4);
        }
        if (!iCap.isLoaded())
            loaded = false;
    }

    @Override
    public final void paint(Graphics2 graphics) {
        Graphics2 g = graphics;
        TextBox thisText = this;
        ClientView iCap = canvas;
        Rectangle clip;
        // The clip is widened to cover the whole text, so no line is cut off when only part of the
        // view is repainted.
        if ((clip = g.getClipBounds()) != null) {
            clip.add(thisText.getHitBox());
            g.setClip(clip);
        }
        g.setColor(thisText.color);

        if (thisText.font != null)
            g.setFont(thisText.font);

        TextLine last = null;
        if (thisText.segments != null) {
            for (int i = 0; i < thisText.lines.size(); i++) {
                TextLine line = (TextLine) thisText.lines.get(i);
                last = line;
                int xPos = line.x;
                if (!WindowUtils.isJava14Runtime())
                    g.setDefaultRenderingHints();
                // The segments on a line are drawn left to right, each starting where the previous
                // string's width ended.
                for (int pos = 0; pos < line.segments.size(); pos++) {
                    TextSegment segment = (TextSegment) line.segments.get(pos);
                    TextSegment2 style = segment.style;
                    Font font = style.getDefaultFont();
                    g.setFont(font);

                    g.setColor(style.getColor());
                    FontMetrics metrics = FontCache.getInstance().getMetrics(font);

                    try {
                        // The baseline is the line's bottom minus the font's maximum descent, then
                        // shifted by the style, e.g. raised for superscript or lowered 2 pixels
                        // for subscript.
                        Point pt = style.getPointAt(
                                new Point(xPos, line.y + line.height - metrics.getMaxDescent()));
                        xPos = pt.x;
                        int y = pt.y;

                        String test = segment.getText();

                        g.drawString(test, xPos, y);

                        xPos += (metrics.stringWidth(test));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // width2 and height2 become the bottom-right corner of the last line, or the text
            // position when there are no lines or no segments.
            if (last != null) {
                Rectangle bounds = last.getBounds();
                thisText.width2 = (int) bounds.getMaxX();
                thisText.height2 = (int) bounds.getMaxY();
            } else {
                thisText.width2 = thisText.positionX;
                thisText.height2 = thisText.positionY;
            }
        } else {
            thisText.width2 = thisText.positionX;
            thisText.height2 = thisText.positionY;
        }
        // The caret is drawn after the text so its XOR line lands on top of the glyphs; the
        // selection is painted last.
        if (thisText.caret != null)
            thisText.caret.paint(g, iCap, last);

        thisText.paintSelection(g);
    }

    @Override
    public final Point getCaretLocation() {
        return (caret.getPoint());
    }

    @Override
    public final TextSegment2 getStyleAtCaret() {
        return caretSegment;
    }

    @Override
    final void placeCaretAt(float xF, float yF) {
        int y = (int) yF;
        int x = (int) xF;
        TextBox line = this;
        TextLine lastMatch = null;
        int size = line.lines.size();
        TextLine match;
        // Scans the lines in order for the first one whose bounds contain the point or lie only to
        // its left or right, where outcode 4 is Rectangle.OUT_RIGHT and 1 is OUT_LEFT. For a line
        // at (10, 20, 100, 15), a click at (150, 25) gives 4 and selects that line.
        for (int pos = 0; pos < size; pos++) {
            match = (TextLine) line.lines.get(pos);
            Rectangle textLine = match.getBounds();
            if (textLine.contains(x, y))
                lastMatch = match;
            else {
                int seg;
                if ((seg = textLine.outcode(x, y)) == 4 || seg == 1)
                    lastMatch = match;
            }
            if (lastMatch != null) {
                // Setting pos to the size ends the loop right after the first match.
                pos = line.lines.size();
            }
        }
        match = lastMatch;
        if (lastMatch != null) {
            CaretPosition caretPos = match.getCaretAt(x, y);
            line.setCaret(caretPos.getOffset(), caretPos.segment, caretPos.position);
        } else {
            // Outside every line: put the caret at the end of the last segment.
            TextSegment lastSegment = ((TextLine) line.lines.get(line.lines.size() - 1)).getLastSegment();
            CaretPosition caretPos = new CaretPosition(line, lastSegment.getEnd(), lastSegment.getStyle());
            line.setCaret(caretPos.getOffset(), caretPos.segment, caretPos.position);
        }
    }

    @Override
    public final void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        lines.layout();
    }

    @Override
    public final boolean isHovered() {
        boolean z = false;
        // Returns true whenever the caret offset is not negative. While locked, it also deletes
        // the character at the caret in a non-empty caret segment. When that segment empties or
        // the caret reaches its end, the caret moves to offset 0 of the next segment and an
        // emptied segment is removed; nothing moves when the caret segment is the last one.
        if (caret.position >= 0) {
            if (locked && caretSegment != null && caretSegment.getLength() > 0) {
                if (caret.position < caretSegment.getLength()) {
                    caretSegment.removeCharAt(caret.position);
                }
                if (caretSegment.getLength() == 0 || caret.position >= caretSegment.getLength()) {
                    int index = segments.indexOf(caretSegment);
                    int i = index;
                    int x = 0;
                    if (caretSegment.getLength() == 0)
                        x = 1;
                    i++;
                    if (index < segments.size() - 1) {
                        TextSegment2 seg = (TextSegment2) segments.elementAt(i);
                        if (x != 0)
                            segments.removeElement(caretSegment);
                        if (seg != null) {
                            caretSegment = seg;
                            setCaret(new CaretPosition(this, 0, caretSegment));
                        }
                    }
                }
            }
            z = true;
        }
        return z;
    }

    private void setCaret(CaretPosition newCaret) {
        caret = newCaret;
        // Keeps caretSegment in step with the new caret's segment.
        if (caretSegment != caret.segment)
            caretSegment = caret.segment;
    }

    @Override
    final void placeCaretIn(TextSegment2 segment, int pos) {
        TextBox line = this;
        CaretPosition caretPos = new CaretPosition(line, pos, segment);
        line.setCaret(caretPos);
    }

    @Override
    public final void refresh() {
        if (caret != null)
            caret.invalidate();
    }

    @Override
    protected final void reset() {
    }

    @Override
    public final String getBodyText() {
        // The body text is the encoded state rather than the plain characters.
        return (encodeState());
    }

    @Override
    public final void setText(String text) {
        // The input is split on ':' and parsed into segments.
        parseSegments(new StringTokenizer(text, ":"));
    }

    @Override
    public final void setFillColor(Color color) {
        super.setColor(color);
        for (Iterator it = segments.iterator(); it.hasNext(); ) {
            TextSegment2 segment = (TextSegment2) it.next();
            segment.setColor(color);
        }
    }

}
