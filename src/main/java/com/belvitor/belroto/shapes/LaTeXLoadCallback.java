/*
 * Receives the rendered LaTeX result for a shape, caches it as the shape's image, resizes the
 * shape to it, and draws it with a refresh action that repaints when done.
 */
package com.belvitor.belroto.shapes;

import com.app.core.script.engine.bx;

final class LaTeXLoadCallback implements ShapeCallback {

    private Graphics2 g;
    private LaTeXShape owner;

    LaTeXLoadCallback(final LaTeXShape shape, final Graphics2 g) {
        this.owner = shape;
        this.g = g;
    }

    @Override
    public final void onResult(final bx result) {

        owner.image = result;
        owner.setSize(result.b(), result.a());
        g.drawLaTeX(owner.positionX, owner.positionY, result, new LaTeXRefreshAction(owner, true));
    }
}
