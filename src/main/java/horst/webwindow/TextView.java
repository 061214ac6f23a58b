/*
 * Draws and measures a run of page text named by a start offset and length into the page's shared
 * text buffer, copying the characters afresh through getChars on each use. Style comes from a
 * factory that applyStyle reads once and then drops; reset reuses an instance for a new element.
 * When a line must wrap, split yields views over consecutive ranges. Width, height and minimum
 * (widest word) width are cached until invalidateCache or reset. Painting layers a background
 * fill, a selection fill, the text in the main or alternate font, and an optional underline.
 */
package horst.webwindow;

import horst.webwindow.parser.CharBuffer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 *  Textbox for a text content node.<br>
 *  Handles text element and it´s style informations. Handles line wrapping.
 **/
public final class TextView extends ViewNode {
    private Color foreground = Color.black;
    private Color background = Color.white;
    private Font font;
    private boolean underlined = false;
    /**
     * Factory whose style applyStyle copies on its first run; release and applyStyle clear it.
     */
    private ViewFactory pendingStyle;
    /**
     * Smaller font built only when the factory's subscript or superscript flag is set; getMetrics
     * uses it whenever it exists.
     */
    private Font altFont;
    // Text for this textbox is fetched from startOffset+length
    private int startOffset;
    private int length;
    private boolean preserveSpace;
    /**
     * True only for views built by the split constructor.
     */
    private boolean fromSplit;
    private boolean bold;
    private boolean italic;
    /**
     * Set through setLayoutValid; while false, canBreakWithin reports no break.
     */
    private boolean splittable = true;
    /**
     * -1 until getMinWidth measures it; invalidateCache and reset set it back.
     */
    private int cachedMinWidth = -1;

    /**
     * Split constructor: copies style from the view being split and gets no parent or factory, so
     * applyStyle leaves the copied font and colours in place.
     */
    private TextView(Element state, TextView view, int startOffset, int length, HTMLPane pane) {
        super(state, null, view.content, null, pane);
        this.startOffset = startOffset;
        this.length = length;
        this.font = view.font;
        this.foreground = view.foreground;
        this.background = view.background;
        this.underlined = view.underlined;
        this.initialized = view.initialized;
        this.preserveSpace = view.preserveSpace;
        this.bold = view.bold;
        this.italic = view.italic;
        this.anchor = view.anchor;
        this.fontFamily = view.fontFamily;
        this.fromSplit = true;
    }


    /**
     * The range comes from the element's current start and length; style is applied later by
     * applyStyle.
     */
    public TextView(Element state, ViewNode parent, PageContext content, ViewFactory factory, HTMLPane pane) {
        super(state, parent, content, factory, pane);
        startOffset = element.currentStartIndex;
        length = element.currentEndIndex;
        this.pendingStyle = factory;
    }


    @Override
    public String toString() {
        return "TextView:" + new String(getChars());	
    }

    /**
    *   Returns true if the text holds a whitespace within the given width.
    **/
    @Override
    protected final boolean canBreakWithin(int breakWidth) {
        if (!splittable) {
            return false;
        }
        int firstSpace = -1;
        int curWidth = 0;
        char[] chars = getChars();
        FontMetrics metrics = getMetrics();
        int charIndex = 0, strLength;
        if ((strLength = chars.length) < 2) {
            return false;
        }
        // Adds character widths until breakWidth is exceeded and returns true once a whitespace
        // was seen within that width. Example: "ab cd" with 10-pixel chars and breakWidth 35
        // records the space at index 2 and returns true; with 25 the loop stops at index 2 before
        // the space is checked, giving false.
        while (charIndex < strLength) {
            curWidth += metrics.charWidth(chars[charIndex]);
            if (curWidth > breakWidth) {
                break;
            }
            if (Character.isWhitespace(chars[charIndex])) {
                if (firstSpace != -1) {
                    break;
                }
                firstSpace = charIndex;
            }
            charIndex++;
        }
        if (charIndex == strLength && firstSpace == -1) {
            return false;
        }
        if (firstSpace != -1) {
            return true;
        }
        return false;
    }


