package com.evlano.gifcanvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** GIFCanvas decodes each frame of an animated GIF and paints the one it is set to. */
class GIFCanvasTest {

    @Test
    void paintsEachFrameOfAnAnimatedGif() throws Exception {
        Color[] colors = {Color.RED, Color.BLUE};
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (Color color : colors) {
                BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED);
                Graphics g = image.getGraphics();
                g.setColor(color);
                g.fillRect(0, 0, 20, 10);
                writer.writeToSequence(new IIOImage(image, null, null), null);
            }
            writer.endWriteSequence();
        }

        GIFCanvas canvas = new GIFCanvas(gif.toByteArray());
        Frame frame = new Frame();
        frame.add(canvas);
        frame.pack();
        try {
            assertEquals(20, canvas.getPreferredSize().width);
            for (int i = 0; i < colors.length; i++) {
                canvas.setCurrentFrame(i);
                BufferedImage painted = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
                canvas.paint(painted.getGraphics());
                assertEquals(colors[i].getRGB(), painted.getRGB(10, 5));
            }
        } finally {
            frame.dispose();
        }
    }

    @Test
    void keepsTheRowOrderOfAnInterlacedFrameWithItsOwnColorTable() throws Exception {
        // the second frame's palette differs from the first's, so it is written with a local color table
        Color[][] palettes = {{Color.RED, Color.BLUE}, {Color.GREEN, Color.YELLOW}};
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageWriteParam interlaced = writer.getDefaultWriteParam();
        interlaced.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (Color[] palette : palettes) {
                IndexColorModel model = new IndexColorModel(1, 2,
                        new int[] {palette[0].getRGB(), palette[1].getRGB()}, 0, false, -1, DataBuffer.TYPE_BYTE);
                BufferedImage image = new BufferedImage(4, 8, BufferedImage.TYPE_BYTE_BINARY, model);
                Graphics g = image.getGraphics();
                g.setColor(palette[1]);
                g.fillRect(0, 4, 4, 4);
                writer.writeToSequence(new IIOImage(image, null, null), interlaced);
            }
            writer.endWriteSequence();
        }

        GIFCanvas canvas = new GIFCanvas(gif.toByteArray());
        Frame frame = new Frame();
        frame.add(canvas);
        frame.pack();
        try {
            canvas.setCurrentFrame(1);
            BufferedImage painted = new BufferedImage(4, 8, BufferedImage.TYPE_INT_RGB);
            canvas.paint(painted.getGraphics());
            for (int y = 0; y < 8; y++)
                assertEquals((y < 4 ? Color.GREEN : Color.YELLOW).getRGB(), painted.getRGB(2, y), "row " + y);
        } finally {
            frame.dispose();
        }
    }

    @Test
    void skipsEveryDataBlockOfAnApplicationExtension() throws Exception {
        // 320 bytes of metadata: the writer stores them as a 255-byte and a 65-byte sub-block
        byte[] notes = "author: tutor; lesson: 1; ".repeat(13).substring(0, 320).getBytes("US-ASCII");
        Color[] colors = {Color.RED, Color.BLUE};
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (Color color : colors) {
                BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED);
                Graphics g = image.getGraphics();
                g.setColor(color);
                g.fillRect(0, 0, 20, 10);
                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
                IIOMetadataNode extension = new IIOMetadataNode("ApplicationExtension");
                extension.setAttribute("applicationID", "LESSONS ");
                extension.setAttribute("authenticationCode", "1.0");
                extension.setUserObject(notes);
                IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
                extensions.appendChild(extension);
                IIOMetadataNode root = new IIOMetadataNode(metadata.getNativeMetadataFormatName());
                root.appendChild(extensions);
                metadata.mergeTree(metadata.getNativeMetadataFormatName(), root);
                writer.writeToSequence(new IIOImage(image, null, metadata), null);
            }
            writer.endWriteSequence();
        }

        GIFCanvas canvas = new GIFCanvas(gif.toByteArray());
        Frame frame = new Frame();
        frame.add(canvas);
        frame.pack();
        try {
            for (int i = 0; i < colors.length; i++) {
                canvas.setCurrentFrame(i);
                BufferedImage painted = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
                canvas.paint(painted.getGraphics());
                assertEquals(colors[i].getRGB(), painted.getRGB(10, 5));
            }
        } finally {
            frame.dispose();
        }
    }

    @Test
    @Timeout(60)
    void animatesWhenStartedAgainAfterANewImageIsSet() throws Exception {
        // two frames, each shown for 2 seconds
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (Color color : new Color[] {Color.RED, Color.BLUE}) {
                BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED);
                Graphics g = image.getGraphics();
                g.setColor(color);
                g.fillRect(0, 0, 20, 10);
                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", "200");
                control.setAttribute("transparentColorIndex", "0");
                IIOMetadataNode root = new IIOMetadataNode(metadata.getNativeMetadataFormatName());
                root.appendChild(control);
                metadata.mergeTree(metadata.getNativeMetadataFormatName(), root);
                writer.writeToSequence(new IIOImage(image, null, metadata), null);
            }
            writer.endWriteSequence();
        }

        AtomicReference<Thread> firstAnimation = new AtomicReference<>();
        GIFCanvas canvas = new GIFCanvas(gif.toByteArray()) {
            public synchronized void paint(Graphics g) {
                super.paint(g);
                if (!EventQueue.isDispatchThread())
                    firstAnimation.compareAndSet(null, Thread.currentThread());
            }
        };
        Frame frame = new Frame();
        frame.add(canvas);
        frame.pack();
        try {
            canvas.start();
            // wait until the animation shows its first frame and sleeps on that frame's delay
            while (firstAnimation.get() == null || firstAnimation.get().getState() != Thread.State.TIMED_WAITING)
                Thread.sleep(10);

            canvas.setImage(gif.toByteArray());
            canvas.start();
            firstAnimation.get().join();
            assertFalse(canvas.isStopped());
        } finally {
            canvas.stop();
            frame.dispose();
        }
    }

    @Test
    void readsAFrameThatCarriesAPlainTextExtension() throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED);
            Graphics g = image.getGraphics();
            g.setColor(Color.RED);
            g.fillRect(0, 0, 20, 10);
            IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
            IIOMetadataNode text = new IIOMetadataNode("PlainTextExtension");
            for (String attribute : new String[] {"textGridLeft", "textGridTop", "textForegroundColor", "textBackgroundColor"})
                text.setAttribute(attribute, "0");
            text.setAttribute("textGridWidth", "20");
            text.setAttribute("textGridHeight", "10");
            text.setAttribute("characterCellWidth", "10");
            text.setAttribute("characterCellHeight", "10");
            text.setAttribute("text", "Hi");
            IIOMetadataNode root = new IIOMetadataNode(metadata.getNativeMetadataFormatName());
            root.appendChild(text);
            metadata.mergeTree(metadata.getNativeMetadataFormatName(), root);
            writer.write(null, new IIOImage(image, null, metadata), null);
        }

        GIFCanvas canvas = new GIFCanvas(gif.toByteArray());
        Frame frame = new Frame();
        frame.add(canvas);
        frame.pack();
        try {
            BufferedImage painted = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
            canvas.paint(painted.getGraphics());
            assertEquals(Color.RED.getRGB(), painted.getRGB(10, 5));
        } finally {
            frame.dispose();
        }
    }
}
