/*
 * Lays out a container's child views into horizontal lines, puts floating children beside them,
 * and then answers painting, hit tests and offset lookups from those lines. layout flattens block
 * descendants onto a stack and fills each LineLayout until the width runs out, splitting or moving
 * children as needed. finishLine closes a line and places any queued floats through the shared
 * FloatManager. LineLayout objects are pooled in the static freeLines vector: layout and release
 * put old lines back, and createLine reuses them. findByElement, findAtOffset, paint and hitTest
 * walk lines rather than children, so they only see views once layout has run.
 */
package horst.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class ContainerView extends ViewNode {
    /**
     * Lines built by the last layout pass; the shared empty array before the first layout and
     * after release.
     */
    LineLayout [] lines;
    /**
     * Views laid out as floats during the last layout, copied from pendingFloats; shift moves them
     * together with the lines.
     */
    private ViewNode [] floats;
    /**
     * Shared zero-length array used whenever this view has no lines, so no array is allocated for
     * that state.
     */
    private static LineLayout [] emptyLines = new LineLayout[0];
    /**
     * Pool of reset LineLayout objects shared by every ContainerView; layout and release add to it
     * and createLine takes from its end.
     */
    static Vector freeLines = new Vector();
        
    /**
     * Collects floats through registerFloat during one layout pass; copied into floats at the end
     * and then cleared.
     */
    private Vector pendingFloats = new Vector(5);
    /**
     * Width of the children placed on the current line so far; finishLine resets it to 0.
     */
    private int lineWidth;

    public ContainerView(Element element, ViewNode parent,
                            PageContext defaults, ViewFactory viewFactory,
                            HTMLPane pane) {
        super(element, parent, defaults, viewFactory, pane);
        // Until layout runs there are no lines, so the lookup and paint methods find nothing.
        lines = emptyLines;
        floats = new ViewNode[0];
    }

    /* 
     * Appends the given view as a child; every view is accepted.
     */
    public boolean canAppend(ViewNode node) {
        // Grows the array by one slot on each call, so n appends copy O(n²) elements; both
        // branches end with node in the last slot.
        ViewNode [] tmp = children;
        children = new ViewNode[children.length+1];
        if ( tmp.length>0 ) {
            System.arraycopy(tmp, 0, children, 0, tmp.length);
            children[children.length-1] = node;
        } else {
            children[0] = node;
        }
        // Links the child in both the view tree and the element tree.
        node.parent = this;
        node.parent.element.addChild(node.element);
        // Under a nowrap attribute each appended child gets a false layoutValid; for a container
        // this turns off the width-driven splitting and backing up in layout.
        if (element.hasAttribute("nowrap"))
            node.setLayoutValid(false);
        return true;
    }

    private final LineLayout createLine(int lineX, int lineY, int availWidth) {
        int len;
        LineLayout l;
        // Takes the most recently pooled line. Pooled lines were reset before being added, so only
        // origin, align and width need setting here.
        if ((len = freeLines.size()) > 0) {
            l = (LineLayout)freeLines.elementAt(len-1);
            freeLines.removeElementAt(len-1);
        } else
            l = new LineLayout();
        l.originX = lineX;
        l.originY = lineY;
        // Alignment comes from this view's flags; layout calls alignChildren on every line when
        // flags is 1 or 2.
        l.align = flags;
        l.pendingWidth = availWidth;
        return l;
    }

    /* 
     * called when no more references to the object exist
     * allowing the view to free any references it may be 
     * holding.
     */
    protected void release() {
        // Children are disposed first. Then lines are reset and handed to the shared pool, and
        // children are released recursively. Finally every array, stack and vector is emptied, so
        // this view holds no references to other views.
        UtilBase.debugOut( "start ContainertView.deref");
        dispose();
        UtilBase.debugOut( "start ContainertView.deref flushResources done");
        parent = null;
        for (int i=0;i<lines.length;i++)
            lines[i].reset();
        for (int i=0;i<lines.length;i++)
            freeLines.addElement(lines[i]);
        for (int i=0;i<children.length;i++)
            children[i].release();
        children  = new ViewNode[0];
        lines     = emptyLines;
        resetState();
        pendingFloats.removeAllElements();
        finishedLines.removeAllElements();
        UtilBase.debugOut( "end ContainertView.deref");
    }
    private void resetState() {
        currentChild = null;
        currentLine  = null;
        childStack.removeAllElements();
        deferred.removeAllElements();
    }

    /**
     * Searches only views that were placed on lines, so before layout it can match nothing but
     * this view itself.
     */
    protected ViewNode findByElement(Element node) {
        if ( element==node )
            return this;
        for (int i=0; i<lines.length; i++) {
            ViewNode [] children = lines[i].getChildren();
            for (int j=0; j<children.length; j++) {
                ViewNode n = children[j].findByElement(node);
                if ( n!=null )
                    return n;
            }
        }
        return null;
    }

    protected synchronized void dispose() { 
        for (int i=0; i<children.length; i++)
            children[i].dispose();
    }

    /**
     * Computes a minimum width for axis 1 as the widest run of children that cannot be wrapped
     * apart. A run restarts after a child that can break within, at a text node, or when layout is
     * valid and neither this child nor the previous one is replaced. The result is cached in
     * cachedAscent until invalidateCache sets it back to -1.
     */
    protected int getPreferredSize(int axis) {
        if ( axis==1 ) {
            if ( cachedAscent!=-1 )
                return cachedAscent;
          boolean nextBreaks = false, previousReplaced = false;
          {
            int maxSpan = 0, currentSpan = 0;
            int n = children.length;
            for ( int i=0; i < n; i++) {
                ViewNode child = children[i];
                // An uninitialized child ends the scan, so only the children before it count, and
                // that partial value is cached.
                if ( !child.initialized ) {
                    UtilBase.debugOut( "getMinimumSpan Uninitialized view breaking!");
                    break;
                }
                boolean previousBreaks = nextBreaks;
                nextBreaks = child.canBreakWithin();
                if ( previousBreaks || child.isTextNode() || 
                     (!previousReplaced && layoutValid && !child.isReplaced()) ) {
                    maxSpan = Math.max(maxSpan, currentSpan);
                    currentSpan = 0;
                }
                if ( child.isLeaf() ) {
                    // A leaf counts its minimum width only when layout is valid, it does not
                    // follow a replaced child and is not followed by a MarqueeView; otherwise its
                    // preferred size counts.
                    boolean test = layoutValid;
                    if ( previousReplaced || (i!=n-1  && (children[i+1] instanceof MarqueeView)) )
                        test = false;
                    if ( test )
                        currentSpan += child.getMinWidth(); //just use minwidth
                    else
                        currentSpan += child.getPreferredSize(1);
                } else
                    currentSpan += child.getPreferredSize(1);
                previousReplaced = child.isReplaced();
            }
            cachedAscent = Math.max(maxSpan, currentSpan)+insets.left+insets.right;
            return cachedAscent;
        }
        }
        // Every axis other than 1 reports 0.
        return 0;
    }
    /**
     * Computes the preferred width for axis 1 as the widest run, restarting at text nodes and
     * after breakable children. Example: text 40, an unbreakable inline 30, then text 25 gives
     * runs 70 and 25, so 70 plus the left and right insets is cached in cachedWidth.
     */
    protected int getSize(int axis) {
        if ( axis==1 ) {
            if ( cachedWidth!=-1 )
                return cachedWidth;
            int maxSpan = 0, currentSpan = 0;
            boolean previousBreaks = false;
            for (int i=0;i<children.length;i++) {
                ViewNode child = children[i];
                if ( !child.initialized ) {
                    UtilBase.debugOut( "getPreferredSpan Uninitialized view breaking!");
                    break;
                }                    
                if ( child.isTextNode() || previousBreaks ) {
                    maxSpan = Math.max(maxSpan, currentSpan);
                    currentSpan = 0;
                }
                currentSpan += child.getSize(1);
                previousBreaks = child.canBreakWithin();
            }                
            cachedWidth = Math.max(maxSpan, currentSpan)+insets.left+insets.right;
            return cachedWidth;
        }
        return 0;
    }

    // Style changed, update children
    protected void applyStyle() {
        // Marks the view initialized only after its children are styled; layout and the width
        // scans treat uninitialized views as empty or as a stopping point.
        for (int i=0;i<children.length;i++)
            children[i].applyStyle();
        initialized=true;
    }

    /**
     * State of one layout pass. finishedLines holds closed lines, lineX and lineY hold the current
     * line origin, and availWidth holds the width left between floats.
     */
    private Vector finishedLines = new Vector();
    private int lineY, lineX, availWidth;
    private LineLayout currentLine;
    private ViewNode currentChild;

    /**
     * Views still to be placed, with the next one in document order on top; deferred only records
     * which descendants collectChildren found.
     */
    private Stack childStack = new Stack();
    private Vector deferred = new Vector();
  
    // pushes the non-block descendants onto the child stack
    private void collectChildren(ViewNode [] children, Vector deferred) {
      // Walks children in reverse and recurses into blocks. For a block A holding a1 and a2,
      // followed by B, the pushes are B, a2, a1, so pops return a1, a2, B in document order.
      if (children != null)
        for (int i=children.length-1; i >= 0; i--) {
            if ( children[i]!=null ) {
                if ( children[i].isBlock() )
                    collectChildren(children[i].children, deferred);
                else {
                    childStack.contains(children[i]);
                    childStack.push(children[i]);
                    deferred.addElement(children[i]);
                }
            }
        }
    }
    protected final void invalidateCache() {
        // -1 marks a width as not yet computed, so both width methods recompute on their next
        // call.
        cachedWidth = cachedAscent = -1;
        for (int i=0;i<children.length;i++)
            children[i].invalidateCache();
    }
    private void registerFloat(ViewNode v) {
        // A float goes to both the pane's overlay list and this pass's pending list.
        pane.overlayBoxes.addElement(v);
        pendingFloats.addElement(v);
    }
    protected final void setLayoutValid(boolean valid) {
        // Hidden children keep their flag; this view's own flag is set last.
        for (int i=0;i<children.length;i++)
            if ( !children[i].isHidden() )
                children[i].setLayoutValid(valid);
        layoutValid = valid;
    }

    // arrange children in box of given size
    protected Rectangle layout(int xOffset, int yOffset, int rw, FloatManager fm) {
        // Old lines are reset and pooled before anything else, so lines reflects only this pass.
        // The result is bounds, which is also kept in the field.
        for (int i=0;i<lines.length;i++) {
            lines[i].reset();
            freeLines.addElement(lines[i]);
        }
        lines=emptyLines;
        if ( !initialized ) {
            bounds.setBounds(xOffset, yOffset, 0,0);
            return bounds;
        }
        // An uninitialized view gets zero-size bounds at the offset. A view without children gets
        // bounds covering only its insets.
        fm.adjustBounds(yOffset);
        bounds.setBounds(xOffset, yOffset, 0,0);
        if ( children.length == 0 ) {
            bounds.width += insets.right+insets.left;
            bounds.height += insets.top+insets.bottom;
            return bounds;
        }
        pendingFloats.removeAllElements();
        lineWidth = 0;
        childStack.removeAllElements();
        // Children are pushed in reverse so the first pop returns the first child.
        for (int i=children.length-1;i>=0;i--)
            childStack.push(children[i]);
        currentChild = (ViewNode)childStack.pop();
        lineY = yOffset+insets.top;
        boolean lastBreakable = false;
        // The float edges are moved in by the insets for the duration of the pass and moved back,
        // clamped at 0, before returning.
        fm.clearY += insets.right;
        fm.clearOffset += insets.left;
        lineX = xOffset+insets.left;
        // Example: rw 200 with insets of 10 on both sides gives maxWidth 180; with left floats
        // taking 40, availWidth becomes 140.
        int maxWidth = Math.max(0, rw-(insets.left+insets.right));
        currentLine = createLine(lineX, lineY, maxWidth); 
        finishedLines.removeAllElements();
        availWidth = Math.max(0, maxWidth-fm.leftHeight-fm.rightHeight);
        boolean nextReplaced = false;
        while (true) {
            // An uninitialized child ends the pass, and any partly filled line is closed first.
            if ( !currentChild.initialized ) {
                if ( !currentLine.isEmpty() )                    
                    finishLine(maxWidth, fm);
                break;
            }
            // replace a block by its non-block descendants
            if ( currentChild.isBlock() ) {
                // A block of type 10 leaves a SpacerView on the current line before its
                // descendants are flattened.
                if ( currentChild.isType(10) ) {
                    SpacerView spacer = new SpacerView(currentChild.element,
                                                       currentChild.parent,
                                                       content, null, pane);
                    currentLine.addChild(spacer);
                }
                deferred.removeAllElements();
                collectChildren(currentChild.children, deferred);// iterate children, pull out inlines/texts
                // When a block has non-block descendants, the first of them replaces it. Otherwise
                // the block itself goes through the checks below.
                if ( deferred.size()>0 ) {
                    currentChild = (ViewNode)childStack.pop();
                    deferred.removeAllElements();
                }
            }
            if (currentChild.isContainer()) {
                // Container children are laid out at (0,0) with the full width and registered as
                // floats instead of joining a line.
                currentChild.layout(0, 0, maxWidth, fm);
                registerFloat(currentChild);
                if ( !childStack.empty() ) {
                    nextReplaced = currentChild.isReplaced();
                    currentChild = (ViewNode)childStack.pop();
                    continue;
                }
            } else if ( currentChild.isSelected() ) {
                // Selected views become floats. They are placed at once when the line is empty or
                // the previous child could break; otherwise they are queued in fm.floats for
                // finishLine to place below the current line. The last child is never queued.
                if ( lastBreakable || currentLine.isEmpty() || lineWidth==0 ) {                    
                    if ( !currentLine.isEmpty() )
                        finishLine(maxWidth, fm);
                    placeFloat(maxWidth, fm, currentChild);
                    if ( !childStack.empty() ) {
                        nextReplaced = currentChild.isReplaced();
                        currentChild = (ViewNode)childStack.pop();
                        continue;
                    }
                } else if ( !childStack.empty() ) {
                    fm.floats.addElement(currentChild);
                    nextReplaced = currentChild.isReplaced();
                    currentChild = (ViewNode)childStack.pop();
                    continue;
                } else {
                    if ( !currentLine.isEmpty() )
                        finishLine(maxWidth, fm);
                    placeFloat(maxWidth, fm, currentChild);
                }
            } else {
                // After a breakable child, or at a text node, the open line is closed. A view that
                // can split text then gets a line of its own.
                if ( lastBreakable || currentChild.isTextNode() ) {
                    lastBreakable = false;
                    if ( !currentLine.isEmpty() )
                        finishLine(maxWidth, fm);
                    if ( currentChild.canSplitText() ) {
                        currentLine.addChild(currentChild);
                        finishLine(maxWidth, fm);
                        if ( !childStack.empty() ) {
                            nextReplaced = currentChild.isReplaced();
                            currentChild = (ViewNode)childStack.pop();
                            continue;
                        } else
                            break;
                    }
                }
                // A child without content is placed only when the line already holds width;
                // otherwise it is skipped at the else branch below.
                if ( (lineWidth!=0 && !currentLine.isEmpty()) || currentChild.hasContent() ) {
                    int next = currentChild.getSize(1);
                    // Example: availWidth 140, lineWidth 100 and a 60-wide child give amt 40. If
                    // the child can break within 40, its first piece ends this line and the
                    // remainder is handled next without popping.
                    if ( layoutValid && !currentChild.isReplaced() && !nextReplaced && lineWidth+next > availWidth ) {
                        int amt = availWidth-lineWidth;
                        if ( currentChild.canBreakWithin(amt) ) {
                            ViewNode [] splits = currentChild.split(amt);
                            currentLine.addChild(splits[0]);
                            finishLine(maxWidth, fm);
                            // After splitting, the original is released when it reports isSplit,
                            // and the second piece takes its place.
                            if ( currentChild.isSplit() )
                                currentChild.release();
                            currentChild = splits[1];
                            continue;
                        } else if ( !currentLine.isEmpty() ) {
                            // The child does not fit and cannot break, so the line closes and the
                            // same child is tried again on the new line.
                            finishLine(maxWidth, fm);
                            continue;
                        } else if ( currentChild.isText()  ) {
                            ViewNode [] splits = currentChild.split(amt);
                            currentLine.addChild(splits[0]);
                            finishLine(maxWidth, fm);
                            if ( splits[1]!=null ) {
                                currentChild = splits[1];
                                continue;
                            } else if ( !childStack.empty() ) {
                                currentChild = (ViewNode)childStack.pop();
                                continue;
                            } else
                                break;
                        }
                        // Any other overflowing child goes alone on its line and the line closes.
                        if ( currentChild.isVisible() )
                            currentLine.addChild(currentChild);
                        finishLine(maxWidth, fm);
                        if ( !childStack.empty() ) {
                            nextReplaced = currentChild.isReplaced();
                            currentChild = (ViewNode)childStack.pop();
                            continue;
                        } else
                            break;
                    }
                    // if last character of line is a BR then back up
                    // to it and break                
                    if ( layoutValid && lineWidth+next>availWidth ) {
                        boolean backup = false;
                        boolean search = true;
                        // For a tagId 82 child, the last child on the line is moved back to the
                        // stack unless the one before it is also tagId 82. Both return on the next
                        // line with the current child first.
                        if ( currentChild.element.tagId == 82 ) {
                            int n = currentLine.children.size();
                            if ( n <= 1 ) {
                                search = false;
                            } else {
                                ViewNode p = (ViewNode)currentLine.children.elementAt(n-2);
                                if ( p.element.tagId != 82 ) {
                                    ViewNode prev = (n>0) ? (ViewNode)currentLine.children.elementAt(n-1) : null;
                                    currentLine.children.removeElementAt(n-1);
                                    lineWidth -= prev.getSize(1);
                                    childStack.push(prev);
                                    childStack.push(currentChild);
                                    backup = true;
                                    search = false;
                                }
                            }
                        }
                        if ( search ) {
                            // Scans back for the last tagId 82 child and starts two children
                            // before it. Example: line x,a,b,[82],c,d gives startIdx 1; a through
                            // d are moved back and pop after the current child, leaving x alone on
                            // the line.
                            int startIdx = -1, i = currentLine.children.size()-1;
                            for (; i>=0; i--) {
                                ViewNode prev = (ViewNode)currentLine.children.elementAt(i);
                                if ( prev.element.tagId == 82 ) {
                                    if ( i-2 >= 0 ) {
                                        ViewNode p = (ViewNode)currentLine.children.elementAt(i-2);
                                        if ( p.element.tagId == 82 ) 
                                            continue;
                                        startIdx = i-2;
                                    }
                                    break;
                                }
                            }
                            if ( startIdx != -1 ) {
                                int n = currentLine.children.size();
                                ViewNode nx = (ViewNode)currentLine.children.elementAt(n-2);
                                if ( nx.element.tagId != 82 ) {
                                    backup = true;
                                    for (i=n-1; i>=startIdx; i--) {
                                        ViewNode prev = (ViewNode)currentLine.children.elementAt(i);
                                        currentLine.children.removeElementAt(i);
                                        lineWidth -= prev.getSize(1);
                                        childStack.push(prev);
                                    }
                                    childStack.push(currentChild);
                                }
                            }
                        }
                        if ( backup ) {
                            finishLine(maxWidth, fm);
                            if ( !childStack.empty() ) {
                                currentChild = (ViewNode)childStack.pop();
                                continue;
                            } else
                                break;
                        }                    
                    }                
                    // Text following a replaced child is split at the remaining width, and
                    // nextReplaced is cleared once the line closes.
                    if ( nextReplaced && lineWidth+next>availWidth && 
                         currentChild.isText() ) {
                        int amt = availWidth-lineWidth;
                        ViewNode [] splits = currentChild.split(amt);
                        currentLine.addChild(splits[0]);
                        nextReplaced = false;
                        finishLine(maxWidth, fm);
                        if ( splits[1]!=null ) {
                            currentChild = splits[1];
                            continue;
                        } else if ( !childStack.empty() ) {
                            currentChild = (ViewNode)childStack.pop();
                            continue;
                        } else
                            break;
                    } else {
                        if ( currentChild.isVisible() )
                            currentLine.addChild(currentChild);
                        // A tagId 7 child with a clear attribute closes the line and drops floats
                        // on the named side. Example: lineY 100 and a clear point of 160 add an
                        // empty 60-high line, so the bounds union keeps the gap.
                        if ( currentChild.element.tagId == 7 ) {
                            String clear = (String)currentChild.getAttribute("clear");
                            if ( clear != null ) {
                                finishLine(maxWidth, fm);
                                int whereTo = -1;
                                if ( clear.equalsIgnoreCase("left") ) // left
                                    whereTo = fm.clearLeft();
                                else if ( clear.equalsIgnoreCase("right") ) // right
                                    whereTo = fm.clearRight();
                                else if ( clear.equalsIgnoreCase("all") || clear.equalsIgnoreCase("both")) 
                                    whereTo = fm.clearBoth();
                                availWidth = Math.max(0, maxWidth-fm.leftHeight-fm.rightHeight);
                                if ( whereTo != -1 && whereTo > lineY ) {                        
                                    LineLayout l = createLine(lineX, lineY, maxWidth); 
                                    l.bounds = new Rectangle(l.originX, l.originY, l.pendingWidth, whereTo-lineY);
                                    finishedLines.addElement(l);
                                    lineY = whereTo;
                                    currentLine.originY = whereTo;
                                    if ( !childStack.empty() ) {
                                        nextReplaced = currentChild.isReplaced();
                                        currentChild = (ViewNode)childStack.pop();
                                        continue;
                                    } else
                                        break;
                                }
                            }
                        }
                        // A breakable child makes the next child start a new line through the
                        // check above.
                        lastBreakable = currentChild.canBreakWithin();
                        lineWidth += next;
                        if ( !childStack.empty() ) {
                            nextReplaced = currentChild.isReplaced();
                            currentChild = (ViewNode)childStack.pop();
                            continue;
                        }
                        // The last child closes its line here.
                        finishLine(maxWidth, fm);
                    }
                } else if ( !childStack.empty() ) {
                    currentChild = (ViewNode)childStack.pop();
                    continue;
                }
            }
            // Reached only when nothing remains to place.
            break;
        }            
        // Publishes the pass results and empties the working vectors for the next pass.
        lines = new LineLayout[finishedLines.size()];
        finishedLines.copyInto(lines);
        finishedLines.removeAllElements();        
        floats = new ViewNode[pendingFloats.size()];
        pendingFloats.copyInto(floats);
        pendingFloats.removeAllElements();

        for (int i=0; i<lines.length; i++)
            bounds.add(lines[i].bounds);
        // For flags 1 or 2, every line is aligned, and unless this is a line break the width is
        // stretched to the full maxWidth.
        if ( flags==1 || flags==2 ) {
            for (int i=0; i<lines.length; i++)
                lines[i].alignChildren();
            if ( !isLineBreak() && bounds.width<maxWidth)
                bounds.width = maxWidth;
        }
        // Highlighted views grow downward to the point where all floats are cleared.
        if (isHighlighted()) { // extend down to where all floats are cleared
            int currentHeight = bounds.y+bounds.height;
            int clearBelow = fm.clearBoth();
            if ( clearBelow>currentHeight )
                bounds.height+=clearBelow-currentHeight;
        }
        // Only right and bottom insets are added, because lines already start insets.left and
        // insets.top inside bounds.
        bounds.width += insets.right;
        bounds.height += insets.bottom;
        fm.clearY -= insets.right;
        if (fm.clearY<0) fm.clearY = 0;
        fm.clearOffset -= insets.left;
        if (fm.clearOffset<0) fm.clearOffset = 0;
        // Views that split text widen their bounds to the right edge of the farthest float they
        // placed.
        if ( canSplitText() && floats.length>0 ) {
            int maxWidth2 = bounds.x+bounds.width;
            for (int i=0; i<floats.length; i++) {
                Rectangle b = floats[i].getBounds();
                maxWidth2 = Math.max(maxWidth2, b.x+b.width);
            }
            int diff = maxWidth2-(bounds.x+bounds.width);
            if ( diff>0 )
                bounds.width += diff;
        }
        // Clears the per-pass references so finished views are not kept alive by this view.
        resetState();
        return bounds;
    }
    private final void placeFloat(int maxWidth, FloatManager fm, ViewNode v) {
        // Lays v out with a fresh FloatManager that shares enabled and floatBounds. Right floats
        // (flags 2) shift to the right edge: with maxWidth 180, rightHeight 20 and width 50 they
        // move by 110, and fm.clearY+50 is pushed on the right. All others are pushed on the left.
        FloatManager childFm = new FloatManager();
        childFm.enabled = fm.enabled;
        childFm.floatBounds = fm.floatBounds;
        int leftOffset = v.flags!=0 ? 0 : fm.leftHeight;
        Rectangle b = v.layout(lineX+leftOffset, lineY, availWidth, childFm);
        if ( v.flags==2 ) {
            int shiftBy = Math.max(0, maxWidth-fm.rightHeight-b.width);
            if ( shiftBy>0 )
                v.shift(shiftBy, 0, true);
            fm.pushRight(new IntPair(fm.clearY+b.width, b.y+b.height));
        } else
            fm.pushLeft(new IntPair(fm.clearOffset+b.width, b.y+b.height));
        availWidth = Math.max(0, maxWidth-fm.leftHeight-fm.rightHeight);
        registerFloat(v);
    }
    private final void finishLine(int maxWidth, FloatManager fm) {
        // Closes the current line and moves lineY down by its height. Floats queued in fm.floats
        // are then placed just below that line, left ones side by side from lineX and right ones
        // each shifted against the remaining width, with every placement narrowing the next. A
        // fresh line follows.
        currentLine.layout(maxWidth, availWidth, fm);
        lineY += currentLine.lineHeight;
        finishedLines.addElement(currentLine);
        int floatsLen = fm.floats.size();
        if ( floatsLen>0){
            int gx = lineX, avail=maxWidth;
            Vector left=new Vector(), right=new Vector();
            for ( Enumeration e =fm.floats.elements();e.hasMoreElements();){
                ViewNode n = (ViewNode)e.nextElement();
                if ( n.flags==0 )
                    left.addElement(n);
                else
                    right.addElement(n);
                registerFloat(n);
            }
            int startAvail = Math.max(0, avail-fm.rightHeight-fm.leftHeight);
            avail = startAvail;
            for(Enumeration e = left.elements();e.hasMoreElements();){
                ViewNode n   = (ViewNode)e.nextElement();
                FloatManager fm2 = new FloatManager();
                Rectangle b = n.layout(gx,lineY,avail, fm2);
                gx+=b.width;
                avail=Math.max(0,avail-b.width);
                IntPair t = new IntPair(b.width,  b.y+b.height);
                fm.pushLeft(t);
            }
            gx = lineX; avail = startAvail;
            for(Enumeration e = right.elements();e.hasMoreElements();){
                ViewNode n = (ViewNode)e.nextElement();
                FloatManager fm2 = new FloatManager();
                Rectangle b = n.layout(gx,lineY,avail, fm2);
                n.shift(Math.max(0,avail-b.width), 0, true);
                avail=Math.max(0,avail-b.width);
                IntPair t = new IntPair(b.width,  b.y+b.height);
                fm.pushRight(t);
            }
            fm.floats.removeAllElements();
        }
        int cl;
        // Float entries whose bottom is at or above lineY are dropped; for example a bottom of 120
        // with lineY 120 is popped, widening the next line.
        while ( fm.leftHeight>0 && lineY >= (cl = fm.getLeftBottom()) )
            fm.popLeft();
        while ( fm.rightHeight>0 && lineY >= (cl = fm.getRightBottom()) )
            fm.popRight();
        currentLine = createLine(lineX, lineY, maxWidth);
        lineWidth = 0; availWidth = Math.max(0, maxWidth-fm.leftHeight-fm.rightHeight);
    }
    protected void waitForLayout() throws InterruptedException {
        // Checks the interrupt flag before each child; an InterruptedException thrown by a child
        // is swallowed and waiting moves on to the next child.
        Thread th = Thread.currentThread();
        for (int i=0;i<children.length;i++) {
            if ( th.isInterrupted() )
                throw new InterruptedException();
            try {
                children[i].waitForLayout();
            } catch (InterruptedException tie) {
            }
        }
    }
    
    /* Locate the view that is responsible for the given offset. */
    protected ViewNode findAtOffset(int offset) {
        // Views on lines are searched first. Otherwise this view answers when the offset lies
        // within the inclusive range from currentStartIndex to currentStartIndex+currentEndIndex,
        // for example 10 to 15 for start 10 and end 5.
        for (int i=0; i<lines.length; i++) {
            ViewNode [] children = lines[i].getChildren();
            for (int j=0; j<children.length; j++) {
                ViewNode n = children[j].findAtOffset(offset);
                if ( n != null )
                    return n;
            }
        }
        // check for container
        if ( element.currentEndIndex>0 ) {
            if ( offset >= element.currentStartIndex && 
                 offset <= element.currentStartIndex+element.currentEndIndex ) {
                return this;
            }
        }
        return null;
    }
    
    protected void shift(int xOffset, int yOffset, boolean translateFloats) {
        // Floats move only when translateFloats is set and their x lies within this view's
        // horizontal span, measured before bounds are moved.
        for (int i=0; i<lines.length; i++) 
            lines[i].shiftBy(xOffset, yOffset, translateFloats);
        if ( translateFloats ) {
            Rectangle r = getBounds();
            for (int i=0; i<floats.length; i++) {
                Rectangle b2 = floats[i].getBounds();
                if ( b2.x>=r.x && b2.x<=r.x+r.width )
                    floats[i].shift(xOffset, yOffset, translateFloats);
            }
        }
        bounds.x += xOffset;
        bounds.y += yOffset;
    }        
    
    /* Places the floats of each line again and moves the following
     * lines down by the space they take. @return growth in height.
     */
    protected int getOffset(FloatManager fm) {
        // Each line places its floats again, and any height a line gains pushes every later line
        // down by the same amount. Returns how much the bounds grew in height.
        fm.adjustBounds(getBounds().y);
        Rectangle r = new Rectangle(bounds);
        for (int i=0; i<lines.length; i++) {
            int n = lines[i].placeFloats(fm);
            if ( n > 0 && i!=lines.length-1 ) 
                for (int j=i+1; j<lines.length; j++)
                    lines[j].shiftBy(0, n, true);
        }
        for (int i=0; i<lines.length; i++)
            bounds.add(lines[i].bounds);        
        return bounds.height-r.height;
    }    
    
    public void paint(Graphics g, Rectangle bounds) {
        // Only lines that intersect the dirty area have their children painted.
        if ( !this.bounds.intersects(bounds) )
            return;
        int n = lines.length;
        if ( n == 0 )
            return;
        for (int i=0; i<n; i++) {
            if ( lines[i].bounds.intersects(bounds) ) {
                ViewNode [] children = lines[i].getChildren();
                for (int j=0; j<children.length; j++)
                    children[j].paint(g, bounds);
            }
        }
    }
    protected void paintFocusRect(Graphics g, Rectangle dirty) {
        if ( !bounds.intersects(dirty) )
            return;
        // A selected element gets a black dotted rectangle around its bounds, and children on
        // intersecting lines then draw their own focus.
        if ( element.selected ) {
            g.setColor(Color.black);
            UtilBase.drawDottedRectangle(g, bounds.x, bounds.y, bounds.width, bounds.height);			
        }
        for (int i=0; i<lines.length; i++) {
            if ( lines[i].bounds.intersects(dirty) ) {
                ViewNode [] children = lines[i].getChildren();
                for (int j=0; j<children.length; j++)
                    children[j].paintFocusRect(g, dirty);
            }
        }
    }

    protected LinkChecker hitTest(int x, int y) {
        // Outside the bounds this returns null. Inside, line children containing the point are
        // asked first, and when none gives a result this view itself is returned wrapped in a
        // LinkChecker.
        LinkChecker result = null;
        Rectangle r = getBounds();
        if ( r.contains(x, y) ) {
            for (int i=0; i<lines.length; i++) {
                ViewNode [] children = lines[i].getChildren();
                for (int j=0; j<children.length; j++) {
                    if ( children[j].contains2(x, y) ) {
                        if ( (result = children[j].hitTest(x, y)) != null )
                            break;
                    }
                }
            }
            if ( result == null ) // no children hit, we are it
                result = new LinkChecker(this);
        }
        return result;
    }
}
