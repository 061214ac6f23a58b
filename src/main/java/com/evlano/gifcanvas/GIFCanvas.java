package com.evlano.gifcanvas;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * A component capable of displaying a GIF image, animating it when it has more than one frame.
 */

public class GIFCanvas extends Canvas implements Runnable {

    private Image backBuffer;

    private int frameIndex;

    private Graphics bufferGraphics;

    // Vector of frame objects which make up the the animation
    private Vector frames;

    private boolean frameReady;

    // The amount of times to loop through the frames when animating the gif.
    private int loopCount;

    private Thread animationThread;

    private Image disposalBuffer;

    // The screen height of the component as specified by the gif's header
    private int screenHeight;

    // The screen width of the component as specified by the gif's header
    private int screenWidth;

    private boolean stopRequested;

    protected void finalize() throws Throwable {
        releaseResources();
        super.finalize();
    }

    private synchronized void releaseResources() {
        if (backBuffer != null) {
            backBuffer.flush();
            backBuffer = null;
        }

        if (disposalBuffer != null) {
            disposalBuffer.flush();
            disposalBuffer = null;
        }

        screenHeight = screenWidth = 0;

        if (frames != null) {
            for (int i = 0; i < frames.size(); i++) {
                GIFFrame frame = (GIFFrame) frames.elementAt(i);
                frame.image.flush();
                frame.image = null;
            }

            frames.removeAllElements();
            frames = null;
        }
    }

    /**
     * Returns the frame number currently being displayed
     *
     * @return the current frame
     */
    public int getCurrentFrame() {
        return frameIndex;
    }

    /**
     * Constructs a GIFCanvas from a URL
     *
     * @param url the url to the gif image to display.
     * @throws Exception if there is a problem loading the GIF image contents, or if no image is found at the URL specified.
     */
    public GIFCanvas(URL url) throws Exception {
        super();
        loadData(GIFParser.getBytes(url));
    }

    /**
     * Constructs a GIFCanvas from a raw gif image's contents
     *
     * @param data the raw gif image data
     * @throws Exception if there is a problem loading the GIF image contents.
     */
    public GIFCanvas(byte[] data) throws Exception {
        super();
        loadData(data);
    }

    /**
     * Constructs a GIFCanvas from a File
     *
     * @param file the file to the gif image to display.
     * @throws Exception if there is a problem loading the GIF image contents, or if no image is found at the File specified.
     */
    public GIFCanvas(File file) throws Exception {
        super();
        loadData(GIFParser.getBytes(file));
    }

    /**
     * Constructs a GIFCanvas with no image (useful for creating components using applet builders)
     */
    public GIFCanvas() {
        super();
    }

    /**
     * @return true if the animation is stopped
     */
    public boolean isStopped() {
        return animationThread == null;
    }

    public Dimension minimumSize() {
        return preferredSize();
    }

    /**
     * Custom painting routine.  This takes the image data and properly paints the animation.
     */
    public synchronized void paint(Graphics g) {
        if (screenWidth == 0 || screenHeight == 0) {
            super.paint(g);
            return;
        }

        if (backBuffer == null) {
            try {
                backBuffer = createImage(screenWidth, screenHeight);
                bufferGraphics = backBuffer.getGraphics();
                bufferGraphics.setColor(getBackground());
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
            } catch (Exception eIgnore) {
                return;
            }
        }

        try {
            if (disposalBuffer == null)
                disposalBuffer = createImage(screenWidth, screenHeight);

            bufferGraphics = backBuffer.getGraphics();

            if (frames != null && frameIndex < frames.size()) {
                GIFFrame frame = (GIFFrame) frames.elementAt(frameIndex);

                if (disposalBuffer != null)
                    bufferGraphics.drawImage(disposalBuffer, 0, 0, null);

                bufferGraphics.drawImage(frame.image, frame.left, frame.top,
                        null);

                bufferGraphics.dispose();

                Graphics disposalBufferGraphics = disposalBuffer
                        .getGraphics();
                disposalBufferGraphics.setColor(getBackground());

                switch (frame.disposalMethod) {
                    case 0: // no disposal specified
                    case 1: // do not dispose
                        disposalBufferGraphics.drawImage(backBuffer, 0, 0, null);
                        break;

                    case 2: // restore to background
                        disposalBufferGraphics.fillRect(0, 0, screenWidth,  screenHeight);
                        break;

                    default:
                        break;
                }

                disposalBufferGraphics.dispose();
            }

            g.drawImage(backBuffer, 0, 0, null);

            frameReady = true;
        } catch (Exception eIgnore) {
        }
    }

