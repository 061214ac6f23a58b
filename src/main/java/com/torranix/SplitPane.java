package com.torranix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * A container class that divides the allocated screen area into
 * two discrete components. The user can configure splitter bar properties,
 * decide on the desired orientation (horizontal/vertical) of the split panes
 * and control the minimum size of each half of the SplitPane object -
 * the SplitPane class does the resizing nearly automatically. This container
 * does not provide scroll bars, support for pop-up menus or use the
 * layout manager.
 * All default settings empower the user (at run-time), so come programmatic
 * action is required to lock some elements
 * SplitPane class fires PropertyChange events each time any of its
 * configurable properties modifies its state.
 */
public class SplitPane extends Panel  {
    
        //public constants;
        //split type definitions;
    /**
     * Vertical split of the SplitPane
     */
    public static String verticalSplit = "Vertical split";
    
        // boundaries of the splitter gap, border and their widths;
    private static int maxBorderWidth = 15;
    /**
     * Border width bounds. computeBorderWidth throws unless minBorderWidth is at most 1 and
     * maxBorderWidth is positive.
     */
    private static int minBorderWidth = 1;
    
    /**
     * Gap width bounds. computeGapWidth throws unless minGapWidth is at most 1 and maxGapWidth is
     * positive.
     */
    private static int maxGapWidth = 15;
    private static int minGapWidth = 1;
    
        //minimum width and height of the complete SplitPane object;
    private static int minimumWidth = 45;
    /**
     * Floor for the pane size. setSize, doLayout and getMinimumSize all clamp to this pair, so no
     * caller can make the pane smaller than 45 by 20.
     */
    private static int minimumHeight = 20;

        //internal widgets elements (provide support for direct manipulation);
    private Vector components = new Vector();

    /**
     * Placeholders hold a half's slot while no real component fills it. They are recognised by the
     * names set in the constructor, not by identity.
     */
    private Panel firstPlaceholder =  new Panel();
    private Panel secondPlaceholder = new Panel();
    /**
     * Both halves start as placeholders. paint and setSize call setBounds on these fields without
     * a null check, so they must never be left null while a split type is active.
     */
    private Component firstPart = firstPlaceholder;
    private Component secondPart = secondPlaceholder;
     
        //grouping of the visual elements;
    
        // visual elements exposed to API:
    private String splitType = horizontalSplit;
    
    /**
     * Thickness of the divider in pixels. Layout code uses gapWidth/2 on each side of the split
     * point, so a gap of 5 takes 2 pixels before the point and 3 after.
     */
    private int gapWidth = 5;
    private Color gapColor = Color.lightGray;
    private boolean gapMovable = true;
    private boolean gapVisible = true;
    
    /**
     * Fraction of the pane's height (horizontal split) or width (vertical split) where the
     * divider's centre sits. setSplitScale keeps it between the two part minimums.
     */
    private float splitScale = 0.5f;
    /**
     * Pixel minimums for the halves. setSplitType clamps them to the space available, and
     * constrainPosition and setSplitScale keep the divider from crossing them.
     */
    private int firstPartMinimum = 0;
    private int secondPartMinimum = 0;
    
    /**
     * When false, the border takes no space. Every layout formula then treats its width as 0.
     */
    private boolean borderVisible = true;
    private int borderWidth = 5;
    private Color borderColor = Color.lightGray;
    /**
     * Drives both the bevelled border in paint and the look of the divider passed to
     * gap.configure.
     */
    private boolean effect3D = true;
    
        // elements for direct manipulation;
    private SplitBar gap = new SplitBar();
    /**
     * Gray panel that follows the mouse while the divider is dragged. It is added as child 0 only
     * for the duration of a drag and removed in finishDrag.
     */
    private Panel dragShadow = new Panel();

    /**
     * Bound property events are fired through this helper. Its source is this pane.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
        
    /**
     * Constructs new empty SplitPane object
     */
    public SplitPane() {
        // This routes through the overridden setSize, which lays out the two placeholder halves at
        // once. That works because firstPart and secondPart are initialised in field declarations
        // before the constructor body runs.
        setSize(200,100);
        // Absolute positioning. The overridden setLayout forces null anyway, and child bounds are
        // set by setSize and paint.
        setLayout(null);

        // The divider starts draggable to match gapMovable. lockGap is the only path that turns it
        // off.
        gap.setActive(gapMovable);
        gap.setLabel(splitType);

        dragShadow.setBackground(Color.gray);
        dragShadow.setVisible(false);

        // The default cursor is fetched but not used further.
        Cursor c = Cursor.getDefaultCursor();
        
        // These names are the markers the add and remove overloads test for. Any component given
        // the same name is treated as a placeholder and bypasses the two-part bookkeeping.
        firstPlaceholder.setName("inner_sp_0001");
        secondPlaceholder.setName("inner_sp_0002");
        
    }
    
