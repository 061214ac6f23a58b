/*
 * A Shape2 that also offers a refresh method with no arguments and no result.
 */
package com.belvitor.belroto.shapes;

public interface Refreshable extends Shape2
{
  void refresh();
}
