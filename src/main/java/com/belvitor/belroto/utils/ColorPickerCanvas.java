/*
 * Lets the user pick a color in HSB. A 48 by 24 grid of 8-pixel cells runs hue left to right and
 * saturation top to bottom at the current brightness. A strip below it shades the current hue and
 * saturation from dark to light, and a 50-pixel swatch to the right previews the result. The hue,
 * saturation and brightness fields are the state ColorPickerDialog reads: setColor fills them from
 * an RGB color, and mouse releases and drags update them. paint redraws everything, while
 * drawMarkers refreshes only the strip, the two markers and the swatch.
 */
package com.belvitor.belroto.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public final class ColorPickerCanvas extends Canvas {
    private int gridX;
    private int gridY;
    private int cellWidth;
    private int cellHeight;
    private int hueCells;
    private int satCells;
    /**
     * Pixel position of the grid marker; a click on the strip turns it back into hue and
     * saturation.
     */
    private int markerX;
    private int markerY;
    /**
     * These four fields bound the brightness strip under the grid, which starts at y 212 and is
     * 384 pixels wide.
     */
    private int hueX;
    private int hueY;
    private int hueWidth;
    private int hueHeight;
    /**
     * Bounds of the hue and saturation grid: 384 by 192 pixels at (10,10).
     */
    private int satX;
    private int satY;
    private int satWidth;
    private int satHeight;
    double hue;
    double saturation;
    double brightness;
    private Image buffer;
    private Graphics bufferGraphics;
    /**
     * Fixed size of the offscreen image, matching the 460 by 240 the dialog gives the canvas.
     */
    private int canvasWidth = 460;
    private int canvasHeight = 240;

    public ColorPickerCanvas() {
        this.gridX = this.gridY = 10;
        this.cellWidth = this.cellHeight = 8;
        this.hueCells = 48;
        this.satCells = 24;
        this.hue = 0.0D;
        this.saturation = 0.0D;
        this.brightness = 1.0D;
        this.hueX = this.gridX;
        this.hueWidth = this.hueCells * this.cellWidth;
        this.hueY = this.satCells * this.cellHeight + (this.gridY << 1);
        this.hueHeight = this.gridY << 1;
        this.satX = this.markerX = this.gridX;
        this.satY = this.markerY = this.gridY;
        this.satWidth = this.hueCells * this.cellWidth;
        this.satHeight = this.satCells * this.cellHeight;
    }

    public final void setColor(Color color) {
        if (color != null) {
            // RGBtoHSB yields values from 0 to 1; a null color is ignored and the current choice
            // stays.
            float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), (float[])null);
            float hue = hsb[0];
            float saturation = hsb[1];
            float brightness = hsb[2];
            ColorPickerCanvas canvas = this;
            canvas.hue = hue;
            canvas.saturation = saturation;
            canvas.brightness = brightness;
            this.repaint();
        }
    }

    public final void paint(Graphics g) {
        // A new offscreen image is made on every paint, and the grid is rendered into it before
        // one copy to the screen.
        this.buffer = this.createImage(this.canvasWidth, this.canvasHeight);
        this.bufferGraphics = this.buffer.getGraphics();
        this.bufferGraphics.setColor(Color.lightGray);
        this.bufferGraphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);

        for(int i = 0; i < this.hueCells; ++i) {
            for(int j = 0; j < this.satCells; ++j) {
                int x = i * this.cellWidth + this.gridX;
                int y = j * this.cellHeight + this.gridY;
                // Cell (i, j) takes hue i/48 and saturation j/24, so the right column stops just
                // short of hue 1.
                int rgb = Color.HSBtoRGB((float)((double)i / (double)this.hueCells), (float)((double)j / (double)this.satCells), (float)this.brightness);
                this.bufferGraphics.setColor(new Color(rgb));
                this.bufferGraphics.fillRect(x, y, this.cellWidth, this.cellHeight);
            }
        }

        g.drawImage(this.buffer, 0, 0, this);
        // Markers and swatch are drawn straight onto g after the copy, so they sit above the grid.
        this.drawMarkers(g);
        g.setColor(Color.lightGray);
        this.buffer.flush();
        this.bufferGraphics.dispose();
    }

    private void drawMarkers(Graphics g) {
        int i;
        int x;
        for(i = 0; i < this.hueCells; ++i) {
            x = i * this.cellWidth + this.gridX;
            // The strip starts 20 pixels under the grid, at y 212, and segment i is drawn at
            // brightness i/48.
            int y = this.satCells * this.cellHeight + this.gridY + this.gridY;
            int rgb = Color.HSBtoRGB((float)this.hue, (float)this.saturation, (float)((double)i / (double)this.hueCells));
            g.setColor(new Color(rgb));
            g.fillRect(x, y, this.gridX, this.cellHeight * 3);
        }

        // Turns hue and saturation back into pixels: hue 0.5 gives x 202 and saturation 0.5 gives
        // y 106.
        i = (int)(this.hue * (double)this.cellWidth * (double)this.hueCells) + this.gridX;
        x = (int)(this.saturation * (double)this.cellHeight * (double)this.satCells) + this.gridY;
        g.setColor(Color.white);
        g.drawRect(i - 5, x - 2, 6, 6);
        g.setColor(Color.black);
        g.drawRect(i - 6, x - 3, 8, 8);
        // Storing the drawn position keeps the marker in step with setColor, since the mouse
        // handlers derive hue and saturation from it.
        this.markerX = i;
        this.markerY = x;
        // Brightness 0.25 puts this marker at x 106; its y of 217 lies inside the strip.
        int markerX = (int)(this.brightness * (double)this.hueCells * (double)this.cellWidth) + this.gridX;
        int markerY = this.satY + this.cellHeight + this.cellHeight + (this.satCells << 3) - 1;
        g.setColor(Color.white);
        g.drawRect(markerX - 5, markerY, 6, 6);
        g.setColor(Color.black);
        g.drawRect(markerX - 6, markerY - 1, 8, 8);
        this.drawPreview(g);
    }

    private void drawPreview(Graphics g) {
        int rgb = Color.HSBtoRGB((float)this.hue, (float)this.saturation, (float)this.brightness);
        Color color = new Color(rgb);
        g.setColor(color);
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), (float[])null);
        g.fill3DRect(this.satX + this.hueWidth + 10, this.satY, 50, 50, true);
    }

    /**
     * Returning true marks the event as handled in the AWT 1.0 event model.
     */
    public final boolean mouseUp(Event evt, int x, int y) {
        // A hit within one pixel of the strip sets brightness from x, so x 202 gives 0.5, and
        // rereads hue and saturation from the grid marker's position.
        if (x >= this.hueX - 1 && x <= this.hueX + this.hueWidth + 1 && y >= this.hueY - 1 && y <= this.hueY + this.hueHeight + 1) {
            this.brightness = (double)(x - this.hueX) / (double)this.hueWidth;
            this.hue = (double)(this.markerX - this.satX) / (double)this.satWidth;
            this.saturation = (double)(this.markerY - this.satY) / (double)this.satHeight;
            if (this.brightness < 0.0D) {
                this.brightness = 0.0D;
            }

            if (this.brightness > 1.0D) {
                this.brightness = 1.0D;
            }

            // The whole canvas repaints because every grid cell is drawn at the new brightness.
            this.repaint();
        }

        // With this tolerance the grid spans y 9 to 203 and the strip starts at 211, so one
        // release triggers at most one of the two branches.
        if (x >= this.satX - 1 && x <= this.satX + this.satWidth + 1 && y >= this.satY - 1 && y <= this.satY + this.satHeight + 1) {
            // A repaint clipped to the old marker's 14-pixel square clears it without redrawing
            // the rest.
            this.repaint(this.markerX - 7, this.markerY - 7, 14, 14);
            this.markerX = x;
            this.markerY = y;
            this.hue = (double)(x - this.satX) / (double)this.satWidth;
            this.saturation = (double)(y - this.satY) / (double)this.satHeight;
            if (this.hue < 0.0D) {
                this.hue = 0.0D;
            }

            // Limits just under 1 keep hue and saturation inside the grid's last column and row.
            if (this.hue > 0.999D) {
                this.hue = 0.999D;
            }

            if (this.saturation < 0.0D) {
                this.saturation = 0.0D;
            }

            if (this.saturation > 0.995D) {
                this.saturation = 0.995D;
            }

            // The grid does not change, so only the strip, markers and swatch are drawn, directly.
            this.drawMarkers(this.getGraphics());
        }

        return true;
    }

    public final boolean mouseDrag(Event evt, int x, int y) {
        // Dragging changes only brightness, and only over the strip; drags elsewhere just re-clamp
        // the current values.
        if (x >= this.hueX - 1 && x <= this.hueX + this.hueWidth + 1 && y >= this.hueY - 1 && y <= this.hueY + this.hueHeight + 1) {
            this.brightness = (double)(x - this.hueX) / (double)this.hueWidth;
            this.hue = (double)(this.markerX - this.satX) / (double)this.satWidth;
            this.saturation = (double)(this.markerY - this.satY) / (double)this.satHeight;
        }

        if (this.brightness < 0.0D) {
            this.brightness = 0.0D;
        }

        if (this.brightness > 1.0D) {
            this.brightness = 1.0D;
        }

        if (this.hue < 0.0D) {
            this.hue = 0.0D;
        }

        if (this.hue > 0.999D) {
            this.hue = 0.999D;
        }

        if (this.saturation < 0.0D) {
            this.saturation = 0.0D;
        }

        if (this.saturation > 0.995D) {
            this.saturation = 0.995D;
        }

        // Only the swatch is redrawn while dragging; the grid and brightness marker wait for a
        // repaint.
        this.drawPreview(this.getGraphics());
        return true;
    }

    /**
     * Calling paint without clearing first avoids the blank frame the default update would show.
     */
    public final void update(Graphics g) {
        this.paint(g);
    }
}