    /**
     * Appends the specified component to the SplitPane object.
     * SplitPane container is restricted to contain two components.
     * Placeholder components are added as the first and/or second part
     * if only one component is added to the SplitPane object.
     * This should be the first method called on the newly created and
     * configured SplitPane object (calls to other methods are not mandatory).
     * @param inComp - the component to be added
     * @return The component added to this SplitPane
     * @see addPropertyChangeListener 
     */
    public Component add(Component inComp) {
        // Internal widgets go straight into the AWT container, without taking a half's slot or
        // firing an event.
        if ( (inComp == gap) || (inComp == dragShadow) ) {
            super.add(inComp);
            return inComp;
        }

        // getName is called on every incoming component. A component whose name is null makes this
        // String constructor throw NullPointerException.
        String tag = new String(inComp.getName());

        // Placeholders are added as plain children. This branch also stops re-entry from
        // setSplitType, which calls add on parts that are not yet parented.
        if ( tag.equals("inner_sp_0001") || 
             tag.equals("inner_sp_0002")  ) {
            super.add(inComp);
            return inComp;
        }

            // to inform listeners the first part got changed;
        Component temp = firstPart;
        
            // to inform listeners the second part got changed;
        Component temp2 = secondPart;
        
        // Fill order is first slot, then second slot. A slot counts as empty when it is null or
        // still holds its placeholder. When both are filled, the component is ignored and returned
        // as is.
        if (firstPart == null) {
            // Adding a real component to a pane in no-split mode switches it to a horizontal
            // split.
            if (splitType.equals(SplitPane.noSplit)) {
                //no components at all, so set split type;
                setSplitType(SplitPane.horizontalSplit);
            }
            // remove(null) on java.awt.Container is expected to throw NullPointerException, so
            // this null-first branch does not reach the assignment as written.
            remove(firstPart);
            firstPart = inComp;
            super.add(inComp);
            repaint();

            changeSupport.firePropertyChange("firstPart", temp, firstPart);

            return inComp;
        }

        if (firstPart.getName().equals("inner_sp_0001")) {
            if (splitType.equals(SplitPane.noSplit)) {
                //no components at all, so set split type;
                setSplitType(SplitPane.horizontalSplit);
            }
            // The new component takes over the placeholder's bounds. It is shown in place at once
            // instead of waiting for the next layout pass.
            inComp.setBounds(firstPart.getBounds());
            remove(firstPart);
            
            firstPart = inComp;
            super.add(inComp);
            repaint();

            // Listeners receive the placeholder as the old value, never null, when the first real
            // component arrives.
            changeSupport.firePropertyChange("firstPart", temp, firstPart);
            return inComp;
        }
        
        if (secondPart == null) {
            if (splitType.equals(SplitPane.noSplit)) {
                //no components at all, so set split type;
                setSplitType(SplitPane.horizontalSplit);
            }
            remove(secondPart);

            secondPart = inComp;
            super.add(inComp);
            repaint();

            changeSupport.firePropertyChange("secondPart", temp2, secondPart);
            return inComp;
        }

        // The second slot is filled only after the first already holds a real component.
        if (secondPart.getName().equals("inner_sp_0002")) {
            if (splitType.equals(SplitPane.noSplit)) {
                //no components at all, so set split type;
                setSplitType(SplitPane.horizontalSplit);
            }

            inComp.setBounds(secondPart.getBounds());
            remove(secondPart);
            
            secondPart = inComp;
            super.add(inComp);
            repaint();

            changeSupport.firePropertyChange("secondPart", temp2, secondPart);
            return inComp;
        }
        
        // Both halves are occupied. The component is not added, and no event is fired.
        return inComp;
    }

    /**
     * Inserts the specified component to the SplitPane object at the
     * given position.
     * SplitPane container is restricted to contain two components.
     * Placeholder components are added as the first and/or second part
     * if only one component is added to the SplitPane object.
     * @param inComp - the component to be added
     * @return The component added to this SplitPane
     */
    public Component add(Component inComp, int _index) {
        // Same slot logic as add(Component). The index is passed to the AWT container only to
        // order children, so z-order can change but the slot chosen cannot.
        if ( (inComp == gap) || (inComp == dragShadow) ) {
            super.add(inComp, _index);
            return inComp;
        }

        String tag = new String(inComp.getName());

        if ( tag.equals("inner_sp_0001") || 
             tag.equals("inner_sp_0002")  ) {
            super.add(inComp, _index);
            return inComp;
        }
        
        // to inform listeners the first part got changed;
        Component temp = firstPart;
        
            // to inform listeners the second part got changed;
        Component temp2 = secondPart;
        
        if (firstPart == null) {
            if (splitType.equals(SplitPane.noSplit)) {
                //no components at all, so set split type;
                this.setSplitType(SplitPane.horizontalSplit);
            }
            
            remove(firstPart);
            firstPart = inComp;
            super.add(inComp, _index);
            repaint();
        
            changeSupport.firePropertyChange("firstPart", temp, firstPart);
            return inComp;
        }

        if (firstPart.getName().equals("inner_sp_0001")) {
            if (splitType.equals(SplitPane.noSplit)) {
                //no components at all, so set split type;
                this.setSplitType(SplitPane.horizontalSplit);
            }
            
            inComp.setBounds(firstPart.getBounds());
            remove(firstPart);
            
            firstPart = inComp;
            // Unlike add(Component), this branch does not repaint after replacing the first
            // placeholder.
            super.add(inComp, _index);
         
            changeSupport.firePropertyChange("firstPart", temp, firstPart);
            return inComp;
        }
        
        if (secondPart == null) {
            if (splitType.equals(SplitPane.noSplit)) {
                //no components at all, so set split type;
                this.setSplitType(SplitPane.horizontalSplit);
            }
            
            remove(secondPart);
            secondPart = inComp;
            super.add(inComp, _index);
            repaint();

            changeSupport.firePropertyChange("secondPart", temp2, secondPart);
            return inComp;
        }

        if (secondPart.getName().equals("inner_sp_0002")) {
            if (splitType.equals(SplitPane.noSplit)) {
                //no components at all, so set split type;
                this.setSplitType(SplitPane.horizontalSplit);
            }
            
            inComp.setBounds(secondPart.getBounds());
            remove(secondPart);
            
            secondPart = inComp;
            // No repaint here either. The new part stays at the placeholder's bounds until the
            // next paint or setSize.
            super.add(inComp, _index);
            
            changeSupport.firePropertyChange("secondPart", temp2, secondPart);
            return inComp;
        }
        
        return inComp;
    }
    
