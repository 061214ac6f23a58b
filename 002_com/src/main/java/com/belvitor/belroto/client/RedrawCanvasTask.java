package com.belvitor.belroto.client;

/**
 * Runnable that switches the container to the draw canvas and then rebuilds it and lays it out
 * again.
 */
final class RedrawCanvasTask implements Runnable {
    private WhiteboardContainer target;
    
    RedrawCanvasTask(WhiteboardContainer target) {
        this.target = target;
    }
    
    @Override
    public final void run() {
        WhiteboardContainer container = this.target;
        // The view must be shown before the rebuild so the canvas being rebuilt is the one that is
        // visible.
        target.viewSwitcher.show(ViewMode.DRAWCANVAS);
        container.canvas.rebuild();
        container.canvas.invalidate();
        // Invalidating the canvas alone does not relayout it; validating the parent recomputes the
        // layout of the canvas inside it.
        container.canvas.getParent().validate();
    }
}
