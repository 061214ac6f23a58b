/*
 * Tracks a drag rectangle between a start point and an end point, and paints it over a snapshot.
 * getBounds orders the two corners so that a drag in any direction gives a non-negative size.
 * paintSelection draws the outline, then redraws the image pixels inside it so they stand out from
 * a faded background.
 */
package com.belvitor.belroto.client.snapshot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class Selection {
    /**
     * All four start at 0, so before any drag getBounds is the empty rectangle at the origin.
     */
    private int startX,
                startY,
                endX,
                endY;

    public final void setStartX(int startX) { this.startX = startX; }
    public final void setStartY(int startY) { this.startY = startY; }
    public final void setEndX(int endX) { this.endX = endX; }
    public final void setEndY(int endY) { this.endY = endY; }

    public final void paintSelection(Graphics graphics, BufferedImage image) {
        Graphics2D g2d;
        Rectangle bounds = getBounds();

        // An all-zero rectangle is treated as no selection, and nothing is drawn.
        if (bounds.x != 0 || bounds.y != 0 || bounds.width != 0 || bounds.height != 0) {
            g2d = (Graphics2D)graphics;
            g2d.setColor(Color.lightGray);
            g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
            // The interior leaves out the one-pixel outline and is clipped to the image, so
            // getSubimage stays inside it. Example: bounds (10,10,50,40) give (11,11,48,38).
            Rectangle area = new Rectangle(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2)
                    .intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
            // A width or height below 3 leaves no interior once the border is removed.
            if (bounds.width >= 3 && bounds.height >= 3 && !area.isEmpty()) {
                // Redraw the inside of the selection at full opacity
                BufferedImage inner = image.getSubimage(area.x, area.y, area.width, area.height);
                g2d.drawImage(inner, area.x, area.y, null);
            }
        }
    }

    public final Rectangle getBounds() {
        int startXForBounds = startX;
        int startYForBounds = startY;
        int width = Math.abs(endX - startX);
        int height = Math.abs(endY - startY);

        // Example: start (50,40) and end (10,10) give x 10, y 10, width 40, height 30.
        if (endX < startX) {
            startXForBounds = endX;
        }
        if (endY < startY) {
            startYForBounds = endY;
        }

        Rectangle bounds = new Rectangle(startXForBounds, startYForBounds, width, height);
        return bounds;
    }
}