    /**
     * Appends the specified component to the SplitPane object.
     * SplitPane container is restricted to contain two components.
     * Placeholder components are added as the first and/or second part
     * if only one component is added to the SplitPane object.
     * @param constraints is ignored;
     */
    public void add(Component comp, Object constraints) {
        // Constraints are passed through to Container unchanged, but the layout is always null, so
        // they have no effect.
        if ( (comp == gap) || (comp == dragShadow) ) {
            super.add(comp, constraints);
            return;
        }

        String tag = new String(comp.getName());

        if ( tag.equals("inner_sp_0001") || 
             tag.equals("inner_sp_0002")  ) {
            super.add(comp, constraints);
            return;
        }
        
        // to inform listeners the first part got changed;
        Component temp = firstPart;
        
            // to inform listeners the second part got changed;
        Component temp2 = secondPart;
        
        // Unlike the other overloads, this null branch skips remove(firstPart) and assigns the
        // slot directly.
        if (firstPart == null) {
            if (this.splitType.equals(SplitPane.noSplit)) {
                // no components at all, so set split type;
                this.setSplitType(SplitPane.horizontalSplit);
            }
            
            firstPart = comp;
            super.add(comp, constraints);
            repaint();
        
            changeSupport.firePropertyChange("firstPart", temp, firstPart);
            return;
        }

        if (firstPart.getName().equals("inner_sp_0001")) {
            if (this.splitType.equals(SplitPane.noSplit)) {
                // no components at all, so set split type;
                this.setSplitType(SplitPane.horizontalSplit);
            }
            
            comp.setBounds(firstPart.getBounds());
            remove(firstPart);

            firstPart = comp;
            super.add(comp, constraints);

            repaint();

            changeSupport.firePropertyChange("firstPart", temp, firstPart);
            return;
        }
        
        if (secondPart == null) {
            if (this.splitType.equals(SplitPane.noSplit)) {
                // no components at all, so set split type;
                this.setSplitType(SplitPane.horizontalSplit);
            }
            
            remove(secondPart);

            secondPart = comp;
            super.add(comp, constraints);
            repaint();

            changeSupport.firePropertyChange("secondPart", temp2, secondPart);
            return;
        }

        if (secondPart.getName().equals("inner_sp_0002")) {
            if (this.splitType.equals(SplitPane.noSplit)) {
                // no components at all, so set split type;
                this.setSplitType(SplitPane.horizontalSplit);
            }
            
            comp.setBounds(secondPart.getBounds());
            remove(secondPart);

            secondPart = comp;
            super.add(comp, constraints);
            repaint();

            changeSupport.firePropertyChange("secondPart", temp2, secondPart);
            return;
        }
    }
    
    /**
     * Adds the PropertyChangeListener to its list of listeners if not present.
     * PropertyChangeListener will then receive notifications of bound
     * property changes. For the list of properties supported by SplitPane
     * object have a look at set-related methods of the SplitPane calss.
     * If the listener is invoked with a null property, then it should be
     * assumed that multiple bound properties may have changed.
     * Note: this method is not synchronized, it assumes making modifications on
     * external thread (from thread other than awt thread).
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Registration goes straight to PropertyChangeSupport. Adding the same listener twice
        // makes it receive each event twice.
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Prepares a split event for each registered entry after a split
     * scale change
     */
    private void fireSplitEvent() {
        // Iterates over a copy of components, so listeners can change the registry during
        // dispatch. Each pass builds the sizes of both halves, substituting 0 by 0 for a null
        // half, and a SplitPaneEvent.
        Vector current;
        
        // The lock is taken on a freshly created Vector that no other thread can see.
        synchronized(current = new Vector() ) {
            current = (Vector) components.clone();
        }

        for(int i=0; i<current.size(); i++) {
            Dimension firstSize;
            Dimension secondSize;

            if (firstPart != null) {
                firstSize = firstPart.getSize();
            } else {
                firstSize = new Dimension(0,0);
            }

            if (secondPart != null) {
                secondSize = secondPart.getSize();
            } else {
                secondSize = new Dimension(0,0);
            }

            SplitPaneEvent spe = new SplitPaneEvent(this);

            // The entry is read, but nothing is invoked on it, and the event built above goes no
            // further.
            current.elementAt(i);
            
        }
    }

    /**
     * Updates the size of this SplitPane object before showing it up
     * on screen.
     */
    public void doLayout() {
        // Grows the current size up to the 45 by 20 floor before AWT lays out children. With a
        // null layout, super.doLayout positions nothing.
        Dimension minSize = new Dimension(this.getSize());
        
        if (minimumWidth > minSize.width) {
            minSize.width = minimumWidth;
        }
        
        if (minimumHeight > minSize.height) {
            minSize.height = minimumHeight;
        }

        this.setSize(minSize);
        super.doLayout();
    }
    
    /**
     * Gets the first part of the SplitPane object. If the first part is null
     * (not present) the placeholder component is returned;
     */
    public final Component getFirstPart() {
        // The constructor, add and remove leave a placeholder in this slot, so callers normally
        // get the placeholder rather than null when no component is present.
        return firstPart;
    }
    
    /**
     * Gets the mimimum size of the SplitPane needed to show the
     * complete view of the owned split panes and divider(border+gap)
     */
    public Dimension getMinimumSize() {
        // Always the static floor, independent of borders, gap or part minimums.
        return new Dimension( SplitPane.minimumWidth,
                              SplitPane.minimumHeight);
    }

    /**
     * Gets the second part of the SplitPane object. If the second part is null
     * (not present) the placeholder component is returned;
     */
    public final Component getSecondPart() {
        return secondPart;
    }

    /**
     * Allows to draw a gray-filled rectangle (drag shadow) representing
     * the current position of the splitter bar. This method is called if
     * and only if the user presses and holds down the primary mouse button
     * over the split bar and then does drag it.
     */
    protected final void dragDivider(MouseEvent e) {
        // Only drags that start on the divider move the shadow.
        if (e.getSource().equals(gap)) {
            // The shadow is added at index 0 so it is the topmost child and paints over both
            // halves.
            if ( dragShadow.getParent() != this) {
                this.add(dragShadow, 0);
            }

            // The mouse position is converted from divider-relative to pane coordinates, and then
            // clamped. For example, a divider at y=48 with the mouse at e.getY()=10 asks for 58.
            // With border 5, firstPartMinimum 0 and a pane 100 high, that stays 58 unless it
            // passes 100-0-5-5=90.
            if (splitType.equals(SplitPane.horizontalSplit)) {
                int currY = constrainPosition(gap.getLocation().y + e.getY());
                dragShadow.setLocation(gap.getLocation().x, currY);
            } else {
                int currX = constrainPosition(gap.getLocation().x + e.getX());
                dragShadow.setLocation(currX, gap.getLocation().y);
            }
        
            if (dragShadow.isVisible() == false) {
                dragShadow.setVisible(true);
            }
        }
    }

