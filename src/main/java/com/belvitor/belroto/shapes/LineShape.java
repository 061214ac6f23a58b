/*
 * Straight-line shape between two drag corners. It paints through LinePainter in a
 * save-and-restore block, and its hit box is the segment's bounding box grown by margins.
 */
package com.belvitor.belroto.shapes;

import java.awt.Rectangle;

public class LineShape extends ResizableShape {
    public LineShape() {
        this("Line");
    }

    protected LineShape(final String type) {
        super(type);
    }

    @Override
    public final void setBoundsFromCorners(final int xa, final int ya, final int xb, final int yb) {
        positionX = xa;
        positionY = ya;
        // Width and height keep their sign, so a drag up or left stores negative sizes.
        width = xb - xa;
        setHeight(yb - ya);
    }

    @Override
    public void paint(final Graphics2 g) {
        g.withSaveAndRestore(new LinePainter(this, g));
        paintSelection(g);
    }

    @Override
    public Rectangle getHitBox() {
        if (hitBox == null) hitBox = new Rectangle();

        hitBox.x = Math.min(positionX + width, positionX) - margin;
        hitBox.y = Math.min(positionY + getHeight2(), positionY) - margin;
        hitBox.width = Math.abs(width) + 3 * margin;
        hitBox.height = Math.abs(getHeight2()) + 3 * margin;
        return hitBox;
    }
}
