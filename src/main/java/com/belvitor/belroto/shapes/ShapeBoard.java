/*
 * Keeps a whiteboard as an ordered list of slides, each holding steps that hold drawn shapes, plus
 * a separate list of board-level shapes (share screens, web-form and URL shapes) that sit outside
 * that tree. Incoming shapes get an id and are offered to the undo dispatcher; those it does not
 * absorb go through placeShape, which first tries the special board-level kinds, then merges slide
 * breaks by their top y, runs undo, redo and navigation, and adds anything else to the current
 * slide. The current slide and current step are shared state: navigation, selection and insertion
 * update both, and size, clipping and painting are derived from the hit boxes of the current slide
 * and the next slide with positive height. Changes reach registered handlers through onEvent, and
 * once a client is set, notifyChanged also sends a snapshot of the current step. Several paths
 * dereference the client, so setClient has to be called before shapes are handled or the board is
 * painted.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.command.NavigationShape;
import com.belvitor.belroto.shapes.event.ShapeEvent;
import com.belvitor.belroto.shapes.event.ShapeEventHandler;
import com.belvitor.belroto.shapes.event.ShapeEventTag;
import com.belvitor.belroto.shapes.event.ShapeListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ShapeBoard implements ShapeListener {
    protected boolean initialized = false;
    /**
     * The latest switch shape whose body text contains "ON"; setPendingShape removes the previous
     * one from its slide before replacing it.
     */
    protected Shape2 pendingShape = null;
    /**
     * The single web-form or URL shape kept at the front of the board-level list; a newer one
     * replaces it.
     */
    private Shape2 activeShape = null;
    /**
     * The share screen reused by updateShareShape, so repeated share or switch shapes update one
     * screen instead of creating another.
     */
    private Shape2 cachedPanel = null;
    /**
     * SlideBreak objects in board order; placeShape matches an incoming slide break to an existing
     * one by equal hit-box top y.
     */
    private Vector slides = null;
    private com.belvitor.belroto.client.ClientView client = null;
    /**
     * Current slide and step; getLayerItems includes only the steps up to and including
     * currentLayer.
     */
    private SlideBreak currentSlide = null;
    private StepBreak currentLayer = null;
    /**
     * Board-level shapes outside the slide tree; they are serialized before the slides and painted
     * by paintSpecial.
     */
    protected Vector shapes = null;
    private Vector listeners = null;
    /**
     * Can absorb shapes in addShape; sendWebForm starts a batch and registerHandler ends it with a
     * callback that hands shapes to placeShape.
     */
    private UndoStack dispatcher = new UndoStack();

    public ShapeBoard() {
        slides = new Vector();
        shapes = new Vector();
        listeners = new Vector();
        // The client is still null here, so the notifyChanged inside initSlides fires only the
        // plain change event.
        initSlides();
    }

    /**
     * Replaces all slides with one new slide holding one fresh step, makes them current and
     * notifies handlers; the board-level shapes list is left as it is.
     */
    private void initSlides() {
        if (slides != null) {
            slides.removeAllElements();
        }

        currentSlide = createSlide();
        slides.addElement(currentSlide);

        currentLayer = createLayer();
        currentSlide.addChild(currentLayer);

        // The current step is read back from the slide after adding, rather than kept from the
        // object just created.
        currentLayer = currentSlide.getFirstStep();
        notifyChanged();
    }

    /**
     * @ClientView - set the handle of the client
     */
    public final void setClient(final ClientView clientView) {
        // Must be set before painting or handling special shapes, since those paths call through
        // the client without a null check.
        this.client = clientView;
    }

    /**
     * @nextSlide - return the shapes vector in the next slide.
     */
    public final Vector nextSlide() {
        // If the current slide is not in the list, indexOf gives -1 and the first slide is chosen;
        // with 3 slides and the current one at index 2, index becomes 3 and the exception leaves
        // the current slide unchanged.
        int index = slides.indexOf(currentSlide);
        index += 1;
        if (index >= slides.size()) {
            throw new IndexOutOfBoundsException(new StringBuffer().append("Slide ").append(index).append(" doesn't exists ").toString());
        }
        currentSlide = (SlideBreak)slides.elementAt(index);
        currentLayer = currentSlide.getFirstStep();
        return getCurrentShapes();
    }

    /**
     * @previousSlide - return the shapes vector in the previous slide.
     */
    public final Vector previousSlide() {
        // From the first slide, index becomes -1, so the exception is thrown and the current slide
        // and step stay unchanged.
        int index = slides.indexOf(currentSlide);
        index -= 1;
        if (index < 0) {
            throw new IndexOutOfBoundsException(new StringBuffer().append("Slide ").append(index).append(" doesn't exists ").toString());
        }
        currentSlide = (SlideBreak)slides.elementAt(index);
        currentLayer = currentSlide.getFirstStep();
        return getCurrentShapes();
    }

    /**
     * @getCurrentSlide - return the current slide of the shape board
     */
    public final SlideBreak getCurrentSlide() {
        return currentSlide;
    }

    /**
     * @getCurrentShapes - return all shapes in the current slide.
     */
    private Vector addLayerShapes(Vector shapeList) {
        Vector v = currentSlide.ensureStep().getChildren();
        for (int i = 0; i < v.size(); i++) {
            shapeList.addElement((Shape2)v.elementAt(i));
        }
        return shapeList;
    }

    /**
     * A new vector each call, so callers get their own list and not the step's children.
     */
    private Vector getCurrentShapes() {
        return addLayerShapes(new Vector());
    }

    /**
     * @addShapes - add a set of shapes to the shapeboard.
     */
    public void addShapes(final Vector shapeList) {
        addShapes(shapeList, false);
    }

    /**
     * @addShapes - add a set of shapes to the shapeboard.
     */
    public void addShapes(final Vector shapeList, boolean byRemote) {
        // Each shape goes through addShape, so the dispatcher may absorb it; one change
        // notification is fired for the whole list rather than one per shape.
        for (int i = 0; i < shapeList.size(); i++) {
            addShape((Shape2)shapeList.elementAt(i), byRemote);
        }
        notifyChanged();
    }

    /**
     * Returns true when the shape was consumed here, which makes placeShape stop; false lets the
     * normal slide routing run.
     */
    protected final boolean handleSpecialShape(final Shape2 shape, boolean byRemote) {
        boolean result = true;

        // This branch runs only for switch shapes. If the value holds "ON" anywhere, the shape
        // becomes pending. Any other value resets the board to one empty slide and installs the
        // share screen.
        if (shape instanceof SwitchToWebForm || shape instanceof com.belvitor.belroto.shapes.SwitchToPowerPoint) {
            // indexOf is negative only when "ON" is absent.
            if (shape.getBodyText().indexOf("ON") >= 0) {
                setPendingShape(shape, byRemote);
            } else {
                fireEvent(6);
                initSlides();
                updateShareShape(shape, byRemote);
                client.getController().setFlags(true, false);
            }
        } else if (shape instanceof WebFormClickedShape || shape instanceof WebFormShape || shape instanceof UrlShape) {
            // Only one web-form or URL shape is kept: the previous one is removed before the new
            // one is put at index 0, ahead of any share screen.
            if (activeShape != null) {
                shapes.removeElement(activeShape);
            }
            activeShape = shape;
            shapes.insertElementAt(shape, 0);

            // The shape's type string decides the controller state; a URL shape of any other type
            // is only stored.
            if ("WebFormClicked".equals(shape.getType()) || "WebFormData".equals(shape.getType())) {
                fireEvent(7);
                client.getController().setState(2);
            } else if ("PowerPointShare".equals(shape.getType())) {
                client.getController().setState(4);
            }
        } else if (shape instanceof ShareShape) {
            // A share shape updates the single cached screen and does not reset the slides, unlike
            // the switch branch.
            updateShareShape(shape, byRemote);
            client.getController().setFlags(true, false);
        } else if (shape instanceof SwitchToWorkingModeShape) {
            fireEvent(3);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * @isFirstSlide - if the current slide is the first one in the vector
     */
    public final boolean isFirstSlide() {
        // True only when the current slide sits at index 0; an unknown slide gives -1 and returns
        // false.
        if (slides.indexOf(currentSlide) == 0) {
            return true;
        }
        return false;
    }

    /**
     * @hasNextSlide - if another slide follows the current one in the vector
     */
    public final boolean hasNextSlide() {
        boolean pos = true;
        // With 3 slides, index 1 gives 1 >= 2, false, so a next slide exists; index 2 gives 2 >= 2
        // and returns false.
        if (slides.indexOf(currentSlide) >= slides.size() - 1) {
            pos = false;
        }
        return pos;
    }

    /**
     * Unlike selectLayer, this changes the selection without firing a change notification.
     */
    public final void selectFirstSlide() {
        currentSlide = (SlideBreak)slides.elementAt(0);
        currentLayer = currentSlide.getFirstStep();
    }

    public void printTree() {
        // The header line ends with whether the current slide is the first one, then prints
        // slides, steps and shapes as an indented tree.
        System.out.println(new StringBuffer("== Shapes Tree ==").append(currentSlide == slides.elementAt(0)).toString());
        for (int i = 0; i < slides.size(); i++) {
            SlideBreak sb = (SlideBreak)slides.elementAt(i);
            System.out.println(new StringBuffer("+-- ").append(sb.toString()).toString());
            Vector slideSteps = sb.getChildren();
            for (int j = 0; j < slideSteps.size(); j++) {
                StepBreak step = (StepBreak)slideSteps.elementAt(j);
                System.out.println(new StringBuffer("    +-- ").append(step.toString()).toString());
                Vector v = step.getChildren();
                for (int k = 0; k < v.size(); k++) {
                    Shape2 shape = (Shape2)v.elementAt(k);
                    System.out.println(new StringBuffer("        +-- ").append(shape.toString()).toString());
                }
            }
        }
    }

    /**
     * @getOrigin - Return the origin location of the slide in shape board.
     * If the location is negative return (0, 0).
     * @return Point
     */
    public Point getOrigin() {
        // Each coordinate is clamped on its own: a slide hit box at (-5, 40) gives origin (0, 40).
        Shape2 sb = currentSlide;
        Point origin = new Point(0, 0);
        if (sb != null) {
            Rectangle r = sb.getHitBox();
            origin.x = ((r.x >= 0)) ? r.x : 0;
            origin.y = ((r.y >= 0)) ? r.y : 0;
        }
        return origin;
    }

    /**
     * The first share screen in the board-level list fixes the size; without one, the content size
     * of the current step's shapes is used, with any zero dimension replaced by the client's, so
     * 300 by 0 becomes 300 by the client height.
     */
    private Dimension getLayerSize(boolean byRemote) {
        ShareShape shareScreen = null;
        Dimension pos = new Dimension(0, 0);

        if (shapes != null) {
            for (int i = 0; i < shapes.size(); i++) {
                Shape2 shape = (Shape2)shapes.elementAt(i);
                if (shape instanceof ShareShape) {
                    shareScreen = (ShareShape)shape;
                    break;
                }
            }
        }

        if (shareScreen != null) {
            Rectangle r = shareScreen.getHitBox();
            pos.width = r.width;
            pos.height = r.height;
        } else {
            pos = computeContentSize(byRemote);
            pos.width = ((pos.width == 0)) ? client.getWidth() : pos.width;
            pos.height = ((pos.height == 0)) ? client.getHeight() : pos.height;
        }
        return pos;
    }

    /**
     * Measures with the local shapes only.
     */
    protected final Dimension getSlideSize() {
        return getLayerSize(false);
    }

    /**
     * @getSize - return a the largest size of the current slide (Dimension).
     */
    private Dimension getSlideBounds(boolean byRemote) {
        Rectangle r = currentSlide.getHitBox();
        Dimension size = computeContentSize(byRemote);
        if (r.height > 0) {
            Dimension pos = getLayerSize(byRemote);
            SlideBreak nextSlide = null;
            int pagePosition = getSlideIndex() + 1;
            // Slides with zero height are skipped; nextSlide still holds the last one examined, so
            // the height is checked again below.
            while (pagePosition < slides.size()) {
                nextSlide = (SlideBreak)slides.elementAt(pagePosition);
                if (nextSlide.getHitBox().height > 0) {
                    break;
                }
                pagePosition++;
            }

            Rectangle rect = currentSlide.getHitBox();
            if (nextSlide != null && nextSlide.getHitBox().height > 0) {
                // With the current slide at y 100 and the next non-empty one at y 700, the height
                // becomes 600.
                pos.height = nextSlide.getHitBox().y - rect.y;
            } else {
                // With no later non-empty slide, the height runs from the slide top to the layer
                // height: a layer 900 high with the slide at y 100 gives 800.
                pos.height -= rect.y;
            }
            size.height = pos.height;
            size.width = Math.max(pos.width, size.width);
        }
        return size;
    }

    /**
     * @getSize - return a the largest size of the current slide (Dimension)
     */
    public Dimension getSize() {
        return getSlideBounds(false);
    }

    /**
     * Takes the larger of the slide bounds and the content size in each dimension, both measured
     * with local shapes.
     */
    public final Dimension getMaxSize(boolean byRemote) {
        Dimension size = getSlideBounds(false);
        Dimension s = computeContentSize(false);
        size.width = ((s.width > size.width)) ? s.width : size.width;
        size.height = ((s.height > size.height)) ? s.height : size.height;
        return size;
    }

    /**
     * @toXml - return all the shapes as xml stream.
     */
    public String toXml() {
        // The whiteboard element holds the board-level shapes followed by each slide's own
        // serialization, in list order.
        StringBuffer xmlStr = new StringBuffer(1024);
        xmlStr.append("<?xml version=\"1.0\"?>");
        xmlStr.append("\n");
        xmlStr.append("<whiteboard editable=\"no\" version=\"3.0\">");
        for (int i = 0; i < shapes.size(); i++) {
            xmlStr.append(((Shape2)shapes.elementAt(i)).serialize());
        }
        for (int j = 0; j < slides.size(); j++) {
            xmlStr.append(((SlideBreak)slides.elementAt(j)).serialize());
        }
        xmlStr.append("</whiteboard>");
        return xmlStr.toString();
    }

    /**
     * @clearSelect - clear all selected shapes.
     */
    public final void clearSelection() {
        // Synchronizing on the Vector uses the same monitor as its own methods, so other threads'
        // single calls on slides wait for the whole loop.
        synchronized (slides) {
            for (int i = 0; i < slides.size(); i++) {
                SlideBreak slide = (SlideBreak)slides.elementAt(i);
                slide.setSelected(false);
            }
        }
    }

    /**
     * The selected flag is set on the existing slide objects, and then initSlides drops them for
     * one new empty slide.
     */
    public void refresh(final boolean selected) {
        synchronized (slides) {
            for (int i = 0; i < slides.size(); i++) {
                SlideBreak slidebreak = (SlideBreak)slides.elementAt(i);
                slidebreak.setSelected(selected);
            }
        }
        initSlides();
    }

    /**
     * @select - set the selected flag of the slide at index and add a new step to it.
     * @param index int
     */
    public final void selectSlide(final int index, final boolean selected) {
        // An index at or past the slide count is ignored.
        if (index >= slides.size()) {
            return;
        }

        SlideBreak slideBreak = (SlideBreak)slides.get(index);
        slideBreak.setSelected(selected);
        // A new step is appended on every call, including repeated selections of the same slide.
        slideBreak.addChild(createLayer());

        // The current step moves only when the selected slide is the current one.
        if (getSlideIndex() == index) {
            currentLayer = slideBreak.getFirstStep();
        } else {
            slideBreak.getFirstStep();
        }
    }

    /**
     * @clear - clear all shapes
     */
    public void clear() {
        clear(true);
    }

    /**
     * Removes every board-level shape, resetting share screens first, then passes the remote flag
     * to refresh as the selected flag and rebuilds the slides; clear() passes true.
     */
    public void clear(boolean remote) {
        Vector v = this.shapes;
        Iterator iterator = v.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof com.belvitor.belroto.shapes.ShareShape) {
                ((com.belvitor.belroto.shapes.ShareShape)next).reset2();
            }
            iterator.remove();
        }
        refresh(remote);
    }

    /**
     * Adds the shape as a local one, like addShape(d, false).
     */
    public boolean addShape(Shape2 d) {
    	// Returns true whether or not the dispatcher absorbed the shape.
    	addShape(d, false);
    	return true;
    }
    
    public final boolean removeShape2(Shape2 d) {
    	// Only the current slide is searched, and the removal is always passed remote false.
    	return currentSlide.removeShape(d, false);
    }
    
    public void addShape(Shape2 newShape, boolean remote) {
        String shapeId = newShape.getId();

        // A null or blank id gets a random one before the dispatcher sees the shape, so every
        // shape past this point carries an id.
        if (shapeId == null || Utilities.isBlank(shapeId)) {
            newShape.setId(Utilities.randomId());
        }
        // When recordChange returns true, the shape is not placed here.
        if (dispatcher.recordChange(newShape, remote)) {
            return;
        }

        placeShape(newShape, remote);
    }

    /**
     * Package-private so ShapeCallback2 can feed shapes back in after a batch ends.
     */
    final void placeShape(Shape2 d, boolean remote) {
        if (handleSpecialShape(d, remote)) {
            return;
        }

        // A slide break counts as already present when an existing slide has exactly the same
        // hit-box top y; otherwise it is appended as a new slide.
        if (d instanceof SlideBreak) {
            SlideBreak found = null;
            Rectangle pageBounds = d.getHitBox();
            boolean pbflg = false;

            //Find if a similar slides exits 
            for (int i = 0; i < this.slides.size(); i++) {
                found = (SlideBreak)this.slides.elementAt(i);
                if (found.getHitBox().y == pageBounds.y) {
                    pbflg = true;
                    break;
                }
            }

            if (pbflg) {
                // if same pageNumber else add as a new Page 
                SlideBreak slideBreak = (SlideBreak)d;
                StepBreak stepBreak = null;

                Vector hitList = found.getChildren();
                Vector source = slideBreak.getChildren();
                int size = source.size();
                for (int i = 0; i < size; i++) {
                    // merge each received step into the step at the same position,
                    // or insert it before the first step below it
                    stepBreak = (StepBreak)source.elementAt(i);
                    StepBreak found2 = null;
                    boolean found_t = false;
                    for (int j = 0; j < hitList.size(); j++) {
                        found2 = (StepBreak)hitList.elementAt(j);
                        // Existing steps at y 0 and 50: an incoming step at 50 is merged into the
                        // step at 50, one at 30 is inserted before it, and one at 80 is appended
                        // at the end. Inserted steps join hitList and are compared against later
                        // incoming steps.
                        if (stepBreak.getHitBox().y <= found2.getHitBox().y) {
                            found_t = true;
                            break;
                        }
                    }
                    if (found_t && found2 != null) {
                        Vector vf3 = found2.getChildren();
                        if (stepBreak.getHitBox().y == found2.getHitBox().y) {
                            Vector vf4 = stepBreak.getChildren();
                            int vf4Size = vf4.size();
                            for (int vf4cpt = 0; vf4cpt < vf4Size; vf4cpt++) {
                                vf3.addElement(vf4.elementAt(vf4cpt));
                            }
                        } else {
                            int index = hitList.indexOf(found2);
                            hitList.insertElementAt(stepBreak, index);
                        }
                    } else {
                        hitList.addElement(stepBreak);
                    }
                }
                // The received slide's URL is copied to the existing slide, and d is pointed at
                // the existing slide so it becomes current below.
                found.setUrl(((SlideBreak)d).getUrl());
                d = found;
            } else {
                this.slides.addElement(d);
            }

            this.currentSlide = (SlideBreak)d;
            // Event 0 is fired only when the board holds more than one slide.
            if (slides.size() > 1) {
                fireEvent(0);
            }
        } else if (d instanceof UndoShape) {
            // Undo and redo act on the current slide only and never reach the slide list.
            currentSlide.undo(remote);
            return;
        } else if (d instanceof RedoShape) {
        	
            currentSlide.redo(remote);
            return;
        } else if (d instanceof NavigationShape) {
            NavigationShape requestShape = (NavigationShape)d;
            // Past the last or before the first slide, nextSlide or previousSlide throws, so the
            // reselection below is not reached.
            switch (requestShape.getDirection()) {
                case NEXT:
                    nextSlide();
                    break;
                case PREVIOUS:
                    previousSlide();
                    break;
                default:
                    break;
            }
            // Reselecting through selectLayer refreshes currentLayer from the slide's current step
            // index and fires the change notification.
            int index = getSlideIndex();
            int layer = currentSlide.getCurrentIndex();
            selectLayer(index, layer);
            return;
        } else {
        	// Every other shape is added to the current slide with the caller's remote flag.
        	currentSlide.addShape(d, remote);
            return;
        }
    }

    public final Shape2 findShape(String id) {
        Shape2 shape = null;
        // Slides are searched in board order and the first match wins; board-level shapes are not
        // searched.
        for (int i = 0; i < this.slides.size(); i++) {
            SlideBreak slideBreak = (SlideBreak)this.slides.elementAt(i);
            shape = slideBreak.findShape(id);
            if (shape != null) {
                return shape;
            }
        }
        return null;
    }

    public final Shape2 findShapeAt(String noteType, int x, int y, boolean remote) {
        // A 1 by 1 rectangle at the point collects the matching shapes on the current slide, and
        // the one ordered first by AreaComparator is returned, or null when none match.
        Rectangle pr = new Rectangle(x, y, 1,1);
        String nt = noteType;
        Shape2 shape = null;
        List list = new ArrayList();
        SlideBreak sb = currentSlide;
        list.addAll(sb.findShapes(nt, pr, remote));

        if (!list.isEmpty()) {
            shape = (Shape2)Collections.min(list, new AreaComparator((byte) 0));
        }
        return shape;
    }

    public Vector getShapes() {
        return getAllShapes(false);
    }

    /** 
     * This method will return all the shapes (a vector contains all multi-shapes)
     * of the shapeboard. 
     * @return Vector 
     */
    public final Vector getAllShapes(boolean remote) {
        // Flattened in order: board-level shapes, then each slide followed by its steps, and each
        // step followed by its shapes as filtered by the remote flag.
        Vector v = new Vector();
        for (int i = 0; i < shapes.size(); i++) {
            v.addElement(shapes.elementAt(i));
        }
        Vector slides = this.slides;
        for (int i = 0; i < slides.size(); i++) {
            SlideBreak sb = (SlideBreak)slides.elementAt(i);
            v.addElement(sb);
            Vector mv = sb.getChildren();
            for (int j = 0; j < mv.size(); j++) {
                StepBreak mb = (StepBreak)mv.elementAt(j);
                v.addElement(mb);
                // This local vector hides the shapes field inside the loop.
                Vector shapes = mb.getShapes(remote);
                for (int k = 0; k < shapes.size(); k++) {
                    v.addElement(shapes.elementAt(k));
                }
            }
        }
        return v;
    }

    /**
     * This method will return all the slides vector of the shapeboard.
     * @return Vector 
     */
    public final Vector getSlides() {
        // Returns the live vector, so changes by the caller change the board.
        return slides;
    }

    public Vector getCurrentLayerShapes(boolean remote) {
        return getLayerItems(currentSlide, remote);
    }

    // collects the shapes of the slide's steps up to and including the current step
    private Vector getLayerItems(SlideBreak sb, boolean remote) {
        Vector allShapes = new Vector();
        Vector shapes = sb.getChildren();
        // When currentLayer is not one of this slide's steps, as for a slide other than the
        // current one, all its steps are included; with 3 steps and the current one at index 1,
        // steps 0 and 1 are collected.
        int currentIndex = shapes.indexOf(currentLayer);
        if (currentIndex == -1) {
            currentIndex = shapes.size() - 1;
        }
        for (int i = 0; i <= currentIndex; i++) {
            StepBreak layer = (StepBreak)shapes.elementAt(i);
            Vector layers = layer.getShapes(remote);
            for (int j = 0; j < layers.size(); j++) {
                allShapes.addElement(layers.elementAt(j));
            }
        }
        return allShapes;
    }

    /**
     * Strips a fixed prefix from the shape's text, 15 characters or 12 when it contains
     * "WebFormData", and loads the rest as a URL inside a dispatcher batch; a malformed URL is
     * logged through the client.
     */
    private void sendWebForm(Shape2 shape) {
        String request = shape.toString();
        int pos = 15;
        if (request.indexOf("WebFormData") >= 0) {
            pos = 12;
        }
        request = request.substring(pos);
        try {
            String surl = request;
            dispatcher.beginBatch();
            client.getController().loadUrl(surl, new BoardUpgradeListener(this, (byte) 0));
        } catch (MalformedURLException me) {
            client.getClientLog().println(me.getMessage(), me);
        }
    }

    /**
     * Closes the batch opened in sendWebForm, handing the callback that places each shape through
     * placeShape.
     */
    protected final void registerHandler() {
        dispatcher.endBatch(new ShapeCallback2(this));
    }

    /**
     * 
     * Compute the client size in the slide based on the current page index in
     * the shape board, then return the clipped bounds.
     */

    private Rectangle clipBounds(Rectangle clip, Point origin) {
        if (clip == null) {
            clip = new Rectangle(currentSlide.getHitBox());
            Dimension size = getSize();
            clip.width = size.width;
            clip.height = size.height;
        }

        int width = clip.width;
        int height = clip.height;
        Rectangle clipped = new Rectangle();

        Rectangle r1, r2;
        r1 = currentSlide.getHitBox();
        r1.width = width;
        if (r1.height <= 0) {
            return clipped;
        }

        SlideBreak nextSlide = null;
        int pagePosition = getSlideIndex() + 1;
        while (pagePosition < slides.size()) {
            nextSlide = (SlideBreak)slides.elementAt(pagePosition);
            if (nextSlide.getHitBox().height > 0) {
                break;
            }
            pagePosition += 1;
        }
        // nextSlide may be a zero-height slide left from the loop, so a zero height counts as no
        // next slide and the clip is returned whole.
        r2 = (nextSlide == null) ? null : nextSlide.getHitBox();
        if (r2 != null && r2.height != 0) {
            if (nextSlide != null && r2.height > 0) {
                int ny = r2.y;
                int ey = r1.y;
                if (origin != null && origin.y >= r2.y) {
                    return clipped;
                }
                int y = r2.y;
                int bottom = clip.y + clip.height;
                clipped.setBounds(clip);
                if (bottom > y) {
                    clipped.height -= (bottom - y);
                }
            }
        } else {
            clipped.setBounds(clip);
        }
        return clipped;
    }

    protected Rectangle getVisibleBounds() {
        return clipBounds(null, null);
    }

    /**
     * Runs on each paint: share screens are painted within the clipped bounds, URL shapes are
     * shown through the controller after the first 16 characters are stripped, and web-form shapes
     * are sent again through sendWebForm.
     */
    private void paintSpecial(Graphics2 g2d, Rectangle d, Point origin) {
        if (shapes.size() <= 0) {
            return;
        }
        Shape2 shape = null;

        for (int i = 0; i < shapes.size(); i++) {
            shape = (Shape2)shapes.elementAt(i);
            if (shape instanceof ShareShape) {
                Rectangle vp = clipBounds(d, origin);
                shape.paintClipped(g2d, vp);
            } else if (shape instanceof UrlShape) {
                String surl = shape.toString();
                surl = surl.substring(16);
                try {
                    client.getController().showUrl(surl);
                } catch (Exception ex) {
                    client.getClientLog().println(ex.getMessage(), ex);
                }
            } else if (shape instanceof WebFormShape) {
                sendWebForm(shape);
            }
        }
    }

    protected final void paintBounded(Graphics2 g2d, Rectangle clip) {
        paintSpecial(g2d, clip, null);
    }

    /**
     * Empties the board-level list, sends a web form for the URL, and installs a fresh share
     * screen fed by the controller's selection; the returned rectangle sits at 0,0 with the
     * selection's size.
     */
    private Rectangle loadWebForm(String surl) {
        shapes.removeAllElements();
        WebFormShape wf = new WebFormShape();
        wf.setNote(surl);
        sendWebForm(wf);

        ShareShape shape = new ShareShape(client);
        shape.reset2();
        shape.setSource(client.getController().getSelection());

        Rectangle d = new Rectangle();
        getSize();
        d.x = 0;
        d.y = 0;
        Dimension ps = client.getController().getSelection().getSize();
        d.width = ps.width;
        d.height = ps.height;

        shapes.addElement(shape);
        return d;
    }

    /**
     * With a current slide, the background is painted; a slide URL takes the web-form path,
     * otherwise special shapes are painted only when there are two or more, and then the slide
     * draws itself and its returned origin is passed back. Null when there is no current slide.
     */
    public Point paint(Graphics2 g2d, Rectangle clip, boolean compute, Point check) {
        Point origin = null;
        if (currentSlide != null) {
            g2d.paintBackgroundColor(clip);
            String surl = null;
            if ((surl = currentSlide.getUrl()) != null) {
                Rectangle d = loadWebForm(surl);
                // Shifts drawing down by the slide's top so the web-form content lines up with the
                // slide, then shifts back so the slide itself draws unshifted.
                g2d.translate(0, currentSlide.getHitBox().y);
                paintSpecial(g2d, d, null);
                g2d.translate(0, -currentSlide.getHitBox().y);
            } else if (hasMultipleShapes()) {
                paintSpecial(g2d, clip, check);
            }
            origin = currentSlide.draw(g2d, clip, compute);
        }
        return origin;
    }

    public final ClientView getClient() {
        return client;
    }

    /**
     * Only slides up to the current one are searched, and only among their visible steps; the new
     * pending shape is always added to the current slide, and event 2 is fired.
     */
    protected void setPendingShape(final Shape2 shape, boolean remote) {
        int index = 0;
        Vector v = null;

        if (pendingShape != null) {
            index = slides.indexOf(currentSlide);
            // Only slides up to the current one are searched. The removal acts on the slide
            // that holds the pending shape.
            outerloop: for (int i = 0; i <= index; i++) {
                v = getLayerItems((SlideBreak)slides.elementAt(i), remote);
                if (v.indexOf(pendingShape) >= 0) {
                    ((SlideBreak)slides.elementAt(i)).removeShape(pendingShape, remote);
                    break outerloop;
                }
            }
        }
        pendingShape = shape;
        currentSlide.addShape(pendingShape, remote);
        fireEvent(2);
    }

    /**
     * Reuses the cached screen or creates one through the factory, sets its bounds and its
     * selection source or tools component from the incoming shape, and passes it to the controller
     * when remote is true.
     */
    private void updateShareShape(final Shape2 shape, boolean remote) {
        ShareShape screen = null;

        if (cachedPanel == null) {
            screen = (ShareShape)ShapeFactory.createShape(client, 9, null, 0);
        } else {
            screen = (ShareShape)cachedPanel;
        }

        if (shape instanceof ShareShape) {
            Rectangle souceBox = shape.getHitBox();
            screen.setBounds(souceBox.x, souceBox.y, souceBox.width, souceBox.height);
            if (((ShareShape)shape).getType3() == 0) {
                screen.setSource(client.getController().getSelection());
            } else {
                screen.setComponent(client.getController().getTools());
            }
        } else if (shape instanceof com.belvitor.belroto.shapes.SwitchToPowerPoint) {
            screen.setComponent(client.getController().getTools());
        } else if (shape instanceof SwitchToWebForm) {
            screen.setSource(client.getController().getSelection());
        }
        // Removing before adding keeps a single copy and moves it to the end of the board-level
        // list.
        shapes.removeElement(screen);
        shapes.addElement(screen);

        cachedPanel = screen;

        if (remote) {
            client.getController().addShapeItem(screen);
        }
    }

    /**
     * Changes only the slide; the current step and handlers are not updated.
     */
    public final void selectSlideAt(int index) {
        currentSlide = (SlideBreak)slides.elementAt(index);
    }

    /**
     * arg1 is the slide index and arg2 the step index; if selectStep throws, the trace is printed,
     * the previous step stays current, and the notification still fires.
     */
    public final void selectLayer(int arg1, int arg2) {
        selectSlideAt(arg1);
        try {
            currentLayer = currentSlide.selectStep(arg2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notifyChanged();
    }

    public final int getSlideIndex() {
        return slides.indexOf(currentSlide);
    }

    public final int getLayerIndex() {
        return currentSlide.getCurrentIndex();
    }

    /**
     * Find a slide within the specified slideMap base on the specified Shape.
     * 
     * @param slideMap - Vector
     * @param d - Shape2
     * @return SlideBreak
     */
    protected final SlideBreak findSlideFor(Vector slideMap, Shape2 d) {
        SlideBreak slide = null;
        Rectangle r = d.getHitBox();
        SlideBreak cs = null, ps = null;
        boolean create = false;

        for (int i = 0; i < slideMap.size(); i++) {
            ps = cs;
            cs = (SlideBreak)slideMap.elementAt(i);
            if (cs.getHitBox().y > r.y) {
                create = true;
                break;
            }
        }

        if (create) {
            int bh = r.y + r.height;
            if (bh <= cs.getHitBox().y) {
                if (ps != null) {
                    slide = ps;
                } else {
                    slide = createSlide();
                    slideMap.insertElementAt(slide, slideMap.indexOf(cs));
                }
            } else if (bh - cs.getHitBox().y <= cs.getHitBox().y - r.y) {
                if (ps != null) {
                    slide = ps;
                } else if (slideMap.size() > 0) {
                    // ps is null only when cs is the first element, so this picks cs itself.
                    slide = (SlideBreak)slideMap.elementAt(0);
                } else {
                    slide = createSlide();
                    slideMap.insertElementAt(slide, 0);
                }
            } else {
                slide = cs;
            }
        } else {
            if (ps != null && create) {
                slide = ps;
            } else if (cs == null) {
                cs = createSlide();
                slideMap.addElement(cs);
                slide = cs;
            } else {
                slide = cs;
            }
        }
        return slide;
    }

    // width reaches the right-most edge, height spans from the top-most to the bottom-most shape
    private Dimension computeContentSize(boolean remote) {
        // Boxes (10,20,100,30) and (50,100,40,60) give width max(110, 90) = 110 and height 160 -
        // 20 = 140; with no shapes minUpper stays above maxHeight, so the size is 0 by 0.
        Vector items = getCurrentLayerShapes(remote);
        int maxHeight = 0;
        int maxWidth = 0;
        int minUpper = Integer.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            Shape2 shape = (Shape2)items.elementAt(i);
            Rectangle box = shape.getHitBox();
            int bottom = box.y + box.height;
            if (bottom > maxHeight) {
                maxHeight = bottom;
            }

            int right = box.x + box.width;
            if (right > maxWidth) {
                maxWidth = right;
            }
            
            if (box.y < minUpper) {
                minUpper = box.y;
            }
        }
        int h = (minUpper > maxHeight) ? 0 : (maxHeight - minUpper);
        return new Dimension(maxWidth, h);
    }

    /**
     * Insert a new slide after the current one
     */
    public final void insertSlide() {
        int index = getSlideIndex();
        SlideBreak slideBreak = createSlide();
        Dimension pageSize = new Dimension(0, 0);
        Vector items = getCurrentLayerShapes(false);
        int maxHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            Shape2 shape = (Shape2)items.elementAt(i);
            Rectangle box = shape.getHitBox();
            int bottom = box.y + box.height;
            if (bottom > maxHeight) {
                maxHeight = bottom;
            }
        }
        slideBreak.setBounds(0, maxHeight + slides.size(), 0, 0);
        index += 1;
        currentSlide = slideBreak;
        slides.insertElementAt(currentSlide, index);


        currentLayer = createLayer();
        currentSlide.addChild(currentLayer);
        currentLayer = currentSlide.getFirstStep();
        fireEvent(0);
    }

    public final int getSlideCount() {
        // Returns 0 when the slide list is null.
        return (slides == null) ? 0 : slides.size();
    }

    /**
     * Every web-form and URL shape in the board-level list gets the same text as its note.
     */
    public final void updateText(final String text) {
        Shape2 shape = null;
        for (int i = 0; i < shapes.size(); i++) {
            shape = (Shape2)shapes.elementAt(i);
            if (shape instanceof WebFormShape) {
                WebFormShape wf = (WebFormShape)shape;
                wf.setNote(text);
            } else if (shape instanceof UrlShape) {
                UrlShape wf = (UrlShape)shape;
                wf.setNote(text);
            }
        }
    }

    /**
     * Slides first and then board-level shapes, the reverse of the order toXml uses.
     */
    public final Vector getAllItems() {
        Vector list = new Vector();
        for (int i = 0; i < slides.size(); i++) {
            list.addElement(slides.elementAt(i));
        }
        for (int j = 0; j < shapes.size(); j++) {
            list.addElement(shapes.elementAt(j));
        }
        return list;
    }

    /**
     * Locks or unlocks every shape on the board, the local and the remote ones.
     */
    public final void setLocked(boolean locked) {
        // Both the local and the remote lists are used, so a shape present in both is set twice.
        Vector v = getAllShapes(false);
        v.addAll(getAllShapes(true));
        for (int i = 0; i < v.size(); i++) {
            ((Shape2)v.elementAt(i)).setLocked(locked);
        }
    }

    public final boolean hasMultipleShapes() {
        // True only with two or more board-level shapes; paint uses it to decide whether special
        // shapes are painted.
        return (shapes.size() > 1) ? true : false;
    }

    /**
     * Null is ignored; a handler added twice receives each event twice.
     */
    public final void addListener(ShapeEventHandler listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    /**
     * Passes each event to the handlers in registration order, both for events this board fires
     * itself and for those it receives as a ShapeListener.
     */
    @Override
    public final void onEvent(ShapeEvent shapeAction) {
        for (int i = 0; i < listeners.size(); i++) {
            ShapeEventHandler listener = (ShapeEventHandler)(listeners.elementAt(i));
            listener.onShapeAction(shapeAction);
        }
    }

    /**
     * Fired a shape event base on the shape action specified
     * 
     * @param action - int value
     */
    private void fireEvent(int action) {
        // Events fired this way carry the board as source and an empty string.
        this.onEvent(new ShapeEvent(this, action, ""));
    }

    /**
     * Event 1 is always fired; once a client is set, a second event carries a snapshot of the
     * current step taken with the client's connection state, so currentLayer must not be null by
     * then.
     */
    public final void notifyChanged() {
        fireEvent(1);
        if (client != null) {
            ShapeEventTag tag = currentLayer.snapshot(client.isConnected());
            this.onEvent(new ShapeEvent(tag, 9, ""));
        }
    }

    /**
     * @return SlideBreak
     */
    private SlideBreak createSlide() {
        // Each new slide is given this board through setStepStyle before it is returned.
        SlideBreak slideBreak = new SlideBreak();
        slideBreak.setStepStyle(this);
        return slideBreak;
    }

    /**
     * @return StepBreak
     */
    private StepBreak createLayer() {
        // Each new step is given this board through setStepStyle before it is returned.
        StepBreak stepBreak = new StepBreak();
        stepBreak.setStepStyle(this);
        return stepBreak;
    }
}