    /**
     * Moves the divider(gap) to the specified position and hids
     * the shodow
     */
    protected final void finishDrag() {
    
        // drag finished, recompute layout parameters;
        if (splitType.equals(SplitPane.verticalSplit)) {
            // The shadow's left edge plus half the gap gives the divider's centre, the inverse of
            // gapX = width*scale - gapWidth/2 in paint. For example, x=98 with gap 5 in a pane 200
            // wide gives (98+2)/200 = 0.5.
            setSplitScale((dragShadow.getLocation().x + gapWidth/2)
                            /(float)(getSize().width));
        } else {
            setSplitScale((dragShadow.getLocation().y + gapWidth/2)
                            /(float)(getSize().height));
        }
        
        // The shadow is hidden and detached, so dragDivider re-adds it on the next drag.
        dragShadow.setVisible(false);
        this.remove(dragShadow);
        
        // This fires a second time when setSplitScale already fired for a change above 0.01.
        fireSplitEvent();
    }
    
    /**
     * Computes the minimum and maximum possible (or allowed) position of
     * the gap
     */
    private int constrainPosition(int currPos) {
        // Valid range for the divider's leading edge in pane coordinates. The lower bound is
        // border plus firstPartMinimum. The upper bound is size minus secondPartMinimum, border
        // and gap. For example, in a pane 200 wide with border 5, gap 5 and both minimums 20, the
        // range is 25 to 170. The lower bound wins when the two cross.
        int border;
        if (borderVisible) {
            border = borderWidth;
        } else {
            border = 0;
        }
        int newCurrPos = currPos;

        if (currPos < firstPartMinimum + border) {
            newCurrPos = firstPartMinimum + border;
        } else {
            // No-split mode falls into the height branch.
            if (splitType.equals(SplitPane.verticalSplit)){
                    if (currPos > 
                        getSize().width -
                        secondPartMinimum -
                        border -
                        gapWidth) {
                        newCurrPos = getSize().width -
                                  secondPartMinimum -
                                  border -     
                                  gapWidth;
                    }
            } else {
                if (currPos > 
                    getSize().height - 
                    secondPartMinimum -
                    border -
                    gapWidth) {
                    newCurrPos = getSize().height - 
                              secondPartMinimum -
                              border -
                              gapWidth;
                }
            }
        }
        return newCurrPos;
    }

    /**
     * Overriden paint method of the SplitPane class - repaints (redraws)
     * the SplitPane object and all its owned components
     */
    public void paint(java.awt.Graphics g) {
        // Children are positioned here on every paint as well as in setSize. Changes to split
        // type, scale or widths therefore take effect on the next repaint without a separate
        // layout pass.
        int width = this.getSize().width;
        int height = this.getSize().height;
        int lineWidth = borderWidth;
        int gapTicksWidth = gapWidth;
    
        if (borderVisible) {
            Color baseColor = borderColor;
            Color outerLight = baseColor;
            Color outerDark = baseColor;
            Color innerLight = baseColor;
            Color innerDark = baseColor;

            // For the 3D effect, four shades are derived from one base. Outer light is brighter
            // twice, inner light brighter once, outer dark darker once and inner dark darker
            // twice. This gives a raised outer rim and a sunken inner edge.
            if (effect3D) {
                innerLight = baseColor.brighter();
                outerDark = baseColor.darker();
                outerLight = innerLight.brighter();
                innerDark = outerDark.darker();
            }

            // Draw border (external) highlighted areas;
            g.setColor(outerLight);
            g.drawLine(0, 0, width - 1, 0);
            g.drawLine(0, 0, 0, height - 1);
    
            g.setColor(innerLight);
            g.drawLine(1, 1, width - 2, 1);
            g.drawLine(1, 1, 1, height - 2);
    
            g.setColor(outerDark);
            g.drawLine(width - 1, 0, width - 1, height - 1);
            g.drawLine(0, height - 1, width - 1, height - 1);
    
            g.setColor(innerDark);
            g.drawLine(width - 2, 1, width - 2, height - 2);
            g.drawLine(1, height - 2, width - 2, height - 2);
            
            // Draw the out-of-paneledge area;
            g.setColor(baseColor);
            // The whole frame band is filled, and then the inner rectangle is cleared to the
            // background below.
            g.fillRect(2, 2, width - 4, height - 4);
            
            // Clear the paneledge area;
            g.setColor(getBackground());
            // lineWidth << 1 is twice the border, one per side. For example, with border 5 in a
            // 200 by 100 pane, the cleared area is 190 by 90 at (5,5).
            g.fillRect(lineWidth, lineWidth, 
                    width - (lineWidth << 1), 
                    height - (lineWidth << 1));
            
            // Draw panel edge (internal) highlighted areas;
            g.setColor(outerDark);
            // The inner bevel is drawn two pixels into the border band. With a border width under
            // 2, these coordinates go negative and are clipped.
            g.drawLine(lineWidth - 2, lineWidth - 2,
                    width - lineWidth + 1, lineWidth - 2);
            g.drawLine(lineWidth - 2, lineWidth - 2,
                    lineWidth - 2, height - lineWidth + 1);
    
            g.setColor(innerDark);
            g.drawLine(lineWidth - 1, lineWidth - 1,
                    width - lineWidth, lineWidth - 1);
            g.drawLine(lineWidth - 1, lineWidth - 1,
                    lineWidth - 1, height - lineWidth);
    
            g.setColor(outerLight);
            g.drawLine(lineWidth - 1, height - lineWidth,
                    width - lineWidth, height - lineWidth);
            g.drawLine(width - lineWidth, lineWidth - 1,
                    width - lineWidth, height - lineWidth);
    
            g.setColor(innerLight);
            g.drawLine(lineWidth - 2, height - lineWidth + 1,
                    width - lineWidth + 1, height - lineWidth + 1);
            g.drawLine(width - lineWidth + 1, lineWidth - 2,
                    width - lineWidth + 1, height - lineWidth + 1);
        }
        
        // The border may take no space even though borderWidth is unchanged. The layout below uses
        // the local value only.
        if (!borderVisible) {
            lineWidth = 0;
        }

        if (!gapVisible) {
            gapTicksWidth = 0;
        }

        // The first half ends where the divider begins. For example, width 200, scale 0.5 and gap
        // 5 give perfectWidth 100-2=98. The first half is 5..98, the divider is 98..103 and the
        // second half runs from 103 for 200-98-5-5=92 pixels. In no-split mode neither branch
        // runs, so the parts keep their previous bounds.
        if (splitType.equals(verticalSplit)) {
            int perfectWidth = (int)(width * splitScale)
                                 - (gapTicksWidth/2);
            firstPart.setBounds(lineWidth,
                                lineWidth,
                                perfectWidth - lineWidth,
                                height - (lineWidth << 1));
            secondPart.setBounds(perfectWidth + gapTicksWidth,
                                 lineWidth,
                                 width - perfectWidth - gapTicksWidth - lineWidth,
                                 height - (lineWidth << 1));
        } else if (splitType.equals(horizontalSplit)) {
            int perfectHeight = (int)(height * splitScale)
                                    - (gapTicksWidth/2);
            firstPart.setBounds(lineWidth,
                                lineWidth,
                                width - (lineWidth << 1),
                                perfectHeight - lineWidth);
            secondPart.setBounds(lineWidth,
                                 perfectHeight + gapTicksWidth,
                                 width - (lineWidth << 1),
                                 height - perfectHeight - gapTicksWidth - lineWidth);
        }
            
        // embedding of the gap is needed;
        if ( (!(splitType.equals(SplitPane.noSplit))) && (gapVisible) ) {
            // Local gapWidth shadows the field. Only its cross dimension changes per orientation,
            // while this.gapWidth is still the divider's thickness.
            int gapX, gapY, gapWidth, gapHeight;

            gapWidth = this.gapWidth;
            gapHeight = this.gapWidth;
                        
            int border;
            if (borderVisible) {
                border = borderWidth;
            } else {
                border = 0;
            }
            
            if (splitType.equals(verticalSplit)) {
                gapHeight = this.getSize().height - (border<<1);
                gapX = (int)(this.getSize().width*splitScale) - this.gapWidth/2;
                gapY = border;
            } else {
                gapWidth = this.getSize().width - (border<<1);
                gapX = border;
                gapY = (int)(this.getSize().height * splitScale) - this.gapWidth/2;
            }
            Dimension gapSize = new Dimension(gapWidth, gapHeight);

            gap.setBounds(gapX, gapY, gapWidth, gapHeight);
            gap.configure(splitType, effect3D, gapColor);
            // The divider is attached lazily, the first time paint needs it.
            if ( gap.getParent() != this) {
                this.add(gap);
            }
            // The drag shadow is kept at the divider's size and place, so a drag starts exactly on
            // top of it.
            dragShadow.setSize(gap.getSize());
            dragShadow.setLocation(gap.getLocation());
            
        } else {
            ( (Container) this).remove(gap);
        }

        // draws all other components;
        super.paint(g);
    }

