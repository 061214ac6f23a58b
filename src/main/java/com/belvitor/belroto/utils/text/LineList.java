/*
 * Lays out a rich text object's styled segments into TextLine rows, wrapping at spaces and
 * breaking at carriage returns and line feeds. layout clears the list and runs layoutSegments on
 * each segment from text.getLines(). Each character then goes through placeChar, which either
 * extends lastLine() or appends a new TextLine, so the list's last element is the cursor shared by
 * the whole pass. The widest line and the sum of line heights are then passed to the text object's
 * redrawRegion.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.utils.TextBuffer;

import java.awt.FontMetrics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public final class LineList extends ArrayList {
    RichTextBase text;

    public LineList(RichTextBase richTextBase) {
        text = richTextBase;
    }

    final void layout() {
        Point absolutePosition = text.getPosition();
        int xMargin = absolutePosition.x;
        int yMargin = absolutePosition.y;
        LineList lineList = this;
        // The text object's own width acts as a floor: the reported width is never less than it,
        // even if every line is narrower.
        int minWidth = text.getWidth2();
        int segments = 0;
        List lines = this.text.getLines();
        // Cleared before the pass because placeChar always appends to the last element, and stale
        // lines would otherwise be extended.
        lineList.clear();

        // Make all our segments over the entire Textpane.
        for (int pos = 0; pos < lines.size(); pos++) {
            TextSegment2 segment = (TextSegment2) lines.get(pos);
            // A -1 result, from an empty segment or a caught failure, never beats the starting 0,
            // so it does not shrink the width.
            int width = layoutSegments(segment, xMargin, yMargin);
            segments = segments > width ? segments : width;
        }

        int height = 0;
        for (int pos = 0; pos < lineList.size(); pos++) {
            TextLine textLine = (TextLine) lineList.get(pos);
            height += textLine.height;
        }

        // Tell the text object to update its data
        RichTextBase richTextBase = lineList.text;
        int width;
        width = segments > minWidth ? segments : minWidth;
        richTextBase.redrawRegion(width, height);
    }

    private int layoutSegments(TextSegment2 segment, int offset, int y) {
        TextBuffer attributes;
        if ((attributes = segment.getAttributes()).length() == 0)
            return -1;
        WhiteboardCanvas canvas = (WhiteboardCanvas) text.getContext();
        int segments = 0;
        try {

            // figure out text size
            int height = text.getCaretPosition();
            FontMetrics fontMetrics = FontCache.getInstance().getMetrics(segment.getDefaultFont());
            int fontHeight = fontMetrics.getHeight();

            if (fontHeight < height)
                fontHeight = height;
            else if (fontHeight > height)
                fontHeight = height * ((fontHeight % height == 0 ? 0 : 1) + (fontHeight / height));

            short previousLinkLength;
            // Index of the last space seen, or -1 before any; placeChar wraps back to the
            // character after it.
            previousLinkLength = -1;

            short previousPos = 0;

            // Right edge used for wrapping, widened to the canvas's vertical scroll value when
            // that is larger.
            int wrapPoint = text.getHitBox().x + text.getWidth2();
            if (canvas.getContext().getCanvasScrollY(canvas) > wrapPoint) {
                wrapPoint = canvas.getContext().getCanvasScrollY(canvas);
            }
            canvas.getContext().getCanvasScrollX(canvas);

            /* make sure we have at least 1 line to work from */
            if (lastLine() == null) {
                add(new TextLine(this, segment, offset, y - fontHeight, (short) fontHeight, (short) 0, (short) 0));
            }

            int limit = attributes.length();
            int length;
            offset = (length = text.getPosition().x);
            while (previousPos < limit) {
                switch (attributes.charAt(previousPos)) {
                    case '\r':
                        length = placeChar(segment, y, attributes, fontMetrics, previousLinkLength, previousPos, wrapPoint, offset, fontHeight, true);

                        int nextChar;
                        if (((nextChar = previousPos + 1) < limit) &&
                                attributes.charAt(nextChar) == '\n')
                            previousPos++;
                        break;

                    case '\n':
                        length = placeChar(segment, y, attributes, fontMetrics, previousLinkLength, previousPos, wrapPoint, offset, fontHeight, true);
                        break;

                    case ' ':
                        length = placeChar(segment, y, attributes, fontMetrics, previousLinkLength, previousPos, wrapPoint, offset, fontHeight, false);
                        // Recorded after the space is placed, so a later overflow moves only the
                        // following word to the new line and the space stays behind.
                        previousLinkLength = previousPos;
                        break;

                    default:
                        length = placeChar(segment, y, attributes, fontMetrics, previousLinkLength, previousPos, wrapPoint, offset, fontHeight, false);
                        break;
                }
                segments = segments > length ? segments : length;
                previousPos++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return segments;
    }

    /**
     * Places the character at pos on the current line, starting a new line on a
     * line break or when the character does not fit. Returns the current line's width.
     */
    private int placeChar(TextSegment2 segment, int offset, TextBuffer buffer, FontMetrics metrics, short textSpan, short pos, int wrapPoint, int xMargin, int height, boolean flag) {
        TextLine lastLine = lastLine();
        short pixels = (short) metrics.stringWidth(String.valueOf(buffer.charAt(pos)));
        if (flag) {
            TextLine temp;
            // A forced break starts a new one-character line one line height below the last line;
            // the y passed in is used only when the list is empty.
            offset = ((temp = lastLine()) != null ? temp.y + height : offset);
            if ((short) (pos + 1) > segment.getLength()) {
                segment.getLength();
            }
            lastLine = new TextLine(this, segment, xMargin, offset, (short) height, pos, (short) (pos + 1));
            add(lastLine);
        } else {
            boolean spaceOnly = false;

            // spaceOnly is set when the current line begins right after the last space, so that it
            // holds only the word in progress.
            int start = (lastLine.segments.size() > 0 ? (TextSegment) lastLine.segments.get(0) : null).getStart();
            if (start == textSpan + 1) {
                spaceOnly = true;
            }
            text.getContext().getHeight();
            // When append reports that the character does not fit, the last line is truncated at
            // textSpan + 1 using the width of the buffer text from there through pos. A new line
            // spanning textSpan + 1 to pos is then added one line height lower.
            if (!lastLine.append(segment, buffer, metrics, wrapPoint, pos, spaceOnly)) {
                lastLine.truncate(segment, (short) (textSpan + 1), (short) metrics.stringWidth(buffer.substring(textSpan < 0 ? 0 : textSpan + 1, pos + 1)), pixels);
                lastLine = new TextLine(this, segment, xMargin, lastLine.y + height, (short) height, (short) (textSpan + 1), pos);
                add(lastLine);
            }
        }
        return lastLine.width;
    }


    /**
     * Returns null for an empty list, which layoutSegments checks before seeding its first line.
     */
    final TextLine lastLine() {
        if (size() > 0)
            return (TextLine) get(size() - 1);
        return null;
    }

}
