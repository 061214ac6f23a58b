/*
 * Stores a freehand stroke as an AWT Polygon's vertex list and paints it as a chain of pen-width
 * segments in the foreground color. The polygon's bounding box becomes the shape's x, y, width and
 * height only when the shape is serialized. The text form is the base header followed by
 * colon-separated x:y pairs.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.GraphicsUtil;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;

public final class Spline
  extends Shapes
{
  Polygon poly = new Polygon();

  public
  Spline()
  {
    super("Spline");
  }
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
    // Consecutive duplicate end points are skipped, and the start point (x1, y1) is not used.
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
      // A trailing x without a y, or a non-numeric token, ends in InvalidShapeException. Parsed
      // points are added after any vertices poly already holds.
      while (st.hasMoreTokens())
      {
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

  /**
   * Paints the shape.
   *
   * @param     g  the graphics object to paint onto.
   *
   */
  public void
  paint(Graphics g)
  {
    g.setColor(foreground);
    int xd[] = poly.xpoints;
    int yd[] = poly.ypoints;
    int ox = xd[0];
    int oy = yd[0];
    for (int i = 1; i < poly.npoints; i++)
    {
      // Vertices are drawn as stored, without the shared scale factor, with each segment joining
      // the previous vertex to this one.
      GraphicsUtil.drawLine(g, ox, oy, xd[i], yd[i], penSize);
      ox = xd[i];
      oy = yd[i];
    }
  }

}