    /**
     * Removes the component at the specified index from the SplitPane object.
     * @param _index - index of the component to be removed
     */
    public void remove(int _index) {
        // getComponent throws ArrayIndexOutOfBoundsException for an invalid index rather than
        // returning null. The null check below does not cover that case.
        Component outComp = this.getComponent(_index);

        if (outComp == null) return;
        
        
        if (outComp.equals(gap) || (outComp.equals(dragShadow))) {
            super.remove(_index);
            return;
        }
    
        // When the real first part is removed, a real second part is promoted into the first slot
        // and the second slot reverts to its placeholder. The halves stay packed, with no real
        // component behind an empty first slot.
        if (outComp.equals(firstPart)) {
            super.remove(_index);
            
            // A placeholder leaving the container keeps its place in firstPart. This is how
            // placeholders are swapped out in add without disturbing the slot.
            if (outComp.getName().equals("inner_sp_0001")) {
                return;
            }
            
            if (secondPart != null) {
                if (!secondPart.getName().equals("inner_sp_0002")) {
                    firstPart = secondPart;
                    secondPart = secondPlaceholder;
                    
                    ( (Container) this).repaint();
                    return;
                }
                // The second slot is still a placeholder, so the first slot simply reverts to its
                // own placeholder.
                firstPart = firstPlaceholder;
                return;
            }
            
            firstPart = firstPlaceholder;
            return;
        
        } else if (outComp.equals(secondPart)) {
                super.remove(_index);
                // The slot reverts only when a real second part is removed. No event is fired for
                // either slot in this method.
                if (!outComp.getName().equals("inner_sp_0002")) {
                    secondPart = secondPlaceholder;
                    return;
                }
        }
        
        return;
    }

    /**
     * Removes the PropertyChangeListener to its list of listeners 
     * if present.
     * Note: this method is not synchronized, it assumes making 
     * modifications on external thread (from thread other than awt thread).
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Allows the user to define a desired border color. This method works as
     * a compensation for the lack of support for the <code>Color</code> class
     * in the JavaBeans specification.
     * This method does not check if border parameters are valid, it rather
     * ONLY allows to store user-defined border color.
     */
    public final void setBorderColor(Color borderColor) {
        // The reference is stored as given, with no null check. With null, paint would fail when
        // deriving 3D shades.
        Color temp = this.borderColor;
        this.borderColor = borderColor;
        this.repaint();
        changeSupport.firePropertyChange("borderColor", temp, borderColor);
    }
    
