package com.belvitor.belroto.shapes;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;

public final class Eraser extends Spline
{
  public Eraser()
  {
    super("Eraser");
    points = new Polygon();
    // Widens the inherited margin by 20 so the hit box covers the full swept area.
    margin += 20;
  }

  //Paints white rectangles along each segment of the stroke.

  @Override
  protected final void paintPolyline(Graphics2 g, int[] x, int[] y, int margin)
  {
    g.setColor(Color.white);
    if (x.length == 0)
    {
      return;
    }
    int x0 = x[0];
    int y0 = y[0];
    // With fewer than two points no rectangle is painted.
    for (int i = 1; i < x.length; i++)
    {
      // Each segment gets the rectangle between its two ends, widened by 5 so short or axis-aligned
      // moves still clear pixels; points 0,0 then 10,3 give a 15 by 8 fill.
      g.fillRect(Math.min(x0, x[i]), Math.min(y0, y[i]), Math.abs(x[i] - x0) + 5, Math.abs(y[i] - y0) + 5);
      x0 = x[i];
      y0 = y[i];
    }
  }

  @Override
  public final void paint(Graphics2 g)
  {
    g.setPaintMode();
    g.setColor(Color.white);
    int n = points.npoints;
    int[] px = points.xpoints;
    int[] py = points.ypoints;
    int[] x = new int[n];
    int[] y = new int[n];
    //Force a copy of the array so as to keep the original
    //array unmodified.
    System.arraycopy(points.xpoints, 0, x, 0, n);
    System.arraycopy(points.ypoints, 0, y, 0, n);
    this.paintPolyline(g, x, y, margin);
    // Restores the shape color after painting in white.
    g.setColor(color);
  }

  @Override
  public final Rectangle getHitBox()
  {
    if (points.npoints > 0)
    {
      if (hitBox == null)
      {
        final Rectangle bounds = points.getBounds();
        hitBox = new Rectangle(bounds);
      }
      // The hit box extends margin to the left and top but 3 * margin in size, so it reaches 2 *
      // margin past the right and bottom edges.
      hitBox.x = points.getBounds().x - margin;
      hitBox.y = points.getBounds().y - margin;
      hitBox.width = points.getBounds().width + 3 * margin;
      hitBox.height = points.getBounds().height + 3 * margin;
    }
    else
    {
      // An empty stroke gets a fresh zero-size box at the origin rather than a stale one.
      hitBox = new Rectangle(0, 0, 0, 0);
    }
    return hitBox;
  }
}
