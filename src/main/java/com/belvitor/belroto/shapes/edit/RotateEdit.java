package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.message.ShapeEditAction;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.util.Iterator;

/**
 * Rotate command for Shape2 instances. Applying or accepting it
 * does not change any shape.
 */
public final class RotateEdit extends ShapeEdit {

    public RotateEdit() {
        super(ShapeEditAction.ROTATE.getWireName());
    }

    /**
     * Walks the entries but changes nothing; no entries are added because parseText keeps no keys.
     */
    @Override
    public final void apply(ShapeManager shapeManager) {
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public final String parseText(String text) throws ShapeException {
        // Returns the unparsed body to the caller, unlike the other edits, which return null.
        return super.parseText(text);
    }

    @Override
    public final void accept(ShapeManager shapeManager) {
    }

    @Override
    public final String toString() {
        return super.toString();
    }

} // end of final class RotateEdit
