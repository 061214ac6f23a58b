package com.soldetra.core.render.image.graphics;

import java.awt.Graphics2D;

// Graphics context that elements paint on.
public final class GraphicsContext {
    // Graphics drawn on
    private final Graphics2D graphics;

    // Constructs a context.
    // @param graphics graphics drawn on
    public GraphicsContext(Graphics2D graphics) {
        // The graphics is kept as given, so elements draw straight onto the caller's.
        this.graphics = graphics;
    }

    public final Graphics2D getGraphics() {
        return this.graphics;
    }
}
