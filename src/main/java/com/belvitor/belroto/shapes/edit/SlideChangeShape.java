package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.Graphics2;

/**
 * A pseudo-shape is a kind of Shape that does not draw itself on the canvas.
 */
public final class SlideChangeShape extends AbstractShape {

    public SlideChangeShape() {
        super("SlideChange");
    }

    @Override
    protected final void reset() {
    }

    @Override
    public final void paint(Graphics2 g) {
        // Painting always fails, so this must be kept out of any draw loop.
        throw new UnsupportedOperationException("ShapeSlideChange cannot be drawn");
    }

}