    /**
     * Computes border width.
     * Both max/mim values of the border width can be modified in the 
     * SplitPane class source file.
     * Default maximum (allowed) border width is 15.
     * Default minimum (allowed) border width is 1.
     * Method that computes border width takes into account the actual size
     * of the current SplitPane object and also the minimum/maximum sizes of 
     * all internal panels of the split pane object.
     * Currently, the user has no way to precisely configure border width 
     * property (except changing max/min border width vars) - this 
     * property is hardcoded and cannot be changed at run-time.
     * The split point (the point where user can grab the divider and drag
     * one of the panels).
     */
    public final void computeBorderWidth() {
        // The old value is kept to report the change afterwards.
        Integer temp = new Integer(borderWidth);

        // Validates the static bounds, not an argument. It can only fail when the static limits
        // themselves are out of range.
        if ( (minBorderWidth > 1) || (maxBorderWidth <= 0)) {
            throw new IllegalArgumentException("attempt to set illegal border width");
        }

        int recomputedMin;
        
        // Half of the space left after the part minimums and gap is the most a border on each side
        // could use. It is also capped by half the cross dimension. For example, width 200, height
        // 100, minimums 0 and gap 5 give (200-5)/2=97, capped at 50.
        if (splitType.equals(verticalSplit)) {
            recomputedMin = (getSize().width -
                                firstPartMinimum -
                                secondPartMinimum -
                                (gapVisible ? gapWidth : 0) ) / 2;
            int halfWidth = getSize().height / 2;
            if (recomputedMin > halfWidth) recomputedMin = halfWidth;
        } else {
            if (splitType.equals(horizontalSplit)) {
                recomputedMin = (getSize().height -
                                    firstPartMinimum -
                                    secondPartMinimum -
                                    (gapVisible ? gapWidth : 0) ) / 2;
                int halfHeight = getSize().width / 2;
                if (recomputedMin > halfHeight) recomputedMin = halfHeight;
            } else {
                // No-split mode uses half of the smaller side.
                if (getSize().width > getSize().height) {
                        recomputedMin = getSize().height / 2;
                } else {
                    recomputedMin = getSize().width / 2;
                }
            }
        }
        
        if (recomputedMin > maxBorderWidth) {
            recomputedMin = maxBorderWidth;
        }
            
        // A non-positive result is stored as is. Otherwise the border falls back to
        // minBorderWidth, so a positive result never becomes the new width.
        if (recomputedMin <= 0) {
            borderWidth = recomputedMin;
        } else {
            borderWidth = minBorderWidth;
        }

        this.repaint();
        changeSupport.firePropertyChange( 
                                "borderWidth", temp, new Integer(borderWidth));
    }
    
    /**
     * Cuts off the 3D appearance of the divider (gap).
     */
    public final void disableEffect3D() {
        // The divider's look is only updated when paint calls gap.configure, which the repaint
        // triggers.
        Boolean temp = new Boolean(effect3D);
        effect3D = false;
        this.repaint();
        changeSupport.firePropertyChange("effect3D", temp, new Boolean(effect3D));
    }
    
    /**
     * Allows the user to define a desired gap color. This method works as
     * a compensation for the lack of support for the <code>Color</code> class
     * in the JavaBeans specification.
     * This method does not check if gap parameters are valid, i.e. if the 
     * specified color belongs to the valid color range, etc. -
     * it rather ONLY allows to store user-defined gap color.
     */
    public final void setGapColor(Color gapColor) {
        Color temp = this.gapColor;
        this.gapColor = gapColor;
        this.repaint();
        changeSupport.firePropertyChange("gapColor", temp, this.gapColor);
    }

    /**
     * Makes gap impossible to drag
     */
    public final void lockGap() {
        // The call is idempotent. An already locked gap fires no event. No method shown here
        // unlocks it again.
        if (!gapMovable) {
            return;
        }
        Boolean temp = new Boolean(gapMovable);
        gapMovable = false;
        gap.setActive(false);
        changeSupport.firePropertyChange("gapMovable", temp, new Boolean(gapMovable));
    }
    
    /**
     * Recomputes and sets gap width.
     * Default gap width range is from 1 to 15, but this range is hardcoded in
     * the SplitPane source file - have a look at it static members list.
     * Method that computes gap width takes into account:
     * the actual size of the current SplitPane object,
     * the minimum/maximum size of all inner panels of the split pane object,
     * border width and border on/off flag,
     * minimum and maximum possible (accepted) gap width.
     * The range of allowed gap width can be stored in static members of
     * the SplitPane class.
     * The user does have no direct access to this property - it is hardcoded
     * and cannot be changed at run-time.
     */
    public final void computeGapWidth() {
        Integer temp = new Integer(gapWidth);

        // Same static-bounds guard as computeBorderWidth.
        if ( (minGapWidth > 1) || (maxGapWidth <= 0)) {
            throw new IllegalArgumentException("attempt to set illegal gap width");
        }

        int recomputedWidth;
        // Space along the split axis after the part minimums and both borders. For example, a
        // horizontal pane 100 high with border 5 and minimums 0 leaves 90, capped to maxGapWidth
        // 15.
        if (splitType.equals(horizontalSplit)) {
            recomputedWidth = getSize().height - 
                             firstPartMinimum -
                             secondPartMinimum - 
                             (borderVisible ? borderWidth<<1 : 0);
        } else {
            if (splitType.equals(verticalSplit)) {
                recomputedWidth = getSize().width - 
                                 firstPartMinimum -
                                 secondPartMinimum - 
                                 (borderVisible ? borderWidth<<1 : 0);
            } else {
                int width = getSize().width;
                int height = getSize().height;
                if (width > height) {
                    recomputedWidth = height -
                             (borderVisible ? borderWidth<<1 : 0);
                } else {
                    recomputedWidth = width -
                             (borderVisible ? borderWidth<<1 : 0);
                }
            }
        }
        if (recomputedWidth > maxGapWidth) recomputedWidth = maxGapWidth;

        // Any result above minGapWidth collapses to minGapWidth. Only a result at or below it is
        // kept, and that can be zero or negative.
        if (minGapWidth < recomputedWidth) {
            gapWidth = minGapWidth;
        } else {
            gapWidth = recomputedWidth;
        }

        this.repaint();
        changeSupport.firePropertyChange( 
                                    "gapWidth", temp, new Integer(gapWidth));
    }
    
    /**
     * Ignores any layout manager instance attempting to add
     * any subpanels to the SplitPane - this container provides 
     * its own component management and resize policy
     */
    public void setLayout(LayoutManager layout) {
        // The argument is always discarded, including the call from the constructor. All
        // positioning is done by setSize and paint.
        super.setLayout(null);
    }
    
