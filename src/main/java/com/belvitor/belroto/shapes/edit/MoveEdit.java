/*
 * Moves a set of keyed shapes by a fixed offset and can shift them back. parseText reads dx, dy
 * and the shape keys; apply records each shape's top-left corner in its entry and moves the shape;
 * accept subtracts the offset from each shape's current position. toString writes the offset and
 * keys in the order parseText expects.
 */
package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.message.ShapeEditAction;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Apply move command from this shape to
 * specified Shape2 instances.
 */
public final class MoveEdit extends ShapeEdit {
    private int dx;
    private int dy;

    public MoveEdit() {
        super(ShapeEditAction.MOVE.getWireName());
    }

    @Override
    public final void apply(ShapeManager shapeManager) {
        EditEntry entry;
        Rectangle rect;
        Shape2 shape;
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            shape = shapeManager.findShape(entry.getKey());
            rect = shape.getCornerRect();
            entry.setValue(new Point(rect.x, rect.y));
            // ShapeEdit.parseText sets applied to true, so an edit built from text moves its
            // shapes on the first apply; apply then sets the flag again for later calls.
            if (this.isApplied()) {
                shape.movePosition(dx, dy);
            }
        }
        this.applied = true;
    }

    /**
     * The case of the MoveEdit command is like so:
     *
     * &lt;dx>:&lt;dy>:&lt;shapekey>:&lt;shapekey>:&lt;shapekey>...
     */
    @Override
    public final String parseText(String text) throws ShapeException {
        String bodyText = super.parseText(text);
        StringTokenizer tok = new StringTokenizer(bodyText,":");
        // Both offsets must be integers; a non-numeric token throws NumberFormatException from
        // parseInt, which is not wrapped in ShapeException.
        this.dx = Integer.parseInt(tok.nextToken());
        this.dy = Integer.parseInt(tok.nextToken());
        while(tok.hasMoreTokens()) {
            this.entries.add(new EditEntry(tok.nextToken()));
        }
        return null;
    }

    /**
     * Subtracts dx and dy from each shape's current position and does not read the corner saved by
     * apply: a shape at (50, 30) with dx 10 and dy -5 goes to (40, 35).
     */
    @Override
    public final void accept(ShapeManager shapeManager) {
        EditEntry entry;
        Shape2 shape;
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            shape = shapeManager.findShape(entry.getKey());
            // make sure to move the shape back.
            shape.setPosition(shape.getPositionX() - dx, shape.getPositionY() - dy);
        }
    }

    @Override
    public final String toString() {
        Iterator it = entries.iterator();
        String s = this.type + ":" + dx + ":" + dy;
        while (it.hasNext()) {
            s += (":" + ((EditEntry)it.next()).getKey());
        }
        return s;
    }

} // end of final class MoveEdit
