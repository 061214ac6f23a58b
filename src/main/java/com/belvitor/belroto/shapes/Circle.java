/*
 * An Oval constrained to a square bounding box whose side is the horizontal drag distance.
 */
package com.belvitor.belroto.shapes;

public final class Circle
  extends Oval
{
  public
  Circle()
  {
    super("Circle");
  }

  public void
  addPoint(int x1, int y1, int x2, int y2)
  {
    int dim = Math.abs(x2 - x1);

    reshape(x2 > x1 ? x1 : x1 - dim, y2 > y1 ? y1 : y1 - dim, dim, dim);
  }

}
