/*
 * Command-line example that shows one GIF file in a Frame through GIFCanvas. The canvas starts
 * once the frame is visible and stops when the window closes.
 */
package com.evlano.gifcanvas;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Example: shows the animated GIF file named on the command line in a Frame.
 */
public class GIFViewer {

    public static void main(String[] args) throws Exception {
        // Any argument count other than one prints the usage and exits with status 2.
        if (args.length != 1) {
            System.err.println("usage: GIFViewer file.gif");
            System.exit(2);
        }
        final GIFCanvas canvas = new GIFCanvas(new File(args[0]));
        Frame frame = new Frame(args[0]);
        frame.add(canvas, BorderLayout.CENTER);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The canvas is stopped before the program exits.
                canvas.stop();
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
        canvas.start();
    }
}
