/*
 * Shows a captured screen image at reduced opacity and lets the user drag out a region that is
 * redrawn at full opacity. The mouse handler made in the constructor creates the Selection and
 * installs it through setSelection. initStrategy crops the chosen region and turns it into bytes
 * with the ImageCodec.
 */
package com.belvitor.belroto.client.snapshot;

import com.belvitor.belroto.client.ui.BufferedCanvas;
import com.belvitor.belroto.shapes.ImageCodec;
import com.belvitor.belroto.utils.JpegEncoder;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class SnapshotCanvas extends BufferedCanvas {
    private BufferedImage image;
    private Selection     selection;
    private ImageCodec encoder;

    public SnapshotCanvas() {
        SelectionMouseHandler mouseHandler = new SelectionMouseHandler(this);

        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        encoder = new JpegEncoder();
    }

    public final void setSelection(Selection selection) { this.selection = selection; }
    public final void setImage(BufferedImage image) { this.image = image; }

    @Override
    public final void setVisible(boolean visible) { super.setVisible(visible); }

    /**
     * Returns null when no selection is installed. Otherwise it crops the bounds grown by one
     * pixel on each side, so the outline is included, and clips them to the image. setImage must
     * have been called first. Example: bounds (10,10,50,40) crop (9,9,52,42), and an empty
     * selection at the origin crops (0,0,1,1).
     */
    public final byte[] initStrategy() throws IOException {
        if (this.selection == null) return null;
        Rectangle rectangle = this.selection.getBounds();

        Rectangle padded = new Rectangle(rectangle.x - 1, rectangle.y - 1, rectangle.width + 2, rectangle.height + 2)
                .intersection(new Rectangle(0, 0, this.image.getWidth(), this.image.getHeight()));
        BufferedImage selected = this.image.getSubimage(padded.x, padded.y, padded.width, padded.height);
        return this.encoder.toBytes(selected);
    }

    /**
     * Stops paintContent from re-entering itself while a paint is still running.
     */
    private boolean painting = false;

    @Override
    public final void paintContent(Graphics graphics) {
        // With no image set, for example after a failed capture, nothing is painted.
        if (painting || image == null) return;
        try {
            painting = true;

            Graphics2D g2d = (Graphics2D)graphics;
            g2d.clearRect(0, 0, getWidth(), getHeight());

            Composite composite = g2d.getComposite();
            // Draws the whole image at 0.3 alpha, then restores the previous composite so the
            // selection interior is painted opaque.
            g2d.setComposite(AlphaComposite.getInstance(3, 0.3F));
            g2d.drawImage(image, 0, 0, null);
            g2d.setComposite(composite);
            if (selection != null) selection.paintSelection(g2d, image);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            painting = false;
        }
    }
}
