/*
 * Records a freehand eraser stroke as the vertices of an AWT Polygon and paints it by clearing
 * white rectangles between consecutive points. The base Shapes header fields are refreshed from
 * the polygon's bounding box whenever the shape is serialized, and toShape reads back the
 * colon-separated coordinate pairs that toString appends.
 */
package com.belvitor.belroto.shapes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;

public final class Eraser extends Shapes {

  Polygon poly = new Polygon();

  private void
  updateDim()
  {
    Rectangle r = poly.getBoundingBox();
    x = r.x;
    y = r.y;
    width = r.width;
    height = r.height;
  }

  public void
  addPoint(int x1, int y1, int x2, int y2)
  {
    // Only the end point (x2, y2) is kept, and a point equal to the last stored vertex is dropped,
    // so a drag that stays in place adds nothing.
    if (poly.npoints > 0
        && poly.xpoints[poly.npoints - 1] == x2
        && poly.ypoints[poly.npoints - 1] == y2)
    {
    } else
    {
      poly.addPoint(x2, y2);
    }
  }

  public boolean
  inside(int x0, int y0)
  {
    return poly != null && poly.inside(x0, y0);
  }

  public String
  toString()
  {
    StringBuffer buf = new StringBuffer(1024);
    // Copies the polygon's bounding box into x, y, width and height so that the header written by
    // the base class matches the points that follow it.
    updateDim();
    buf.append(super.toString());
    for (int i = 0; i < poly.npoints; i++)
    {
      buf.append(":").append(poly.xpoints[i]);
      buf.append(":").append(poly.ypoints[i]);
    }
    return buf.toString();
  }

  /**
   * @exception InvalidShapeException When invalid shape definiton.
   **/
  public String
  toShape(String buf)
    throws InvalidShapeException
  {
    String s = super.toShape(buf);
    if (s == null)
    {
      return null;
    }
    StringTokenizer st = new StringTokenizer(s, ":");
    try
    {
      while (st.hasMoreTokens())
      {
        // Tokens are read in pairs, so an odd count makes the second nextToken throw, which
        // surfaces as InvalidShapeException. Parsed points are appended after any vertices poly
        // already holds.
        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        poly.addPoint(x, y);
      }
    } catch (Exception e)
    {
      throw new InvalidShapeException();
    }
    return null;
  }

  public void
  paint(Graphics g)
  {
    g.setColor(Color.white);
    int xd[] = poly.xpoints;
    int yd[] = poly.ypoints;
    int ox = xd[0];
    int oy = yd[0];
    for (int i = 1; i < poly.npoints; i++)
    {
      // Each step clears a white rectangle spanning the previous and current points, five pixels
      // wider and taller than the step, and is not scaled.
      g.fillRect(Math.min(ox, xd[i]), Math.min(oy, yd[i]),
          Math.abs(xd[i] - ox) + 5, Math.abs(yd[i] - oy) + 5);
      ox = xd[i];
      oy = yd[i];
    }
    g.setColor(foreground);
  }

  public
  Eraser()
  {
    super("Eraser");
  }

}
