/*
 * Lays out a list item as a container and paints a marker in its left inset after its contents.
 * The marker x is recorded at layout and moved by shift, so it follows the item. For tag 27, a
 * positive ordinal set by the enclosing list view is drawn as a number and a period. Otherwise a
 * filled circle of markerSize is centred in the inset and within one font line.
 */
package horst.webwindow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * List item view that paints a number or a bullet in its left inset.
 */
public final class ListItemView extends ContainerView {


  private int markerSize = 6;

  private int markerX;



  private static boolean sharedFlag = false;

  int           ordinal  = -1;

  // used to render numbers
  Font            font;

  public ListItemView(Element elem, ViewNode parent, PageContext context,
                      ViewFactory res, HTMLPane panel) {
    super(elem, parent, context, res, panel);
    font  = res.currentFont;
    int type = element.tagId;
    // Tag 25 keeps no marker inset; other tags reserve markerSize + 20, that is 26 pixels, for the
    // marker.
    if(type != 25)
     setInsets(0, markerSize + 20, 0, 0);

  }

  protected final int getSize(int axis) {
    // Only axis 1 is measured; every other axis reports 0.
    if (axis == 1) {
        return super.getSize(1);
    }
    return 0;
  }

  protected final boolean isTextNode() {
      return true;
  }

  protected final boolean isCollapsible() {
      return true;
  }

  protected final Rectangle layout(int px, int py, int buildDepth, FloatManager h) {
    Rectangle r = super.layout(px,py,buildDepth, h);
    markerX = r.x;
    return r;
  }

  protected final void shift(int x, int y, boolean forced) {
    super.shift(x,y,forced);
    markerX += x;
  }

  public final void paint(Graphics g, Rectangle r) {
    if(bounds.intersects(r)) {
      super.paint(g,r);
      Graphics g2d = g;

      if( element.tagId == 27 ) {

        // ordinal is assigned by the enclosing HeadingView
        if(ordinal > 0) {

          Font f = font;
          FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
          Font sv = g2d.getFont();
          g2d.setFont(f);
          g2d.setColor(Color.black);
          g2d.drawString(""+ordinal+".", markerX, bounds.y + fm.getHeight()-fm.getDescent());
          g2d.setFont(sv);
        } else {
          int y = bounds.y;
          FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
          // Centres the marker in one line: with a 16-pixel font height, the 6-pixel marker sits 5
          // pixels below the top.
          y += Math.max(0, fm.getHeight() - markerSize) / 2;

          g2d.setColor(Color.black);
          g2d.fillOval(markerX + insets.left/2 - markerSize / 2, y, markerSize, markerSize);
        }
      }
    }
  }

}
