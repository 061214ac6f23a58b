/*
 * Anything that can report its size and paint itself onto a Graphics2.
 */
package com.belvitor.belroto.shapes;

import java.awt.Dimension;

public interface Paintable
{
  Dimension getSize();

  void paint(Graphics2 g);
}
