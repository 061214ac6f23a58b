/*
 * Paints a rectangle from the shared x, y, width and height multiplied by the global scale, either
 * filled or outlined at the pen size, then adds the selection handles.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.GraphicsUtil;

import java.awt.Graphics;

public class Box
  extends Shapes
{
  public
  Box()
  {
    super("Box");
  }

  public
  Box(String name)
  {
    super(name);
  }

  public void
  paint(Graphics g)
  {
    g.setColor(foreground);
    if (fill)
    {
      g.fillRect((int) (x * scale), (int) (y * scale),
                 (int) (width * scale), (int) (height * scale));
    } else
    {
      GraphicsUtil.drawRect(g, (int) (x * scale), (int) (y * scale),
        (int) (width * scale), (int) (height * scale), penSize);
    };
    outline(g);
  }

}
