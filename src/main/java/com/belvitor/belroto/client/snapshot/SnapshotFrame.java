/*
 * A window that captures the whole screen when it is built, lets the user select a region, and
 * uploads that region, following progress through the UploadProgressCallback methods. The Send
 * button's UploadListener reads the canvas, applet and webRoot fields and sets totalBytes, which
 * advanceProgress divides by. When sendSnapshot receives the uploaded image address, it opens the
 * live tutoring page for it and disposes the window. Closing the window only hides it.
 */
package com.belvitor.belroto.client.snapshot;

import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.ProgressCanvas;
import com.belvitor.belroto.client.ui.UploadProgressCallback;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URLEncoder;

public final class SnapshotFrame extends Frame implements UploadProgressCallback {
    /**
     * Read directly by UploadListener in this package.
     */
    SnapshotCanvas canvas;

    private BufferedImage screenshot;
    private Button        sendButton;
    private Panel         bottomPanel;
    private Label         statusLabel;
    private ProgressCanvas progressBar;
    AppletBridge applet;

    /**
     * Running sum of the byte counts passed to advanceProgress.
     */
    private int bytesSent;
    /**
     * Size of the encoded selection, set by UploadListener before the upload task is submitted.
     */
    int totalBytes;

    String webRoot;

    public SnapshotFrame(String string, AppletBridge applet) {
        super(string);
        this.applet = applet;
        this.webRoot = applet.getParameter("webRoot");
        new SnapshotMarker();
        canvas = new SnapshotCanvas();

        // If the capture fails, the error is printed and screenshot stays null, so the canvas
        // later paints nothing.
        try {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            Rectangle rectangle = new Rectangle(screenSize);
            Robot robot = new Robot();
            screenshot = robot.createScreenCapture(rectangle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.setLayout(new BorderLayout(5, 5));

        this.add(canvas, "Center");

        bottomPanel = new Panel();
        bottomPanel.setLayout(new BorderLayout(5, 5));

        this.add(bottomPanel, "South");

        sendButton = new Button("Send");
        sendButton.addActionListener(new UploadListener(this, this));
        bottomPanel.add(sendButton, "East");

        progressBar = new ProgressCanvas();
        progressBar.setPreferredSize(new Dimension(200, 30));
        bottomPanel.add(progressBar, "Center");

        statusLabel = new Label("Status:");
        statusLabel.setSize(new Dimension(100, 30));
        bottomPanel.add(statusLabel, "West");

        this.setIconImage(applet.getImage(null, "bf_logo-32x32.gif"));
        this.addWindowListener(new SnapshotWindowListener(this));
    }

    public final void showWindow() {
        this.setSize(1024, 768);
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        this.setSize(dimension);
        int width = (int)dimension.getWidth();
        int height = (int)dimension.getHeight();
        this.setVisible(true);
        // Selection and initStrategy use canvas coordinates directly as image coordinates, so the
        // canvas is given the same screen size that the capture used.
        canvas.setSize(width, height);
        canvas.setVisible(true);
        canvas.setImage(screenshot);
    }

    @Override
    public final void start() {
        progressBar.setProgress(0.0);
        statusLabel.setText("Starting...");
        statusLabel.repaint();
        sendButton.setEnabled(false);
    }

    @Override
    public final void setStatus(String status) {
        // Shows a fixed "Authenticating..." text whatever the argument is, and keeps Send
        // disabled.
        statusLabel.setText("Authenticating...");
        statusLabel.repaint();
        sendButton.setEnabled(false);
    }

    @Override
    public final void advanceProgress(int bytes) {
        bytesSent += bytes;
        statusLabel.setText("Uploading...");
        // Example: after 2048 of 8192 bytes the bar is set to 0.25. If totalBytes is 0, the float
        // division gives NaN or infinity instead of throwing.
        progressBar.setProgress((float)this.bytesSent / (float)this.totalBytes);
        progressBar.repaint();
    }

    @Override
    public final void setMessage(String message) { }
    @Override
    public final void finish(String string) {
        statusLabel.setText("Status");
        statusLabel.repaint();
        sendButton.setEnabled(true);
    }

    @Override
    public final void sendSnapshot(String imageUrl) {
        // {0} takes webRoot and {1} takes the URL-encoded image address.
        String url = "http://{0}/highed/liveTutoring.asp?u={1}";
        url = applet.getParameter("com.belroto.properties.liveTutoring.url", url);
        Object args[] = new Object[2];
        args[0] = webRoot;
        args[1] = URLEncoder.encode(imageUrl);
        url = applet.formatParameter("com.belroto.properties.liveTutoring.url", url, args);

        statusLabel.setText("Status");
        statusLabel.repaint();
        sendButton.setEnabled(true);
        // The frame is hidden before the page opens and disposed afterwards, so each send ends
        // this window.
        this.setVisible(false);
        applet.showDocument(url, 0, false, 1, true);
        this.dispose();
    }
}