    /**
    *  Returns the text offset of the character at the given x coordinate.
    **/
    protected final int offsetAtX(int x) {
        int index = startOffset;
        Rectangle rect = getBounds();
        char[] chars;
        FontMetrics metrics = getMetrics();
        if ((chars = getChars()) != null && chars.length > 0) {
            int curWidth = 0;
            int charIndex = 0;
            // Walks until the running width from the left edge passes x, then returns startOffset
            // plus the count walked less one. Example: x = left + 15 with 10-pixel chars walks two
            // characters and returns startOffset + 1. Any x at or left of the edge gives
            // startOffset, and x past the end gives the last character.
            while (charIndex < chars.length) {
                if (rect.x + curWidth > x) {
                    break;
                } else {
                    curWidth += metrics.charWidth(chars[charIndex++]);
                }
            }
            index = startOffset;
            if (charIndex > 0) {
                index += charIndex - 1;
            } else {
                index = startOffset;
            }
        }
        return index;
    }

    @Override
    protected final void release() {
        UtilBase.debugOut("start TextView.deref");
        super.release();
        pendingStyle = null;
        UtilBase.debugOut("end TextView.deref");
    }

    private Color currentColor() {
        // Selected link text uses the page's active link colour; all other text uses the stored
        // foreground.
        if (isLink() && element.selected) {
            return content.activeLinkColor;
        } else {
            return foreground;
        } 
    }

    @Override
    protected final int getDescent2() {
        return getMetrics().getDescent();
    }

    final FontMetrics getMetrics() {
        if (altFont != null) {
    	    return Toolkit.getDefaultToolkit().getFontMetrics(altFont);
        } else {
            return Toolkit.getDefaultToolkit().getFontMetrics(font);
        }
    }


    /**
    *   Returns the minimum width for this TextView, the width of its widest word.
    **/
    @Override
    public final int getMinWidth() {
        if (cachedMinWidth >= 0) {
            return cachedMinWidth;
        }
        cachedMinWidth = 0;
        char[] chars;
        FontMetrics metrics = getMetrics();
        int lastSpace; 
        // Scans backwards and measures each word after a whitespace, keeping the widest; lastSpace
        // marks the gap found before. The first word, up to the first whitespace, is measured
        // after the loop, and text without whitespace measures whole. Example: "ab cde" at 10
        // pixels per char gives max(30, 20) = 30.
        for (int i = (lastSpace = (chars = getChars()).length) - 1; i >= 0; i--) { 
            // Whitespace found?
            if (Character.isWhitespace(chars[i])) {

                // Continue after the whitespace
                int start = Math.min(i + 1, chars.length);

                if (start < chars.length) { // Width of the word after the whitespace
                    cachedMinWidth = Math.max(
                        metrics.charsWidth(chars, start, lastSpace - i - 1), cachedMinWidth
                    );
                }
                lastSpace = i;
            }
        }
        // No whitespace found?
        if (lastSpace == chars.length) {
            cachedMinWidth = metrics.charsWidth(
                chars, 0, chars.length
            );
        } else if (lastSpace > 0) {
            cachedMinWidth = Math.max(
                cachedMinWidth, 
                metrics.charsWidth(chars, 0, lastSpace)
            );
        }
        return cachedMinWidth;
    }


    /**
     *  Computes width of this box´ content text or height of the used font,
     *    depends on unit parameter.
     * 
     **/
    @Override
    protected final int getPreferredSize(int unit) {
        return getSize(unit);
    }


    // unit 0 is the height, 1 the width.
    @Override
    protected final int getSize(int unit) {
        // Height (unit 0) is max ascent plus max descent plus leading; width (unit 1) is the full
        // text width. invalidateCache clears only the width, reset clears both, and other units
        // return 0 uncached.
        if (unit == 1 && cachedWidth != -1) {
            return cachedWidth;
        } 
        if (unit == 0 && cachedHeight != -1) {
            return cachedHeight;
        }
        FontMetrics metrics;
        int size = 0;
        if (unit == 1 && altFont != null && (italic || bold)) {
    	    metrics = Toolkit.getDefaultToolkit().getFontMetrics(altFont);	
		} else {
	    	metrics = getMetrics();
		}

        switch(unit) {
            case 0:
                size = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
                cachedHeight = size;
                break;
            case 1:
                char[] chars = getChars();
	            size = metrics.charsWidth(chars, 0, chars.length);
                cachedWidth = size;
            default:
                break;
        }
        return size;
    }


    private final char[] getChars() {
        PageContext content = this.content;
        int startOffset = this.startOffset;
        int textLength = this.length;
        char[] chars;
            
        // A negative offset, zero length or range past the buffer's end yields an empty array, so
        // such text measures and paints as nothing.
        if (startOffset >= 0 && 
            textLength > 0 && 
            startOffset + textLength <= content.text.length()) {
            chars = new char[textLength];
            content.text.getChars(startOffset, startOffset + textLength, chars, 0);
        } else {
            chars = new char[0];
        }
        return chars;
    }


