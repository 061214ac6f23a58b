package com.belvitor.belroto.shapes;

import com.latex.engine.render.image.LaTeXImage;

final class LaTeXLoadCallback implements ShapeCallback {

    private Graphics2 g;
    private LaTeXShape owner;

    LaTeXLoadCallback(final LaTeXShape shape, final Graphics2 g) {
        this.owner = shape;
        this.g = g;
    }

    @Override
    public final void onResult(final LaTeXImage result) {

        owner.image = result;
        owner.setSize(result.getWidth(), result.getHeight());
        g.drawLaTeX(owner.positionX, owner.positionY, result, new LaTeXRefreshAction(owner, true));
    }
}
