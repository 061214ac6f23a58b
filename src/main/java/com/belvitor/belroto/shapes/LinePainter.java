/*
 * Draws a line shape's segment from its position to its position plus width and height, with a
 * stroke half a pixel wider than the margin and round caps and joins.
 */
package com.belvitor.belroto.shapes;

import java.awt.BasicStroke;

final class LinePainter implements Runnable {
    private Graphics2 g;
    private LineShape owner;

    LinePainter(final LineShape owner, final Graphics2 g) {
        this.owner = owner;
        this.g = g;
    }

    @Override
    public final void run() {
        g.setColor(owner.color);
        g.setStroke((float) (owner.margin + 0.5), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g.drawLine(owner.positionX, owner.positionY, owner.positionX + owner.width,
                owner.positionY + owner.getHeight2());
    }
}
