package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.GraphicsUtil;

import java.awt.Graphics;

public class Oval
  extends Shapes
{
  public
  Oval()
  {
    super("Oval");
  }

  public
  Oval(String name)
  {
    super(name);
  }

  /**
   * Paints the shape using current penSize and color.
   * @param	g The graphics object to paint onto.
   */
  public void
  paint(Graphics g)
  {
    g.setColor(foreground);
    if (fill)
    {
      // Same scaling as Box; the outline after it stays unscaled.
      g.fillOval((int) (x * scale), (int) (y * scale),
                 (int) (width * scale), (int) (height * scale));
    } else
    {
      GraphicsUtil.drawOval(g, (int) (x * scale), (int) (y * scale),
        (int) (width * scale), (int) (height * scale), penSize);
    };
    outline(g);
  }

}
