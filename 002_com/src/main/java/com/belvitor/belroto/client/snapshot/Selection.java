package com.belvitor.belroto.client.snapshot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class Selection {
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

        if (bounds.x != 0 || bounds.y != 0 || bounds.width != 0 || bounds.height != 0) {
            g2d = (Graphics2D)graphics;
            g2d.setColor(Color.lightGray);
            g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
            if (bounds.width >= 3 && bounds.height >= 3) {
                // Redraw the inside of the selection at full opacity
                BufferedImage inner = image.getSubimage(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
                g2d.drawImage(inner, bounds.x + 1, bounds.y + 1, null);
            }
        }
    }

    public final Rectangle getBounds() {
        int startXForBounds = startX;
        int startYForBounds = startY;
        int width = Math.abs(endX - startX);
        int height = Math.abs(endY - startY);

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
