/*
 * Removes keyed shapes from the ShapeManager's shape collection and can put them back. parseText
 * turns every body token into an entry; apply resolves each key, keeps the shape object itself in
 * the entry and removes it from getShapes(); accept adds those kept objects back. The text form is
 * the type followed only by keys.
 */
package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.message.ShapeEditAction;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Apply remove command from this shape to
 * specified Shape2 instances.
 */
public final class RemoveEdit extends ShapeEdit {

    public RemoveEdit() {
        super(ShapeEditAction.REMOVE.getWireName());
    }

    @Override
    public final void apply(ShapeManager shapeManager) {
        EditEntry entry;
        Shape2 shape;
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            shape = shapeManager.findShape(entry.getKey());
            entry.setValue(shape);
            shapeManager.getShapes().remove(shape);
        }
    }

    /**
     * The case of the RemoveEdit command is like so:
     *
     * &lt;shapekey>:&lt;shapekey>:&lt;shapekey>...
     */
    @Override
    public final String parseText(String text) throws ShapeException {
        String bodyText = super.parseText(text);
        StringTokenizer tok = new StringTokenizer(bodyText,":");
        // There are no leading parameters here, so every token, the first included, is a shape
        // key.
        while(tok.hasMoreTokens()) {
            this.entries.add(new EditEntry(tok.nextToken()));
        }
        return null;
    }

    @Override
    public final void accept(ShapeManager shapeManager) {
        EditEntry entry;
        Shape2 shape;
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            // Reads the object saved by apply instead of calling findShape by key, so apply must
            // have run on this same instance; before that every entry value is null.
            shape = (Shape2)entry.getValue();
            shapeManager.getShapes().add(shape);
            // will this mess up the Z-order of the shape?
        }
    }

    @Override
    public final String toString() {
        Iterator it = this.entries.iterator();
        String s = this.type;
        while (it.hasNext()) {
            s += (":" + ((EditEntry)it.next()).getKey());
        }
        return s;
    }

} // end of final class RemoveEdit