    /**
     * Changes the size of this SplitPane object. The new size won't be less
     * than a minimum size needed to draw a complete view of all components
     * implemented by the SplitPane object.
     */
    public void setSize(int width, int height) {
        int newWidth = width;
        int newHeight = height;
        
        // Requests below the floor are raised to it. For example, setSize(10,10) yields a 45 by 20
        // pane.
        if (width < minimumWidth) {
            newWidth = minimumWidth;
        }
        
        if (height < minimumHeight) {
            newHeight = minimumHeight;
        }

        // The parent resize happens first, but the part layout below uses the clamped width and
        // height directly rather than reading getSize back.
        super.setSize(newWidth, newHeight);

        int lineWidth = borderWidth;
        int gapTicksWidth = gapWidth;

        if (!borderVisible) {
            lineWidth = 0;
        }

        if (!gapVisible) {
            gapTicksWidth = 0;
        }

        // Same split arithmetic as paint, repeated here so halves follow a resize before the next
        // paint.
        if (splitType.equals(verticalSplit)) {
            int perfectWidth = (int)(newWidth * splitScale)
                                 - (gapTicksWidth/2);
            firstPart.setBounds(lineWidth,
                                lineWidth,
                                perfectWidth - lineWidth,
                                newHeight - (lineWidth << 1));
            secondPart.setBounds(perfectWidth + gapTicksWidth,
                                 lineWidth,
                                 newWidth - perfectWidth - gapTicksWidth - lineWidth,
                                 newHeight - (lineWidth << 1));
        } else if (splitType.equals(horizontalSplit)) {
            int perfectHeight = (int)(newHeight * splitScale)
                                    - (gapTicksWidth/2);
            firstPart.setBounds(lineWidth,
                                lineWidth,
                                newWidth - (lineWidth << 1),
                                perfectHeight - lineWidth);
            secondPart.setBounds(lineWidth,
                                 perfectHeight + gapTicksWidth,
                                 newWidth - (lineWidth << 1),
                                 newHeight - perfectHeight - gapTicksWidth - lineWidth);
        }
    }

    /**
     * Changes the size of this SplitPane object. The new size won't be less
     * than a minimum size needed to draw a complete view of all components
     * implemented by the SplitPane object.
     */
    public void setSize(Dimension size) {
        // Funnels into setSize(int,int), so the floor and part layout apply. A null argument
        // throws NullPointerException.
        this.setSize(size.width, size.height);
    }
    
    /**
     * Allows to change the split style, i.e. defined orientation of the
     * split panes of the SplitPane;
     * note: for the sake of consistency, if split type to set is equal to
     * the current one, this method does nothing
     */
    public final void setSplitType(String type) {
        String temp = this.splitType;
        
        // Null is rejected before the equality check. Passing the current type returns without
        // firing any event.
        if (type == null) {
            throw new IllegalArgumentException("attempt to set null split type");
        }

            // no change in the split type - method leaves immediately;
        if (type.equals(this.splitType)) {
            return;
        }

        if (type.equals(SplitPane.horizontalSplit) || 
            type.equals(SplitPane.verticalSplit)) {
            this.splitType = type;
        } else if (type.equals(SplitPane.noSplit)) {
            // No-split mode detaches both halves from the container but leaves the fields pointing
            // at them. paint then removes the divider, since the split type is noSplit.
            this.splitType = SplitPane.noSplit;
        
            Component keptFirst = firstPart;
            Component keptSecond = secondPart;
            remove(keptFirst);
            remove(keptSecond);
            firstPart = keptFirst;
            secondPart = keptSecond;
            
            this.repaint();
        
            changeSupport.firePropertyChange("split", temp, this.splitType);
            return;
        
        } else {
            throw new IllegalArgumentException("attempt to set illegal split type");
        }

            // setting right first part minimum size value (does not exceed
            // available space for this component);
        Integer first_min_temp = new Integer(this.firstPartMinimum);
        int firstMin = this.firstPartMinimum;
        
        if (firstMin < 0) {
            throw new IllegalArgumentException("attempt to set negative minimum size of the first part");
        }
        
        int borderWidth = 0;
        if (this.borderVisible) {
            borderWidth = this.borderWidth;
        }
        
        int gapWidth = 0;
        if (this.gapVisible) {
            gapWidth = this.gapWidth;
        }
        
        int maxAvailable = firstMin;
        if (this.splitType.equals(SplitPane.horizontalSplit) ) {
            maxAvailable = this.getSize().height -  
                                this.secondPartMinimum -
                                (borderWidth<<1) -
                                gapWidth;
        } else {
            if (this.splitType.equals(SplitPane.verticalSplit) ) {
                maxAvailable = this.getSize().width -  
                                    this.secondPartMinimum -
                                    (borderWidth<<1) -
                                    gapWidth;
            }
        }
        // A pane too small for its borders and gap makes the available space negative. It is
        // floored at 0, so the minimum never becomes negative.
        if (maxAvailable < 0) maxAvailable = 0;
        
        if (firstMin > maxAvailable) {
            this.firstPartMinimum = maxAvailable;
        } else {
            this.firstPartMinimum = firstMin;
        }

        // The scale is re-clamped after each minimum changes, so the divider respects the new
        // bound.
        this.setSplitScale(this.splitScale);
        this.repaint();

            changeSupport.firePropertyChange("firstPartMin",
                                        first_min_temp,
                                        new Integer(this.firstPartMinimum));
            
            // setting right second part minimum size value (does not exceed 
            // available space for this component);
        Integer second_min_temp = new Integer(this.secondPartMinimum);
        int secondMin = this.secondPartMinimum;
        
        if (secondMin < 0) {
            throw new IllegalArgumentException("attempt to set negative minimum size of the second part");
        }
        
        borderWidth = 0;
        if (this.borderVisible) {
            borderWidth = this.borderWidth;
        }
        
        gapWidth = 0;
        if (this.gapVisible) {
            gapWidth = this.gapWidth;
        }
        
        maxAvailable = secondMin;
        if (this.splitType.equals(SplitPane.horizontalSplit) ) {
            maxAvailable = this.getSize().height - 
                                this.firstPartMinimum -
                                (borderWidth<<1) -
                                gapWidth;
        } else {
            if (this.splitType.equals(SplitPane.verticalSplit) ) {
                maxAvailable = this.getSize().width - 
                                    this.firstPartMinimum - 
                                    (borderWidth<<1) -
                                    gapWidth;
            }
        }
        if (maxAvailable < 0) maxAvailable = 0;

        if (secondMin > maxAvailable) {
            this.secondPartMinimum = maxAvailable;
        } else {
            this.secondPartMinimum = secondMin;
        }

        this.setSplitScale(this.splitScale);
        this.repaint();

        changeSupport.firePropertyChange("secondPartMin",
                                second_min_temp,
                                new Integer(this.secondPartMinimum));

            // set split scale value;
        this.setSplitScale(this.splitScale);
        
            // Set split panels properly, i.e. put placeholders if
            // or/and any of the split panels is null and so, forces
            // the resize process dependant on the current splitType value;
        if (this.firstPart == null) {
                this.firstPart = firstPlaceholder;
        } else {
            // Parts detached by an earlier switch to no-split are re-attached here. add recognises
            // a placeholder by name and adds it as a plain child.
            if (firstPart.getParent() != this) {
                add(firstPart);
            }

            // An inner Container is laid out again, since its size along the new axis changed.
            if (firstPart instanceof Container) {
                ( (Container) firstPart).doLayout();
            }

            this.invalidate();
            this.validate();
            this.repaint();
        }

        if (this.secondPart == null) {
                this.secondPart = secondPlaceholder;
        } else {
            if (secondPart.getParent() != this) {
                add(secondPart);
            }

            if (secondPart instanceof Container) {
                ( (Container) secondPart).doLayout();
            }

            this.invalidate();
            this.validate();
            this.repaint();
        }

        // Listeners get one split event after all minimum and scale events for this change.
        changeSupport.firePropertyChange("split", temp, this.splitType);
    }
    
