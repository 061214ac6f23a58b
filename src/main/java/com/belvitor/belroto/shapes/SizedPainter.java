package com.belvitor.belroto.shapes;

import java.awt.Dimension;

/**
 * Something that paints itself and reports its size.
 */
public interface SizedPainter {
  
  public void paint2(Graphics2 g);
  
  /**
   * Callers use this size as the shape's width, height and hit box.
   */
  public Dimension getSize();

}
