/*
 * Integral-sign shape with a fixed width of 20, whose height follows the vertical drag and is
 * padded to at least 80 when painted or hit-tested. paint hands the drawing to IntegralPainter,
 * which uses getHandleBounds to set the shape's bounds.
 */
package com.belvitor.belroto.shapes;

import java.awt.Rectangle;

public final class IntegralShape extends ResizableShape {
    private Rectangle handleBounds;

    public IntegralShape() {
        this("Integral");
    }

    private IntegralShape(final String type) {
        super(type);
    }

    @Override
    public final void setBoundsFromCorners(final int xa, final int ya, final int xb, final int yb) {
        positionX = xa;
        positionY = ya;
        // xb is ignored; only the vertical drag sizes the sign.
        width = 20;
        setHeight(yb - positionY);
    }

    @Override
    public final void paint(final Graphics2 g) {
        g.setColor(color);
        g.withSaveAndRestore(new IntegralPainter(this, g));
        paintSelection(g);
    }

    protected final Rectangle getHandleBounds() {
        if (handleBounds == null) {
            handleBounds = new Rectangle();
        }
        handleBounds.x = positionX;
        handleBounds.y = Math.min(positionY + getHeight2(), positionY);
        handleBounds.width = 20;
        // With positionY 100 and height -50, y becomes 50 and height becomes 80, since 50 is below
        // the 80 minimum.
        handleBounds.height = (Math.abs(getHeight2()) > 80 ? Math.abs(getHeight2()) : 80);
        return handleBounds;
    }

    @Override
    public final Rectangle getHitBox() {
        if (hitBox == null) hitBox = new Rectangle();

        hitBox.x = Math.min(positionX + width, positionX) - margin;
        hitBox.y = Math.min(positionY + getHeight2(), positionY) - margin;
        // x and y move back one margin while width and height grow by three margins.
        hitBox.width = 20 + 3 * margin;
        hitBox.height = Math.abs(getHeight2()) + 3 * margin;
        if (hitBox.height < 80) hitBox.height = 80;

        return hitBox;
    }
}
