package horst.webwindow;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 *    Base class of the views laid out by an HTMLPane.
 **/
public class ViewNode {
    // Cached content node attributes witdh and height.
    int cachedWidth;
    int cachedHeight;
    // Cached ascent and descent
    int cachedAscent;
    int cachedDescent;
    boolean layoutValid;
    boolean initialized;
    String fontFamily;
    String anchor;

    // Document text, selection and colors shared by the views.
    PageContext content;
    // Element shown by this view. Holds the element type and attributes.
    Element element;
    // Parent element object for this view.
    ViewNode parent;
    // Inbound elements to this box. a empty array if no inbound elements are set.
    ViewNode[] children;
    
    // Box layout and dimensions.
    Rectangle bounds;
    Insets insets;
    
    HTMLPane pane;

    int flags;





    /**
    *   Creates a new viewnode component.
    * 
    *   @param element Holds the element data and it´s type.
    *   @param parent Parental view component hierachically above this node.
    *   @param content Document text, selection and colors.
    *   @param base ViewFactory supplying font family and anchor, may be null.
    *   @param pane Pane showing this view.
    **/
    public ViewNode(Element element, ViewNode parent, PageContext content, ViewFactory base, HTMLPane pane) {
        // All field setup goes through init(), so the constructor and reset() leave a view in the
        // same state.
        init(element, parent, content, base, pane);
    }

    /**
    *   Indicates whether the given node may be appended to this node.
    **/
    public boolean canAppend(ViewNode node) {
        return true;
    }

    /**
    *   Indicates whether this element has the effect of a line break.
    **/
    protected boolean isLineBreak() {
        return false;
    }

    /**
    *   Indicates whether the view can be broken within the given width.
    **/
    protected boolean canBreakWithin(int w) {
        return false;
    }

    /**
    *   Indicates whether a line may break after this view.
    **/
    protected boolean canBreakWithin() {
        return false;
    }

    protected boolean isReplaced() {
        return false;
    }

    protected boolean canSplitText() {
        return false;
    }

    protected boolean isHidden() {
        return false;
    }

    protected boolean isHighlighted() {
        return false;
    }

    protected boolean isInline() {
        return false;
    }

    protected boolean isCollapsible() {
        return false;
    }

    /**
    *   Returns true if the given point lies inside the bounds.
    **/
    protected final boolean contains2(int x, int y) {
        Rectangle bounds = getBounds();
        return bounds.contains(x, y);
    }

    protected boolean isContainer() {
        return false;
    }

    protected void release() {
        // Releases the children first, then cuts every link so the tree can be collected. The view
        // must not be used again until reset().
        for (int i = 0; i < children.length; i++) {
            children[i].release();
        }
        element = null;
        parent = null;
        children = new ViewNode[0];
        content = null;
    }

    /**
    *   Returns this view if it shows the given element.
    **/
    protected ViewNode findByElement(Element element) {
        if (this.element == element) {
            return this;
        }
        return null;
    }

    protected boolean isSelected() {
        return false;
    }


    protected synchronized void dispose() {}
    

    /**
    *   Requests a layout of the pane.
    **/
    protected final void requestLayout() {
        if (pane != null) {
            pane.forceLayout();
        }
    }

    protected boolean isFlagged() {
        return false;
    }

    protected boolean isSelectedNode() {
        return false;
    }

    protected boolean isTextNode() {
        return false;
    }


    protected final boolean isContentContainer() {
        if (isContainer() && isContent()) {
            return true;
        }
        return false;
    } 

    /**
    *   Returns view component bounds.
    **/
    public Rectangle getBounds() {
        return bounds;
    }

    /**
    *   Reinitializes the view for reuse.
    **/
    protected void reset(Element state, ViewNode parent, PageContext content, ViewFactory base, HTMLPane pane) {
        // Goes through init(), which allocates new bounds and insets. TextView overrides this and
        // keeps its existing ones.
        init(state, parent, content, base, pane);
    }

    /**
    *   Moves the bounds by the given distance.
    **/
    protected void shift(int x, int y, boolean absolutePosition) {
        bounds.x += x;
        bounds.y += y;
    }

    /**
    *   Returns the descent of this node below the baseline.
    **/
    protected int getDescent2() {
        return 0;
    }

    /**
    *   Returns the element type.
    **/
    public final int getType() {
        return element.tagId;
    }


    /**
    *   Minimum width of the view node component.
    **/
    protected int getMinWidth() {
        return 0;
    }

    protected int getPreferredSize(int unit) {
        return 0;
    }

    /**
    *   Size of the current view in the 
    *   given layouting unit.
    **/
    protected int getSize(int unit) {
        return 0;
    }
    
    protected String getTypeName() {
        return "";
    }

    /**
    *   Applies the style settings of the current object.
    **/
    protected void applyStyle() {
        initialized = true;
    }

