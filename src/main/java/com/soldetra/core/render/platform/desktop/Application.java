package com.soldetra.core.render.platform.desktop;

import java.awt.geom.Point2D;
import java.io.InputStream;

// Desktop platform of the editor: loads resources and maps view points to layout points. The
// desktop application is its own platform, resource loader and display.
public final class Application {
    // The running application
    public static Application instance = new Application();

    /**
     * All three accessors return this same object.
     */
    public final Application getPlatform() {
        return this;
    }

    public final Application getResources() {
        return this;
    }

    public final Application getDisplay() {
        return this;
    }

    // Loads a resource next to a class.
    // @param anchor class the resource sits beside
    // @param name resource name
    // @return resource stream, or null if there is none
    public final InputStream load(Class anchor, String name) {
        // The name is resolved against the anchor's package unless it starts with a slash.
        return anchor.getResourceAsStream(name);
    }

    // Maps a view point to the layout, which is laid out in view pixels at the octave's size.
    // @param x view x
    // @param y view y
    // @param scale view scale
    // @param octave font size of the layout
    // @return layout point
    public final Point2D locate(int x, int y, double scale, int octave) {
        // For example, view point (30, 50) at scale 2 maps to (15, 25). A scale of 0 gives
        // infinite or NaN coordinates.
        return new Point2D.Double(x / scale, y / scale);
    }
}
