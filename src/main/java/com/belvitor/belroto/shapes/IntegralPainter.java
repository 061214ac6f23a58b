/*
 * Draws an integral sign inside a save-and-restore block: a slanted stroke with an arc at each
 * end. The sign is sized from the shape's handle bounds, which are also written back into the
 * shape's position and size.
 */
package com.belvitor.belroto.shapes;

import java.awt.BasicStroke;
import java.awt.Rectangle;

final class IntegralPainter implements Runnable {
    private Graphics2 g;
    private IntegralShape shape;

    IntegralPainter(final IntegralShape shape, final Graphics2 g) {
        this.shape = shape;
        this.g = g;
    }

    @Override
    public final void run() {
        g.setColor(shape.color);
        g.setStroke((float) (shape.margin + 0.5), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        final Rectangle r = shape.getHandleBounds();
        shape.positionX = r.x;
        shape.positionY = r.y;
        shape.width = r.width;
        // Writing the bounds back turns an upward drag into a positive height with y at the top,
        // padded to at least 80.
        shape.setHeight(r.height);
        g.drawLine(shape.positionX + 12, shape.positionY + 20, shape.positionX + 8,
                shape.positionY + shape.getHeight2() - 20);
        g.drawArc(shape.positionX + 12, shape.positionY + 9, 8, 20, 180, -180);
        g.drawArc(shape.positionX, shape.positionY + shape.getHeight2() - 9 - 20, 8, 20, 0, -180);
    }
}
