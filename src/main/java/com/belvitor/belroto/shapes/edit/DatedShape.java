package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.shapes.AbstractShape;

import java.util.Date;

public abstract class DatedShape extends AbstractShape {

    protected DatedShape(String type) {
        super(type);
    }

    /**
     * Selecting creates a Date that is not kept.
     */
    @Override
    public final void setSelected(boolean c) {
        super.setSelected(c);
        if (c) {
            new Date();
        }
    }

} // end of abstract class DatedShape
