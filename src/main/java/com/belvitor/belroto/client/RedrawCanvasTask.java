package com.belvitor.belroto.client;

/**
 * Runnable that switches the container to the draw canvas and then rebuilds it and lays it out
 * again.
 */
final class RedrawCanvasTask implements Runnable {
    private WorkScreen target;
    
    RedrawCanvasTask(WorkScreen target) {
        this.target = target;
    }
    
    @Override
    public final void run() {
        WorkScreen container = this.target;
        // The view must be shown before the redraw so the canvas being redrawn is the one that is
        // visible.
        target.viewSwitcher.showCard(CardType.DRAWCANVAS);
        container.canvas.refresh();
        container.canvas.invalidate();
        // Invalidating the canvas alone does not relayout it; validating the parent recomputes the
        // layout of the canvas inside it.
        container.canvas.getParent().validate();
    }
}