    @Override
    protected final void applyStyle() {
        // Runs once: rereads the range and copies colours, font and flags from the pending
        // factory, then drops it. Split views have no factory, so only their range and insets are
        // set.
        if (!initialized) {
            startOffset = element.currentStartIndex;
            length = element.currentEndIndex;
            if (pendingStyle != null) {
                foreground = pendingStyle.textColor;
                background = pendingStyle.backgroundColor;
                font = pendingStyle.currentFont;
                underlined = pendingStyle.unorderedList;
                preserveSpace = pendingStyle.preformatted;
                bold = pendingStyle.superscript;
                italic = pendingStyle.subscript;
                // The alternate font is built at the size the factory computes for "-2" relative
                // to the current font, keeping its name and style.
                if (pendingStyle.subscript || pendingStyle.superscript) {
                    float size = pendingStyle.computeFontSize(font, "-2");
                    altFont =  PageLoader.getFont(font.getName(), font.getStyle(), size);   
                }              
                pendingStyle = null;         
            }
            setInsets(0, 0, 0, 0);
            initialized = true;
        }
    }

    /**
    *  Returns true if the current box is splittable.
    **/
    @Override
    protected final boolean canSplit() {
        return false;
    }

    @Override
    protected final boolean isSplit() {
        return fromSplit;
    }
    

    @Override
    protected final boolean isText() {
        return true;
    }

    @Override
    protected final boolean isLeaf() {
        return true;
    }

    /**
    *  Places the box at the given position, sized to its text.
    **/
    @Override
    protected final Rectangle layout(int posx, int posy, int parentWidth, FloatManager floatManager) {
        // The parent width is not used; the box is always as wide as its whole text.
        setBounds(posx, posy, getSize(1), getSize(0));
        return bounds;
    }


    @Override
    protected final ViewNode findAtOffset(int position) {
        // Tests element.endIndex but compares the range using offset and size. The end bound is
        // inclusive, so the offset just past the text still matches.
        if (element.endIndex > 0) {
            if (position >= element.currentStartIndex &&
                position <= element.currentStartIndex + element.currentEndIndex) {
                return this;
            }
        }
        return null;
    }

    /**
    *   Textbox paint routine.<br>
    *   Handles colors, basic bold, italics and underline rendering emulation.
    **/
    @Override
    public final void paint(Graphics g, Rectangle clipRect) {
        FontMetrics metrics;
        Font graphicsFont;
        Color foreColor;
        char[] chars = getChars();
        // Nothing is drawn for empty text or when the bounds miss the clip; the graphics font and
        // colour are restored at the end.
        if (bounds.intersects(clipRect) && chars != null && chars.length > 0) {
            graphicsFont = g.getFont();
            foreColor = g.getColor();
            g.setFont(font);
            metrics = g.getFontMetrics();
            if (element.selected) {
                g.setColor(content.focusColor);
                paintFocusRect(g, clipRect);
            }
            g.setColor(currentColor());
            // The background fill goes first and the selection fill next, each resetting the text
            // colour, so the text is drawn on top of both.
            if (background != null) { 
                paintHighlight(g, metrics, background, false);
                g.setColor(currentColor());
            }
            if (content.isSelected()) {
                paintHighlight(g, metrics, Color.cyan, true);
                g.setColor(currentColor());
            }

            // bold and italic come from the factory's superscript and subscript flags, and altFont
            // exists only when one was set. The bold baseline is lifted by the alternate ascent
            // less its leading and the main descent; the italic baseline sits one descent below
            // the box.
            if (bold && altFont != null) {
                g.setFont(altFont);
                g.getFontMetrics();
                FontMetrics boldMetrics = g.getFontMetrics();
                g.drawChars(chars, 0, chars.length, 
                    bounds.x , 
                    bounds.y + boldMetrics.getAscent() - boldMetrics.getLeading() - metrics.getDescent() 
                );
            } else if (italic && altFont != null) {
                g.setFont(altFont);
                g.getFontMetrics();
                g.drawChars(chars, 0, chars.length, 
                bounds.x, 
                bounds.y + bounds.height + getMetrics().getDescent());
            } else {
                g.drawChars(
                    chars, 0, chars.length, 
                    bounds.x , 
                    bounds.y + metrics.getAscent()
                );
            }
            if (underlined) {
                // Drawn only when the pane's highlight property is on, half a descent below the
                // box, across the full text width.
                if (pane.props.highlight) {
                    int width = metrics.charsWidth(chars, 0, chars.length) + 0;
                    int ypos = bounds.y + bounds.height + getMetrics().getDescent() / 2;
                    g.drawLine(bounds.x, ypos, bounds.x + width, ypos);
                }    
            }
            g.setFont(graphicsFont);
            g.setColor(foreColor);
        }
    }

