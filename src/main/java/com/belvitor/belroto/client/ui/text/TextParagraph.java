/*
 * Holds one paragraph of a text view as an ordered list of text elements. addSegment cuts the
 * incoming text at link-pattern matches, then cuts the runs between them at keyword matches, which
 * gives plain elements, highlighted link elements and IconSegment pieces; it then lays out the
 * whole paragraph again. Layout gives each element the height of the tallest one and starts each
 * element at the previous one's end point. The same elements answer hover, selection, copy and
 * underline requests from the view.
 */
package com.belvitor.belroto.client.ui.text;

import com.belvitor.belroto.client.ResourceProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.apache.regexp.RE;

public final class TextParagraph
{
    private Vector segments;
    private Rectangle bounds;

    /**
     * Set to true by a highlighted segment or a link match and never cleared; the view uses it to
     * record link paragraphs.
     */
    private boolean containsLink;

    private TextView view;

    /**
     * Display text of the last link found under the pointer; a later lookup that finds nothing
     * leaves it unchanged.
     */
    private String hoverText;

    private int height;

    /**
     * Parallel to keywordStyles: keywordStyles[i] is the image key for keywords[i], so it must be
     * at least as long.
     */
    private String[] keywords;
    private String[] keywordStyles;

    private ResourceProvider images;

    public final void setBackground(Color color)
    {
        background = color;
    }

    public final void setForeground(Color color)
    {
        foreground = color;
    }

    private Color foreground;

    private Color background;

    public TextParagraph()
    {
        segments = new Vector();
    }

    public TextParagraph(TextView view)
    {
        this();
        this.view = view;
    }

    public final void addSegment(TextElement segment, boolean link)
    {
        if(segment.getUnderlineColor() == null)
            segment.setUnderlineColor(background);

        if(segment.getColor() == null)
            segment.setColor(foreground);

        TextStyle style = segment.getStyle();

        String text = segment.getText();
        text.toLowerCase();

        boolean highlighted = segment.isHighlighted();
        String displayText = segment.getDisplayText();

        // Stays true once set; the segment's own highlight flag or any link match below sets it.
        containsLink |= highlighted;

        int from = 0;
        RE linkPattern = new RE(TextView.getLinkPattern(), RE.MATCH_CASEINDEPENDENT);

        while(linkPattern.match(text, from))
        {

            addTextParts(text.substring(from, linkPattern.getParenStart(0)),
                         style, highlighted, displayText);

            String linkData = linkPattern.getParen(0);
            TextElement textElem = createSegment(linkData, style, true, linkData);
            // The link flag only decides whether link elements are bold, and setHighlighted
            // underlines bold elements.
            textElem.getStyle().setBold(link);
            containsLink = true;
            segments.addElement(textElem);

            from = linkPattern.getParenEnd(0);
        }

        addTextParts(text.substring(from), style, highlighted, displayText);

        layout();
    }

    public final Rectangle getBounds()
    {
        if(bounds == null)
            bounds = new Rectangle();

        return bounds;
    }

    public final void paintSegments(Graphics g, Rectangle clip)
    {
        // The clip is in content coordinates; a paragraph that lies outside it paints none of its
        // elements.
        if(clip.intersects(getBounds()))
            for(int i = 0; i < segments.size(); i++)
                ((TextElement) segments.elementAt(i)).paint(g);
    }

    private TextElement createSegment(String text, TextStyle style, boolean highlighted, String displayText)
    {
        TextElement textElem = new TextElement(text, style);
        textElem.setHighlighted(highlighted);
        textElem.setDisplayText(displayText);
        textElem.setLink(this);
        return textElem;
    }

    private void addTextParts(String text, TextStyle style,
                              boolean highlighted, String displayText)
    {
        // Repeatedly takes the earliest keyword match at or after total; on a tie the earlier
        // keyword in the array wins, because only a strictly smaller position replaces highest.
        // With {":)"} and "hi :) ok" the parts are "hi ", an icon and " ok".
        if(keywords != null && keywords.length > 0)
        {
            int total = 0;
            boolean finished = false;
            int highest = 99999;
            int index = -1;

            // keywords are matched case-insensitively, the parts keep the original case
            String lowerText = text.toLowerCase();

            int max = keywords.length;

            while(!finished && total < text.length())
            {
                int now = 0;

                highest = 99999;
                index = -1;

                for(int i = 0; i < max; i++)
                {
                    // Keywords must be lowercase and non-empty: they are searched in lowerText,
                    // and an empty one would match at total without moving it forward.
                    if((now = lowerText.indexOf(keywords[i], total)) < 0)
                        continue;

                    if(highest > now)
                    {
                        highest = now;
                        index = i;
                    }
                }

                if(index == -1)
                {
                    finished = true;
                    continue;
                }

                if(highest > total)
                    segments.addElement(createSegment(text.substring(total, highest),
                                                      style, highlighted, displayText));

                total = highest + keywords[index].length();

                IconSegment iconSegment =
                        new IconSegment(text.substring(highest, total), style);

                iconSegment.setHighlighted(highlighted);
                iconSegment.setDisplayText(displayText);
                iconSegment.setLink(this);
                // The icon keeps the matched slice of the original text, so getText still returns
                // the characters it replaced.
                iconSegment.setImageKey(keywordStyles[index]);
                iconSegment.setImages(images);

                segments.addElement(iconSegment);
            }

            if(total < text.length())
                segments.addElement(createSegment(text.substring(total, text.length()),
                                                  style, highlighted, displayText));
        }
        else
            segments.addElement(createSegment(text, style, highlighted, displayText));
    }

