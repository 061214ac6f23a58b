package com.soldetra.core.render.image;

import com.soldetra.core.render.platform.desktop.picture.Picture;

// Callback run each time a picture has been painted.
public interface PaintCallback {
    /**
     * Runs after painting, when the picture's element boxes hold view coordinates.
     */
    void onPaint(Picture picture);
}
