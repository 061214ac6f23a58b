/*
 * Measures a replaced box from the current font: axis 0 is the font ascent and axis 1 the width of
 * one space. Each size is computed once and cached, and the preferred size is the same value.
 * Layout places the box at the given point with those sizes, and invalidate only calls
 * invalidateParent.
 */
package horst.webwindow;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * View one space wide and one font ascent high.
 */
public final class MarqueeView extends ViewNode {
  private Font  font;

  public MarqueeView(Element elem, ViewNode parent, PageContext view, ViewFactory res, HTMLPane panel) {
    super(elem, parent, view, res, panel);
    font = res.currentFont;
  }

private FontMetrics getFontMetrics2() {
    return Toolkit.getDefaultToolkit().getFontMetrics(font);
}

  protected final int getPreferredSize(int axis) {
    return getSize(axis);
  }

  protected final int getSize(int axis) {

    switch (axis) {
    case 0:
        // The ascent is also stored as cachedDescent; -1 marks a value not yet measured.
        if(cachedHeight == -1)
          cachedDescent = cachedHeight = getFontMetrics2().getAscent();

      return cachedHeight;
    case 1:
        if(cachedWidth == -1)
          cachedAscent = cachedWidth = getFontMetrics2().stringWidth(" ");  // this is identical to getPreferredSize

      return cachedWidth;
    default:
	  return 0;
    }
  }

  protected final void invalidate() {
      invalidateParent();
  }


  protected final boolean isReplaced() {
      return true;
  }

  protected final Rectangle layout(int x, int y, int w, FloatManager h) {
    Rectangle r = bounds;
    r.setBounds(x, y, getSize(1), getSize(0));
    return r;
  }
}