    /**
     * Custom parsing of the image data and loading common image information
     *
     * @param imageBytes an array containing the gif image data
     * @throws java.lang.Exception if there is a problem with the image data
     */
    private void loadData(byte[] imageBytes) throws java.lang.Exception {
        GIFParser parser = new GIFParser(this);
        frames = parser.parse(imageBytes);
        screenWidth = parser.getLogicalScreenWidth();
        screenHeight = parser.getLogicalScreenHeight();
        loopCount = parser.getIterations();
    }

    public Dimension preferredSize() {
        return new Dimension(screenWidth, screenHeight);
    }

    public final void run() {
        int loops = 0;

        while (!stopRequested && frames != null && frames.size() > 1) {
            try {
                paint(getGraphics());
            } catch (Exception e) {
                stopRequested = true;
                continue;
            }

            // let other threads run
            Thread.yield();

            if (frameReady) {
                frameReady = false;

                if (stopRequested)
                    break;

                try {
                    // frame delays are stored in hundredths of a second
                    Thread.sleep(((GIFFrame) frames.elementAt(frameIndex)).delay * 10);
                } catch (InterruptedException eIgnore) {
                }

                frameIndex++;

                if (stopRequested)
                    break;

                if (frames == null)
                    break;

                if (frameIndex >= frames.size()) {
                    frameIndex = 0;
                    loops++;
                }
            }

            if (loopCount > 0 && loops > loopCount) {
                break;
            }
        }
        synchronized (this) {
            animationThread = null;
            notifyAll();
        }
    }

    /**
     * Sets the frame to display.  Indices outside the loaded frames are ignored.
     *
     * @param index the frame number to display
     */
    public void setCurrentFrame(int index) {
        if (index >= 0 && index < frames.size())
            frameIndex = index;

        repaint();
    }

    /**
     * Sets the image to be displayed in this component.  This stops any currently playing animation.
     *
     * @param url the URL to the GIF image
     * @throws Exception if there is a problem parsing the image data
     */
    public void setImage(URL url) throws Exception {
        stop();
        releaseResources();

        loadData(GIFParser.getBytes(url));
        invalidate();
    }

    /**
     * Sets the image to be displayed in this component.  This stops any currently playing animation.
     *
     * @param data a byte array containing the raw contents of the gif image
     * @throws Exception if there is a problem parsing the image data
     */
    public void setImage(byte[] data) throws Exception {
        stop();
        releaseResources();

        loadData(data);
        invalidate();
    }

    /**
     * Sets the image to be displayed in this component.  This stops any currently playing animation.
     *
     * @param file File representing where the gif image can be found
     * @throws Exception if there is a problem parsing the image data
     */
    public void setImage(File file) throws Exception {
        stop();
        releaseResources();

        loadData(GIFParser.getBytes(file));
        invalidate();
    }

    /**
     * Releases resources used by the currently loaded image.  Essentially clears the currently displayed image, freeing up system resources.
     * This method can be called when dealing with resource limited systems.
     * This stops any currently playing animation.
     */
    public void setImage() {
        stop();
        releaseResources();

        invalidate();
    }

    public synchronized void start() {
        if (animationThread != null)
            return;

        frameIndex = 0;
        stopRequested = false;

        animationThread = new Thread(this);
        animationThread.start();
    }

    public synchronized void stop() {
        stopRequested = true;

        // wake the animation thread from its frame delay and wait until it has ended, so that a following start runs
        if (animationThread != null)
            animationThread.interrupt();
        while (animationThread != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Updates the screen with the contents of the double buffer
     *
     * @param g The graphics to paint on
     */
    public void update(Graphics g) {
        paint(g);
    }
}
