/*
 * Tests build GIFs in memory with the first ImageIO GIF writer and the helpers filled,
 * withMetadata and gif, then hand the bytes to GIFCanvas and paint chosen frames into off-screen
 * images to compare pixel colours. Each canvas sits in a packed but unshown Frame that is disposed
 * in a finally block. Every test varies one feature of the stream: several plain frames,
 * interlaced rows under a local colour table, a multi-block application extension, a plain text
 * extension, or restarting the animation after setImage. The animation test also reads delays from
 * the graphic control extension and watches the painting thread.
 */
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
        // A null write param in gif makes the writer use its defaults for every frame.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        assertFramesPaint(gif(writer, null, new IIOImage(filled(Color.RED), null, null),
                new IIOImage(filled(Color.BLUE), null, null)), Color.RED, Color.BLUE);
    }

    @Test
    void keepsTheRowOrderOfAnInterlacedFrameWithItsOwnColorTable() throws Exception {
        // the second frame's palette differs from the first's, so it is written with a local color table
        Color[][] palettes = {{Color.RED, Color.BLUE}, {Color.GREEN, Color.YELLOW}};
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageWriteParam interlaced = writer.getDefaultWriteParam();
        // The same param object is passed to writeToSequence for both frames, so the mode set here
        // applies to each of them.
        interlaced.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        IIOImage[] frames = new IIOImage[palettes.length];
        for (int i = 0; i < palettes.length; i++) {
            // A 1-bit palette of two entries: index 0 is the first colour, index 1 the second, and
            // -1 means no transparent index.
            IndexColorModel model = new IndexColorModel(1, 2,
                    new int[] {palettes[i][0].getRGB(), palettes[i][1].getRGB()}, 0, false, -1, DataBuffer.TYPE_BYTE);
            // A new binary image holds index 0 everywhere, so rows 0 to 3 keep the first colour
            // and the fill below paints rows 4 to 7 in the second.
            BufferedImage image = new BufferedImage(4, 8, BufferedImage.TYPE_BYTE_BINARY, model);
            Graphics g = image.getGraphics();
            g.setColor(palettes[i][1]);
            g.fillRect(0, 4, 4, 4);
            frames[i] = new IIOImage(image, null, null);
        }

        // For frame 1 the expected result is rows 0 to 3 GREEN and rows 4 to 7 YELLOW. A decoder
        // that kept interlaced rows in the order they are stored, rather than moving them to their
        // display rows, would mix the two halves.
        GIFCanvas canvas = new GIFCanvas(gif(writer, interlaced, frames));
        Frame frame = new Frame();
        frame.add(canvas);
        frame.pack();
        try {
            canvas.setCurrentFrame(1);
            BufferedImage painted = new BufferedImage(4, 8, BufferedImage.TYPE_INT_RGB);
            // Painting straight onto an off-screen graphics lets the test read back pixel column 2
            // of each of the 8 rows.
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
        // The notes are a 26-character string repeated 13 times, giving 338 characters, cut to
        // 320. That is more than fits in one 255-byte sub-block.
        Color[] colors = {Color.RED, Color.BLUE};
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        IIOImage[] frames = new IIOImage[colors.length];
        for (int i = 0; i < colors.length; i++) {
            IIOMetadataNode extension = new IIOMetadataNode("ApplicationExtension");
            // GIF application extensions carry an 8-byte identifier and a 3-byte authentication
            // code, hence the trailing space in the identifier.
            extension.setAttribute("applicationID", "LESSONS ");
            extension.setAttribute("authenticationCode", "1.0");
            extension.setUserObject(notes);
            IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
            extensions.appendChild(extension);
            // Both frames carry the extension, so the reader has to get past both sub-blocks
            // before each image; any bytes left unread would sit where the next block is expected.
            frames[i] = withMetadata(writer, filled(colors[i]), extensions);
        }
        assertFramesPaint(gif(writer, null, frames), colors);
    }

    @Test
    @Timeout(60)
    void animatesWhenStartedAgainAfterANewImageIsSet() throws Exception {
        // two frames, each shown for 2 seconds
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        IIOImage[] frames = new IIOImage[2];
        for (int i = 0; i < frames.length; i++) {
            // delayTime is counted in hundredths of a second, so 200 gives the 2-second delay per
            // frame.
            IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
            control.setAttribute("disposalMethod", "none");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", "FALSE");
            control.setAttribute("delayTime", "200");
            control.setAttribute("transparentColorIndex", "0");
            frames[i] = withMetadata(writer, filled(i == 0 ? Color.RED : Color.BLUE), control);
        }
        byte[] gif = gif(writer, null, frames);

        AtomicReference<Thread> firstAnimation = new AtomicReference<>();
        // Only the animation thread started by start calls paint off the event thread here, and
        // compareAndSet keeps the first such thread it sees.
        GIFCanvas canvas = new GIFCanvas(gif) {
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

            // The first animation thread is still sleeping on its delay when setImage and start
            // are called. Joining it then needs that thread to end, and isStopped must still be
            // false afterwards, so the restarted animation has taken over. The 60-second timeout
            // bounds the join.
            canvas.setImage(gif);
            canvas.start();
            firstAnimation.get().join();
            assertFalse(canvas.isStopped());
        } finally {
            // Stopping in finally keeps an animation thread from outliving the test when an
            // assertion fails.
            canvas.stop();
            frame.dispose();
        }
    }

    @Test
    void readsAFrameThatCarriesAPlainTextExtension() throws Exception {
        IIOMetadataNode text = new IIOMetadataNode("PlainTextExtension");
        for (String attribute : new String[] {"textGridLeft", "textGridTop", "textForegroundColor", "textBackgroundColor"})
            text.setAttribute(attribute, "0");
        // The 20 by 10 text grid covers the whole image, and 10 by 10 cells give room for the two
        // characters of the text.
        text.setAttribute("textGridWidth", "20");
        text.setAttribute("textGridHeight", "10");
        text.setAttribute("characterCellWidth", "10");
        text.setAttribute("characterCellHeight", "10");
        text.setAttribute("text", "Hi");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        assertFramesPaint(gif(writer, null, withMetadata(writer, filled(Color.RED), text)), Color.RED);
    }

    /** A 20 x 10 image in one colour. */
    private static BufferedImage filled(Color color) {
        // The exact RGB comparisons depend on each test colour being an exact entry of the default
        // palette of TYPE_BYTE_INDEXED.
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 20, 10);
        return image;
    }

    /** The image with the writer's default metadata plus the given node. */
    private static IIOImage withMetadata(ImageWriter writer, BufferedImage image, IIOMetadataNode node) throws Exception {
        // mergeTree adds the node under the writer's native image metadata root and keeps the
        // default entries the writer filled in for this image type.
        IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
        IIOMetadataNode root = new IIOMetadataNode(metadata.getNativeMetadataFormatName());
        root.appendChild(node);
        metadata.mergeTree(metadata.getNativeMetadataFormatName(), root);
        return new IIOImage(image, null, metadata);
    }

    /** Writes the frames as one GIF. */
    private static byte[] gif(ImageWriter writer, ImageWriteParam param, IIOImage... frames) throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            // Passing null writes no stream metadata. endWriteSequence writes the GIF trailer, and
            // closing the stream in try-with-resources pushes every byte into the array before it
            // is read.
            writer.prepareWriteSequence(null);
            for (IIOImage frame : frames)
                writer.writeToSequence(frame, param);
            writer.endWriteSequence();
        }
        return gif.toByteArray();
    }

    /** Shows the GIF on a canvas and checks that each of its 20 x 10 frames paints in its colour. */
    private static void assertFramesPaint(byte[] gif, Color... colors) throws Exception {
        GIFCanvas canvas = new GIFCanvas(gif);
        Frame frame = new Frame();
        frame.add(canvas);
        frame.pack();
        try {
            // The preferred width comes from the decoded image, which for these helpers is 20
            // pixels.
            assertEquals(20, canvas.getPreferredSize().width);
            for (int i = 0; i < colors.length; i++) {
                canvas.setCurrentFrame(i);
                BufferedImage painted = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
                canvas.paint(painted.getGraphics());
                // The centre pixel (10, 5) of each frame is compared with the colour listed at the
                // same index.
                assertEquals(colors[i].getRGB(), painted.getRGB(10, 5), "frame " + i);
            }
        } finally {
            frame.dispose();
        }
    }
}