    private void paintHighlight(Graphics g, FontMetrics metrics, Color color, boolean selectionOn) {
        boolean paint = false;
        int startIndex = 0, endIndex = 0;
        // Orders the page's selection endpoints, then clips them to this view's range through four
        // overlap cases; a selection wholly outside the range paints nothing. Example: view 10..20
        // and selection 15..30 highlights 15..20.
        if (selectionOn) {
            int selStart = content.selectionStart, selEnd = content.selectionEnd;
            if (selStart > selEnd) {
                int temp = selStart;
                selStart = selEnd;
                selEnd = temp;
            }
            int endOffset = startOffset + length;
            // Selection starts inside the element.
            if (startOffset <= selStart && endOffset >= selStart && endOffset <= selEnd) {
                paint = true;
                startIndex = selStart;
                endIndex = endOffset;
            // Selection ends inside the element.
            } else 
            if (selStart <= startOffset && selEnd >= startOffset && selEnd <= endOffset) {
                paint = true;
                startIndex = startOffset;
                endIndex = selEnd;
            // Element lies completely inside the selection.
            } else 
            if (startOffset >= selStart &&
                endOffset <= selEnd) {
                paint = true;
                startIndex = startOffset;
                endIndex = endOffset;
            // Selection lies completely inside the element.
            } else 
            if (startOffset <= selStart && 
                endOffset >= selEnd) {
                paint = true;
                startIndex = selStart;
                endIndex = selEnd;
            }
        } else {
            paint = true;
            startIndex = startOffset;
            endIndex = startOffset + length;
        }

        if (paint) {
            // The copied run spans endIndex - startIndex + 1 characters and stops at the buffer's
            // end.
            char[] chars = new char[endIndex - startIndex + 1];
            int counter = 0, index = startIndex;
            int charsLength;
            PageContext content = this.content;
            CharBuffer htmlText = content.text;
            int textSize;
            textSize = htmlText.length();
            while (counter < chars.length && index < textSize) {
                chars[counter] = htmlText.charAt(index);
                counter++;
                index++;
            }
            charsLength = metrics.charsWidth(chars, 0, chars.length);
            int offset = 0;
            // The fill starts after the width of the text before startIndex, so a selection from
            // 15 in a view starting at 10 is offset by five characters.
            if (startIndex > startOffset) {
                char[] aboveSelect = new char[startIndex - startOffset];
                int startMemchar = startOffset;
                int aboveIndex = 0;
                while (aboveIndex < aboveSelect.length) {
                    aboveSelect[aboveIndex++] = htmlText.charAt(startMemchar++);
                }
                offset = metrics.charsWidth(aboveSelect, 0, aboveSelect.length);
            }
            g.setColor(color);
            g.fillRect(bounds.x + offset, bounds.y, charsLength, bounds.height + getMetrics().getDescent());
        } 
    }


    /**
    * Invalidates element content depended width caching variables.
    **/
    @Override
    protected final void invalidateCache() {
        // Rereads the range from the element and clears both width caches; the cached height
        // stays, since it depends only on the font.
        startOffset = element.currentStartIndex;
        length = element.currentEndIndex;
        cachedMinWidth = -1;
        cachedWidth = -1;
    }

    @Override
    protected final void setLayoutValid(boolean status) {
        // Layout validity is stored as splittable, which only canBreakWithin reads.
        this.splittable = status;
    }    