    protected boolean canSplit() {
        return true;
    }


    protected boolean isContent() {
        return false;
    }

    /**
    *   Returns true if the element is of the given type.
    **/
    public final boolean isType(int type) {
        if (getType() == type) {
            return true;
        }
        return false;
    }

    protected boolean isBlock() {
        return false;
    }

    /**
    *   Tests visibility. 
    **/
    protected boolean isVisible() {
        return true;
    }

    protected boolean isLink() {
        if (anchor != null) {
            return true;
        }
        return false;
    }

    /**
    *   Places the view at the given position.
    * 
    *   @return Returns the bounds of the view.
    **/
    protected Rectangle layout(int placeX, int placeY, int blockWidth, FloatManager floatManager) {
        bounds.setBounds(placeX, placeY, 0, 0);
        return bounds;
    }

    protected void waitForLayout() throws InterruptedException{}

    /**
    *   Returns this view if the given text offset lies inside its element.
    **/
    protected ViewNode findAtOffset(int offset) {
        // Views with an empty element never match. The end bound is inclusive, so an offset one
        // past the last char still matches.
        if (element.endIndex > 0) {
            int start;
            int end = (start = element.startIndex) + element.endIndex;
            if (offset >= start && offset <= end) {
                return this;
            }
        }
        return null;
    }

    protected int getOffset(FloatManager floatManager) {
        return 0;
    }

    /**
    *  Clears the cached sizes and invalidates the parent.
    **/
    protected void invalidate() {
        cachedWidth = -1;
        cachedHeight = -1;
        cachedAscent = -1;
        cachedDescent = -1;
        invalidateParent();
    }

    protected boolean isText() {
        return false;
    }

    /**
    *  Indicates that the view was created by splitting another view.
    **/
    protected boolean isSplit() {
        return false;
    }

    protected boolean isLeaf() {
        return false;
    }

    protected boolean isFloating() {
        return false;
    }

    /**
    *   Indicates whether the view has content to show.
    **/
    protected boolean hasContent() {
        return true;
    }
    

    protected final void invalidateParent() {
        if (parent != null) {
            parent.invalidate();
        }
    }

    protected final Object getAttribute(Object attributeName) {
        Hashtable table;
        if ((table = element.attributes) != null) {
            return table.get(attributeName);
        }
        return null;
    }

    /**
    *  Paints the component.
    **/
    public void paint(Graphics g, Rectangle clipRect) {}

    /**
    *   Draws a dotted rectangle around the bounds.<br>
    *   @param g Graphics object to use.
    *   @param clipRect Clip rectangle of the paint call.
    **/
    protected void paintFocusRect(Graphics g, Rectangle clipRect) {
        UtilBase.drawDottedRectangle(g, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Clears only the cached width and ascent. Height and descent stay, so subclasses that depend
     * on content must also clear their own caches.
     */
    protected void invalidateCache() {
        cachedWidth = -1;
        cachedAscent = -1;
    }

    /**
    *   Sets the bounds.
    **/
    protected final void setBounds(int offsetX, int offsetY, int width, int height) {
        bounds.setBounds(offsetX, offsetY, width, height);
    }

    /**
    *  Sets the layout valid flag.
    **/
    protected void setLayoutValid(boolean status) {
        layoutValid = status;
    }

    /**
    *  Returns a link for this view if the point lies inside its bounds.
    **/
    protected LinkChecker hitTest(int atX, int atY) {
        LinkChecker link = null;
        Rectangle bounds = getBounds();
        if (bounds.contains(atX, atY)) {
            link = new LinkChecker(this);
        }
        return link;
    }

    /**
    *   Sets the insets.
    **/
    protected final void setInsets(int top, int left, int bottom, int right) {
        insets.top = top;
        insets.left = left;
        insets.bottom = bottom;
        insets.right = right;
    }


  /**
    *  Splits a box to two smaller boxes if the current box is splittable.
     * 
     * @param availableWidth width available to the split process.
     * 
     * @return The array of two boxes that should replace the current box 
     * or null
    **/
    protected ViewNode[] split(int availableWidth) {
        return null;
    }
    /**
     * The ViewFactory may be null. fontFamily and anchor then keep their current values, which on
     * a new object are null.
     */
    protected final void init(Element element, ViewNode parent, PageContext content, ViewFactory base, HTMLPane pane) {
        this.pane = pane;
        this.element = element;
        if (base != null) {
            fontFamily = base.targetFrame;
            anchor = base.href;
        }
        this.parent = parent;
        children = new ViewNode[0];
        this.content = content;
        layoutValid = true;
        insets = new Insets(0, 0, 0, 0);
        bounds = new Rectangle();
        flags = 0;
        cachedWidth = -1;
        cachedHeight = -1;
        cachedAscent = -1;
        cachedDescent = -1;
        this.initialized = false;
    }
}
