/*
 * Opens an AWT Frame that shows one page in a WebWindow. main turns its single argument into a URL
 * and registers a status listener that prints every status except repaints. It shows the frame and
 * only then asks the HTMLPane to load the page; closing the window stops the pane before the frame
 * is disposed and the JVM exits.
 */
package horst.webwindow;

import horst.webwindow.event.HTMLPaneStatusEvent;
import horst.webwindow.event.HTMLPaneStatusListener;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

/**
 *    Example: a Frame showing the file or URL named on the command line.
 **/
public final class WebWindowExample {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: WebWindowExample <file or URL>");
            System.exit(1);
        }
        File file = new File(args[0]);
        // An existing local path becomes a file: URL; anything else must parse as a URL, or the
        // MalformedURLException ends main.
        URL url = file.exists() ? file.toURI().toURL() : new URL(args[0]);

        final WebWindow window = new WebWindow(false);
        final HTMLPane pane = window.getHTMLPane();
        pane.addHTMLPaneStatusListener(new HTMLPaneStatusListener() {
            public boolean statusChanged(HTMLPaneStatusEvent event) {
                if (event.getStatus() != HTMLPane.HTMLPaneStatus.REPAINT_EVENT)
                    System.out.println(event.getStatus() + " " + (event.getURL() != null ? event.getURL() : ""));
                // Returning true lets every announced step go ahead, including URL loads and form
                // submissions.
                return true;
            }
        });

        final Frame frame = new Frame("WebWindow - " + url);
        frame.add(window, BorderLayout.CENTER);
        frame.setSize(800, 600);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Stops the pane before the frame and the JVM go away.
                pane.stop();
                frame.dispose();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        pane.loadPage(url);
    }
}
