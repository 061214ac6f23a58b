/*
 * Keeps a text layout point in view on the whiteboard canvas. It checks the text box's bottom,
 * taken relative to the slide origin, against the vertical scroll maximum, and the caret against
 * the visible vertical span. It then does the same horizontally with the box's right edge and the
 * caret's x.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.text.LayoutPoint;
import com.belvitor.belroto.utils.text.LayoutPointListener;
import com.belvitor.belroto.utils.text.TextPane;

import java.awt.Point;
import java.awt.Rectangle;

final class ViewportScroller
        implements LayoutPointListener {
    private WhiteboardCanvas node;

    ViewportScroller(WhiteboardCanvas canvas) {
        this.node = canvas;
    }

    // Grows and scrolls the canvas so that the laid-out text point stays visible.
    @Override
    public final void onLayoutPoint(LayoutPoint layoutPoint) {
        TextPane textPane = layoutPoint.getLayout();
        int i = this.node.scrollPane.getVerticalMaximum();
        Rectangle bounds;
        int j = (bounds = textPane.getHitBox()).y + bounds.height;
        this.node.slides.getSize();
        Point origin = this.node.slides.getOrigin();
        Point location = layoutPoint.getLocation();
        Point caret = location;
        // location and caret are one object, so caret.y is now relative to the slide origin;
        // caret.x is not shifted.
        location.y -= origin.y;
        int k = j - origin.y;
        // A bottom of 1050 past a maximum of 1000 asks the context for 80: the shortfall plus 30.
        if (k > i)
            this.node.getContext().scrollHorizontally(this.node, k - i + 30);
        int m = this.node.scrollPane.getVerticalValue();
        int n = this.node.scrollPane.getVisibleAmount(1);
        // A caret on or outside the visible span moves the view so the caret sits 30% down: a span
        // of 400 and a caret at 500 give 380.
        if (caret.y <= m || caret.y >= m + n)
            this.node.setScrollMode(caret.y - (int) (0.3D * n));
        int i1 = bounds.x + bounds.width;
        int i2 = this.node.getContext().getCanvasScrollY(this.node);
        if (i1 > i2)
            this.node.getContext().scrollVertically(this.node, i1 - i2);
        int i3 = this.node.scrollPane.getHorizontalValue();
        int i4 = this.node.scrollPane.getVisibleAmount(0);
        if ((caret.x > i3) && (caret.x < i3 + i4))
            return;
        this.node.scrollPane.setHorizontalValue(caret.x - (int) (0.3D * i4));
    }
}
