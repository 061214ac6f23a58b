package com.belvitor.belroto.utils;

import com.belvitor.belroto.client.ui.BufferedCanvas;
import com.belvitor.belroto.shapes.ImageCodec;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import javax.imageio.ImageIO;

/**
 * Reads images (from a URL, Base64 text or a stream), writes them as JPEG bytes or Base64 text,
 * and captures the screen or a component as an image.
 */
public final class JpegEncoder implements ImageCodec {

    /**
     * Loads an image from an http(s) URL or from Base64-encoded image data.
     */
    @Override
    public final Image loadImage(String name) throws IOException {
        // Any other string is decoded as Base64 image data, never as a file path.
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return ImageIO.read(new URL(name));
        }
        return loadImage(new ByteArrayInputStream(Base64Codec.decode(name)));
    }

    public final Image loadImage(InputStream in) throws IOException {
        return ImageIO.read(in);
    }

    @Override
    public final String encodeImage(Image image) {
        return Base64Codec.encode(toBytes(image));
    }

    @Override
    public final Image copyImage(Image image) {
        return toImage(image);
    }

    @Override
    public final byte[] toBytes(Image image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The image is redrawn as RGB first, so the JPEG writer never sees an alpha channel.
            // IOException is rethrown unchecked.
            ImageIO.write(toImage(image), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public final byte[] encode(Image image) {
        return toBytes(image);
    }

    /**
     * Draws the image onto a new RGB image (JPEG holds no alpha).
     */
    public final BufferedImage toImage(Image image) {
        // If the image size is not yet known, getWidth returns -1 and the BufferedImage
        // constructor throws.
        BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = copy.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    /**
     * Captures the whole screen the window is on, other windows included.
     */
    public final Image captureScreen(Component window) throws Exception {
        // Without a graphics configuration, the default screen size at origin 0,0 is captured.
        Rectangle screen = window.getGraphicsConfiguration() != null ? window.getGraphicsConfiguration().getBounds()
                : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        // Robot throws AWTException where screen capture is unavailable, such as headless mode.
        return new Robot().createScreenCapture(screen);
    }

    /**
     * Paints the component into an image of its size (a buffered canvas paints its content, not its
     * own screen buffer).
     */
    public final Image renderImage(Component c) {
        // A component of zero width or height makes this constructor throw.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        // The clip limits painting to the image's bounds.
        g.setClip(0, 0, c.getWidth(), c.getHeight());
        if (c instanceof BufferedCanvas) {
            ((BufferedCanvas) c).paintContent(g);
        } else {
            c.paint(g);
        }
        g.dispose();
        return image;
    }
}
