/*
 * A Box whose addPoint forces equal sides, taken from the horizontal drag distance.
 */
package com.belvitor.belroto.shapes;

public final class Square
  extends Box
{
  public
  Square()
  {
    super("Square");
  }

  public void
  addPoint(int x1, int y1, int x2, int y2)
  {
    int dim = Math.abs(x2 - x1);
    reshape(x2 > x1 ? x1 : x1 - dim, y2 > y1 ? y1 : y1 - dim, dim, dim);
  }

}