    /**
    *  Indicates if TextView got content with relevant informations.
    **/
    @Override
    protected final boolean hasContent() {
        // Preserved-space text always counts as content. Otherwise the local hasContent stays true
        // while every character seen is whitespace, so all-whitespace or empty text returns false.
        // Leading whitespace is cut from the view's own range: "  ab" advances startOffset by 2
        // and leaves length 2.
        if (preserveSpace) {
            return true;
        } else { // Check if the content only consists of whitespace.
            int charIndex = 0, offset = -1;
            char[] elementChars = getChars();
            boolean hasContent = true;

            while (charIndex < elementChars.length) {
                if (!Character.isWhitespace(elementChars[charIndex++])) {
                    hasContent = false;
                    break;
                }
                offset = charIndex;
            }
            // No content
            if (hasContent) {
                return false;
            }
            // Skip leading whitespace.
            if (offset >= 0) {
                // startOffset moves past all leading whitespace, and length is reduced by the
                // same count. The cached width is cleared because the text changed.
                startOffset += offset;
                length -= offset;
                cachedWidth = -1;
            }
            if (length > 0) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
    *  Sets last needed element informations.
    **/
    @Override
    protected final void reset(Element state, ViewNode parent, PageContext content, ViewFactory factory, HTMLPane pane) {
        // Readies a reused instance for a new element: every cached size becomes -1, style flags
        // are cleared and the factory is kept as pending, so the next applyStyle restyles the
        // view. The anchor and font family are taken from href and targetFrame only when a factory
        // is given.
        altFont = null;
        // Keeps the existing bounds and insets objects.
        this.pane = pane;
        element = state;
        if (factory != null) {
            fontFamily = factory.targetFrame;
            anchor = factory.href;
        }
        this.parent = parent;
        children = new ViewNode[0];
        this.content = content;
        layoutValid = true;
        flags = 0;
        cachedWidth = -1;
        cachedHeight = -1;
        cachedAscent = -1;
        cachedDescent = -1;
        pendingStyle = factory;
        startOffset = element.currentStartIndex;
        length = element.currentEndIndex;
        initialized = false;
        cachedMinWidth = -1;
        splittable = true;
        preserveSpace = false;
        fromSplit = false;
        bold = false;
        italic = false;
    }

    /**
    *  Splits the text after the last whitespace that fits into the given width.
    *  Returns two TextView objects; the second is null if the text is not split.
    **/
    @Override
    protected final ViewNode[] split(int boxWidth) {

        int curWidth = 0;
        int breakPos = 0;
        int lastSpace = -1;
        char[] chars = getChars();
        FontMetrics metrics = getMetrics();
        int charIndex = 0, strLength = chars.length;
        // Adds widths until boxWidth is exceeded after at least one whitespace, and breaks just
        // after the last whitespace seen. Example: "ab cd ef" at 10 pixels per char with boxWidth
        // 45 stops at index 4, breaking after the space at 2 into "ab " and "cd ef".
        while (charIndex < strLength) {
            curWidth += metrics.charWidth(chars[charIndex]);
            if (curWidth > boxWidth && lastSpace >= 0) {
                break;
            }
            if (Character.isWhitespace(chars[charIndex])) {
                lastSpace = charIndex;
            }
            charIndex++;
        }
        // With no whitespace the break is 0, giving an empty first view and no second.
        breakPos = (lastSpace != -1) ? lastSpace + 1 : 0;
        Element element = new Element(9, this.element.attributes, startOffset, breakPos);
        boolean isLink = isLink();
        // If this text is a link with an element group on the page, each new element joins that
        // group and copies the selected state.
        ElementList links = content.findGroup(this.element);
        if (isLink && links != null) {
            links.addElement(element);
            element.selected = this.element.selected;
        }
        ViewNode textBox1 = new TextView(element, this, startOffset, breakPos, pane);

        if (breakPos != length && lastSpace != -1) {
            TextView textBox;
            int length2 = Math.max(0, length - breakPos);
            // The second range starts at the first element's startIndex plus endIndex and takes
            // the remaining length, clamped at 0.
            Element element2 = new Element(9, this.element.attributes, element.startIndex + element.endIndex, length2);
            if (isLink && links != null) {
                links.addElement(element2);
                element2.selected = this.element.selected;
            }
            textBox = new TextView(element2, this, element.startIndex + element.endIndex, length2, pane);
            ViewNode[] splits = new ViewNode[2];
            splits[0] = textBox1; 
            splits[1] = textBox;
            return splits;
        }
        ViewNode[] splits = new ViewNode[2];
        splits[0] = textBox1;
        splits[1] = null;
        return splits;
    }

    /**
    *  Returns a link for this view if the point lies inside its bounds.
    **/
    @Override
    protected final LinkChecker hitTest(int atX, int atY) {
        LinkChecker link = null;
        Rectangle bounds = getBounds();
        // Any point inside the bounds yields a checker, link or not; whether it is a link is left
        // to LinkChecker.hasLink.
        if (bounds.contains(atX, atY)) {
            link = new LinkChecker(this);
        }
        return link;
    }    
}
