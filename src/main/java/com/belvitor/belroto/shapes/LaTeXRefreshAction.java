/*
 * Runs each pending action of a LaTeX shape once, drops those marked removed, and can then ask the
 * shape's canvas to repaint.
 */
package com.belvitor.belroto.shapes;

import java.util.Iterator;

final class LaTeXRefreshAction extends ExpiringAction {

    private LaTeXShape owner;
    private final boolean repaintWhenDone;

    public LaTeXRefreshAction(final LaTeXShape shape, final boolean repaintWhenDone) {
        owner = shape;
        this.repaintWhenDone = repaintWhenDone;
    }

    @Override
    public final void update() {
        final Iterator i = owner.actions.iterator();
        while (i.hasNext()) {
            final ExpiringAction a = (ExpiringAction) i.next();
            a.update();
            if (a.isRemoved()) {
                // Removing through the iterator avoids a concurrent-modification failure while
                // walking the list.
                i.remove();
            }
        }
        if (repaintWhenDone) owner.canvas.repaint();
    }
}
