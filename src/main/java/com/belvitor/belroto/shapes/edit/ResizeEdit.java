/*
 * Sets a group of keyed shapes to one rectangle and can adjust them back. parseText reads x, y,
 * width and height into bounds and the remaining tokens as shape keys; apply stores each shape's
 * corner rectangle in its entry and, once applied is true, calls moveAndResize with those four
 * values. accept subtracts the four values from each shape's current position and size. bounds is
 * created only in parseText, so toString and accept need parseText to have run first.
 */
package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.message.ShapeEditAction;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Apply resize command from this shape to
 * specified Shape2 instances.
 */
public final class ResizeEdit extends ShapeEdit {
    /**
     * Target rectangle for every listed shape; width and height are taken as given, with no range
     * check.
     */
    private Rectangle bounds;

    public ResizeEdit() {
        super(ShapeEditAction.RESIZE.getWireName());
    }

    @Override
    public final void apply(ShapeManager shapeManager) {
        EditEntry entry;
        Shape2 shape;
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            shape = shapeManager.findShape(entry.getKey());
            entry.setValue(shape.getCornerRect());
            if (this.isApplied()) {
                shape.moveAndResize(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            }
        }
        this.applied = true;
    }

    /**
     * The case of the ResizeEdit command is like so:
     *
     * &lt;x>:&lt;y>:&lt;width>:&lt;height>:&lt;shapekey>:&lt;shapekey>:&lt;shapekey>...
     */
    @Override
    public final String parseText(String text) throws ShapeException {
        String bodyText = super.parseText(text);
        StringTokenizer tok = new StringTokenizer(bodyText,":");
        this.bounds = new Rectangle();
        // For "<type>:10:20:100:50:s1:s2" the body gives bounds (10, 20, 100, 50) and keys s1 and
        // s2; fewer than four numbers throws NoSuchElementException from nextToken.
        this.bounds.x = Integer.parseInt(tok.nextToken());
        this.bounds.y = Integer.parseInt(tok.nextToken());
        this.bounds.width = Integer.parseInt(tok.nextToken());
        this.bounds.height = Integer.parseInt(tok.nextToken());
        while(tok.hasMoreTokens()) {
            this.entries.add(new EditEntry(tok.nextToken()));
        }
        return null;
    }

    /**
     * A shape at (15, 25) sized 120 by 60, with bounds (10, 20, 100, 50), gets setBounds(5, 5, 20,
     * 10).
     */
    @Override
    public final void accept(ShapeManager shapeManager) {
        EditEntry entry;
        Shape2 shape;
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            shape = shapeManager.findShape(entry.getKey());
            // make sure to resize the shape back.
            shape.setBounds(shape.getPositionX() - this.bounds.x,
                            shape.getPositionY() - this.bounds.y,
                            shape.getWidth2() - this.bounds.width,
                            shape.getHeight2() - this.bounds.height);
        }
    }

    @Override
    public final String toString() {
        Iterator it = entries.iterator();
        String s = this.type + ":" + this.bounds.x + ":" + this.bounds.y + ":" + this.bounds.width + ":" + this.bounds.height;
        while (it.hasNext()) {
            s += (":" + ((EditEntry)it.next()).getKey());
        }
        return s;
    }

} // end of final class ResizeEdit