    /**
     * Needs a paragraph built with a view, because the width comes from view.getSize(). The first
     * pass finds the tallest line height, and the second raises each element to it and lays it out
     * from the previous end point.
     */
    public final synchronized void layout()
    {
        Dimension viewSize = view.getSize();
        Rectangle bounds = getBounds();

        Point start = new Point(bounds.x, bounds.y);
        TextElement textElem = null;

        int rowHeight = 0;

        for(int i = 0; i < segments.size(); i++)
        {
            textElem = (TextElement) segments.elementAt(i);
            rowHeight = (textElem.getLineHeight() > rowHeight)
                    ? textElem.getLineHeight() : rowHeight;
        }

        height = rowHeight;

        for(int i = 0; i < segments.size(); i++)
        {
            textElem = (TextElement) segments.elementAt(i);
            textElem.setLineHeightMin(rowHeight);

            textElem.layout(start);
            start = textElem.getEndPoint();
        }

        // With no segments the bounds stay as they were; otherwise the height runs from the
        // paragraph top to the bottom of the last element.
        if(textElem != null)
        {
            Rectangle rect = textElem.getBounds();
            setBounds(bounds.x, bounds.y, viewSize.getSize().width,
                      (rect.y + rect.height) - bounds.y);
        }
    }

    public final void setBounds(int x, int y, int width, int height)
    {
        Rectangle bounds = getBounds();
        bounds.x = x;
        bounds.y = y;
        bounds.width = width;
        bounds.height = height;
    }

    public final Dimension getViewSize()
    {
        return view.getSize();
    }

    public final boolean containsLink()
    {
        return containsLink;
    }

    /**
     * Only highlighted elements count, and the first one that contains the point supplies the
     * hover text.
     */
    public final boolean findLinkAt(int x, int y)
    {
        boolean contains = false;

        for(int i = 0; i < segments.size(); i++)
        {
            TextElement segment = (TextElement) segments.elementAt(i);
            if(contains = segment.isHighlighted() && segment.contains(x, y))
            {
                hoverText = segment.getDisplayText();
                break;
            }
        }

        return contains;
    }

    public final String getText()
    {
        StringBuffer buffer = new StringBuffer(60);

        for(int i = 0; i < segments.size(); i++)
            buffer.append(((TextElement) segments.elementAt(i)).getText());

        return buffer.toString();
    }

    // result bits: 1 = start overflow, 2 = end overflow, 4 = both
    public final int markRegion(boolean startOverFlow, int minX, int minY,
                                int maxX, int maxY)
    {
        // Each element's old selection is cleared before it is marked, and the flags from one
        // element pass to the next, so later elements see that the start or the end was already
        // crossed.
        int markResult = 0;
        boolean endOverFlow = false;

        for(int i = 0; i < segments.size(); i++)
        {
            TextElement segment = (TextElement) segments.elementAt(i);
            segment.clearSelection();

            int overFlow = segment.selectRange(startOverFlow, endOverFlow,
                                               minX, minY, maxX, maxY);

            if(overFlow == 1)
                startOverFlow = true;
            else if(overFlow == 2)
                endOverFlow = true;
            else if(overFlow == 4)
            {
                startOverFlow = true;
                endOverFlow = true;
            }

            markResult |= overFlow;
        }

        return markResult;
    }

    final void reset()
    {
        for(int i = 0; i < segments.size(); i++)
        {
            TextElement segment = (TextElement) segments.elementAt(i);
            segment.clearSelection();
        }
    }

    public final String getHoverText()
    {
        return hoverText;
    }

    public final void setKeywords(String[] keywords)
    {
        this.keywords = keywords;
    }

    public final void setKeywordStyles(String[] keywordStyles)
    {
        this.keywordStyles = keywordStyles;
    }

    public final void setImages(ResourceProvider images)
    {
        this.images = images;
    }

    public final int getHeight()
    {
        return height;
    }

    /**
     * Underlines only bold elements, which include link elements added with the link flag set; the
     * view calls this to make a link paragraph blink.
     */
    public final void setHighlighted(boolean highlighted)
    {
        for(int i = 0; i < segments.size(); i++)
        {
            TextElement element = (TextElement) segments.elementAt(i);
            if(element.isBold())
            {
                element.setUnderlined(highlighted);
            }
        }
    }

    /**
     * Joins the selected text of each element with no separator; elements with no selection add
     * nothing.
     */
    final String getLinkText()
    {
        StringBuffer buffer = new StringBuffer(100);

        for(int i = 0; i < segments.size(); i++)
        {
            TextElement element = (TextElement) segments.elementAt(i);

            if(element.getSelectedText() != null)
                buffer.append(element.getSelectedText());
        }

        return buffer.toString();
    }
}
