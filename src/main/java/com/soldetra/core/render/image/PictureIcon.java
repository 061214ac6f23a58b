package com.soldetra.core.render.image;

import com.soldetra.core.render.platform.desktop.picture.Picture;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

// Icon showing a picture.
public final class PictureIcon implements Icon {
    // Picture shown
    private final Picture picture;

    // Callback after painting
    private final PaintCallback callback;

    private PictureIcon(Picture picture, PaintCallback callback) {
        this.picture = picture;
        this.callback = callback;
    }

    // Creates an icon that paints the picture and then runs the callback.
    // @param picture picture
    // @param callback callback run after painting
    // @return icon
    public static Icon create(Picture picture, PaintCallback callback) {
        return new PictureIcon(picture, callback);
    }

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        // Painting comes first, so the callback sees element boxes placed at x, y. A Graphics that
        // isn't a Graphics2D fails this cast.
        this.picture.paint((Graphics2D) g, x, y);
        // Runs on every repaint of the icon, not only the first.
        this.callback.onPaint(this.picture);
    }

    @Override
    public final int getIconWidth() {
        return this.picture.getWidth();
    }

    @Override
    public final int getIconHeight() {
        return this.picture.getHeight();
    }
}
