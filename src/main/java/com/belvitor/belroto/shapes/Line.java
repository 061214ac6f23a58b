/*
 * Stores a line as its start point plus a signed offset to its end, so width and height may be
 * negative.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.GraphicsUtil;

import java.awt.Graphics;

public final class Line
  extends Shapes
{
  /**
   * Constructs a new line.
   */
  public
  Line()
  {
    super("Line");
  }

  public void
  addPoint(int x, int y, int x0, int y0)
  {
    this.x = x;
    this.y = y;
    width = x0 - x;
    height = y0 - y;
  }

  public void
  outline(Graphics g)
  {
    if (!selected)
    {
      return;
    }
    // Selection handles are 4-pixel squares at both ends, drawn unscaled in whatever color the
    // graphics context currently holds.
    g.fillRect(x, y, 4, 4);
    g.fillRect(x + width, y + height, 4, 4);
  }

  /**
   * Paints the shape.
   * @param     g  the graphics object to paint onto.
   */
  public void
  paint(Graphics g)
  {
    g.setColor(foreground);

    // Both ends are multiplied by the shared scale, while the handles drawn by outline afterward
    // are not.
    GraphicsUtil.drawLine(g, (int) (x * scale), (int) (y * scale),
                          (int) ( (x + width) * scale),
                          (int) ( (y + height) * scale), penSize);
    outline(g);
  }

}