    /**
     * Allows to set explicitely the position of the split point, i.e. the
     * position of the gap ticks.
     * Scale is a fraction of the SplitPane size; valid split-scale range
     * for this method is 0 to 1.
     */
    public final void setSplitScale( float scale ) {
        Float temp_scale = new Float(this.splitScale);

        // Values outside 0 to 1 throw. Values inside are silently clamped to the range the part
        // minimums allow.
        if ( (scale < 0) || (scale > 1) ) {
            throw new IllegalArgumentException("attempt to set illegal split scale");
        }

        int border_temp;
        int gap_temp;
        float maxScale;
        float minScale;

        border_temp = 0;
        if (this.borderVisible) {
            border_temp = this.borderWidth;
        }

        // The lower bound counts half the gap (floor). For example, with border 5, minimum 0 and
        // gap 5 over height 100, it is (5+0+2)/100 = 0.07.
        gap_temp = 0;
        if (this.gapVisible) {
            gap_temp = this.gapWidth/2;
        }


        if ( this.splitType.equals(horizontalSplit)) {
            minScale = (float)
                         (border_temp + 
                          this.firstPartMinimum +
                          gap_temp ) / this.getSize().height;
        } else {
            if ( this.splitType.equals(verticalSplit)) {
                minScale = (float)
                             (border_temp + 
                              this.firstPartMinimum +
                              gap_temp ) / this.getSize().width;
            } else {
                // No-split mode keeps the range just inside 0 to 1, so any valid scale passes
                // through almost unchanged.
                minScale = 0.0001f;
            }
        }

        border_temp = 0;
        if (this.borderVisible) {
            border_temp = this.borderWidth;
        }

        gap_temp = 0;
        if (this.gapVisible) {
            gap_temp = this.gapWidth;
        }

        // The upper bound subtracts half the gap rounded up, so floor and ceiling together reserve
        // the whole gap. For example, (100-5-0-3)/100 = 0.92.
        if ( this.splitType.equals(horizontalSplit)) {
            maxScale = (float)
                             (this.getSize().height -
                              border_temp -
                              this.secondPartMinimum -
                              ((gap_temp + 1)/2) ) / this.getSize().height;
        } else {
            if ( this.splitType.equals(verticalSplit)) {
                maxScale = (float)   
                          (this.getSize().width -
                           border_temp -
                           this.secondPartMinimum -
                           ((gap_temp + 1)/2) ) / this.getSize().width;
            } else {
                // Upper limit used when there is no split, matching the lower limit above.
                maxScale = 0.9999f;
            }
        }
                        
        // When the minimums leave no room, the range collapses to minScale and the first part's
        // minimum wins.
        if (minScale > maxScale) maxScale = minScale;

        if (scale < minScale) {
            this.splitScale = minScale;
        } else if (scale > maxScale) {
            this.splitScale = maxScale;
        } else {
            this.splitScale = scale;
        }
            
        // Split events fire only for moves over one percent of the pane. Property change events
        // below fire for any change.
        if (Math.abs(temp_scale.floatValue() - this.splitScale) > 0.01) {
            fireSplitEvent(); // fire event only if scale change is major 
        }                        // (that'll cause recomputing layout);

        this.invalidate();
        this.validate();
        this.repaint();

        // Label halves are also revalidated and repainted explicitly. Other component types are
        // only moved by the parent's next paint.
        if (this.firstPart instanceof Label) {
            this.firstPart.invalidate();
            this.firstPart.validate();
            this.firstPart.repaint();
        }
        
        if (this.secondPart instanceof Label) {
            this.secondPart.invalidate();
            this.secondPart.validate();
            this.secondPart.repaint();
        }

        changeSupport.firePropertyChange("splitScale",
                        temp_scale, new Float(this.splitScale));
    }

    /**
     * These and verticalSplit are compared with equals throughout. The split type property must
     * hold one of the three values.
     */
    private static String noSplit = "No split";
    private static String horizontalSplit = "Horizontal split";
}
