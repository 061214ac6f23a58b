/*
 * Static helpers draw AWT outlines with a chosen pixel thickness, and many overloads switch the
 * Graphics color or font for a single call. The color and font variants all follow one pattern:
 * read the current value, set the requested one, delegate to the plain Graphics call or to a
 * thickness routine here, then put the saved value back so the caller's color or font is as
 * before. Thick outlines are built from repeated one-pixel draws that start half the thickness
 * outside the requested bounds and step inward one pixel at a time, so the band straddles the
 * nominal edge.
 */
package com.belvitor.belroto.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;

public class GraphicsUtil 
{

  /**
	 * draws a thick arc
	 *
	 */
	public static void drawArc(Graphics g, int x, int y, int width, int height, 
				   int arcStart, int arcSpan, int thickness) 
	{
	  // Worked case, x=10, width=40, thickness=3: the first ring starts at x0=9 with width0=43,
	  // the next at 10 with 41 and the last at 11 with 39, so three rings surround the nominal
	  // 10..50 outline; a thickness of 0 or less skips the loop and draws nothing.
	  int i=0;
	  int x0=0,y0=0,width0=0,height0=0;

	  x0 = x - thickness/2;
	  y0 = y - thickness/2;
	  width0 = width + thickness;
	  height0 = height + thickness;

	  for (i=0; i < thickness; i++) 
	  {
	    g.drawArc(x0, y0, width0, height0, arcStart, arcSpan);
	    // The four copies, one pixel smaller and shifted by zero or one pixel, fill the gaps that
	    // rasterized curves leave between neighbouring rings; they are skipped on the last ring,
	    // where no inner ring follows.
	    if ((i+1) < thickness) 
			{
	      //thicken arc so it is effectively thickness+1.
	      g.drawArc(x0,y0,width0-1,height0-1, arcStart, arcSpan);
	      g.drawArc(x0+1,y0,width0-1,height0-1, arcStart, arcSpan);
	      g.drawArc(x0,y0+1,width0-1,height0-1, arcStart, arcSpan);
	      g.drawArc(x0+1,y0+1,width0-1,height0-1, arcStart, arcSpan);

	      //start here next time plus one, and bounds minus 2.
	      x0++;
	      y0++;
	      width0 = width0 - 2;
	      height0 = height0 - 2; 
	    } 

	  }

	}

  /**
   * Start angle and span are passed through unchanged, in the degrees Graphics.drawArc uses, and
   * the caller's color is restored after the thick draw.
   */
  public static void drawArc(Graphics g, int x, int y, int width, int height, 
				    int angle1, int angle2, int thickness, Color c) 
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  drawArc(g,x,y,width,height,angle1,angle2,thickness);
	  g.setColor(currentColor);

	}

  /**
   * A single one-pixel arc in the given color, with none of the ring building the thickness
   * overload does.
   */
  public static void drawArc(Graphics g, int x, int y, int width, int height, 
				   int arcStart, int arcSpan, Color c) 
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
    g.drawArc(x, y, width, height, arcStart, arcSpan);
	  g.setColor(currentColor);

    return;
  }

  public static void fillArc(Graphics g, int x, int y, int width, int height, 
				   int arcStart, int arcSpan, Color c) 
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
    g.fillArc(x, y, width, height, arcStart, arcSpan);

	  g.setColor(currentColor);

    return;
  }

  public static void drawChars(Graphics g, char[] data, int offset, int length, int x, int y, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  g.drawChars(data, offset, length, x, y);
	  g.setColor(currentColor);
  }

	public static void drawChars(Graphics g, char[] data, int offset, int length, int x, int y, Font font)
	{
	  Font currentFont = g.getFont();

	  g.setFont(font);
	  g.drawChars(data, offset, length, x, y);
	  g.setFont(currentFont);
	}

	/**
	 * The font is swapped here and the color inside the Color overload, so both are restored in
	 * reverse order of setting.
	 */
	public static void drawChars(Graphics g, char[] data, int offset, int length, int x, int y, Font font, Color c)
	{
	  Font currentFont = g.getFont();

	  g.setFont(font);
	  drawChars(g, data, offset, length, x, y, c);
	  g.setFont(currentFont);
	}


  /**
   * Converts center and radius into the bounding box drawOval expects: radius 20 centred at
   * (100,100) gives a 40 by 40 box at (80,80).
   */
  public static void drawCircle(Graphics g, int centerX, int centerY, int radius)
	{
	  int x=0,y=0,d=0;

	  d = 2 * radius;
	  x = centerX - radius;
	  y = centerY - radius;

	  g.drawOval(x,y,d,d);
	}

  /**
   * Worked case, radius=20, thickness=3: r starts at 21, and each pass draws radius r plus four
   * circles of r-1 with the center nudged one pixel left, right, up and down to close gaps, then r
   * drops by one, covering radii 21 down to 19. Unlike the box-based routines, the center stays
   * fixed and only the radius shrinks.
   */
  public static void drawCircle(Graphics g, int centerX, int centerY, int radius, int thickness)
	{
	  int i=0, r=0;

	  r = radius + thickness/2;
	  for (i=0; i < thickness; i++)
	  {
		  drawCircle(g, centerX, centerY, r);
		  if ((i+1) < thickness)
			{
		    // shift the origin to draw 4 
		    drawCircle(g, centerX+1, centerY, r-1);
	    	drawCircle(g, centerX-1, centerY, r-1);
		    drawCircle(g, centerX, centerY+1, r-1);
	    	drawCircle(g, centerX, centerY-1, r-1);

	      r--;

			}
	  }
	}

  public static void drawCircle(Graphics g, int centerX, int centerY, int radius, int thickness, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
		drawCircle(g, centerX, centerY, radius, thickness);
	  g.setColor(currentColor);

	}

  /**
   * Thickness 1 makes r equal radius and skips the gap-filling circles, so exactly one one-pixel
   * circle is drawn.
   */
  public static void drawCircle(Graphics g, int centerX, int centerY, int radius, Color c)
	{
		drawCircle(g, centerX, centerY, radius, 1, c);
	}

  public static void fillCircle(Graphics g, int centerX, int centerY, int radius)
	{
	  int x=0,y=0,d=0;

	  d = 2 * radius;
	  x = centerX - radius;
	  y = centerY - radius;

		g.fillOval(x,y,d,d);
	}
  

  public static void fillCircle(Graphics g, int centerX, int centerY, int radius, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
		fillCircle(g, centerX, centerY, radius);
	  g.setColor(currentColor);
	}


  /**
   * Thickness 1 uses the native line; any other value fills a quadrilateral whose long edges sit
   * half the thickness away from the segment on either side, along its perpendicular.
   */
  public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int thickness) 
	{
	  if (thickness == 1) 
		{
      g.drawLine(x1, y1, x2, y2);
    } 
	  else 
		{
      // Properly center the line around the axis
	    double atot = ((double)thickness) / 2.0;
			// The perpendicular's angle is atan of rise over run plus a quarter turn; a vertical
			// segment has no finite slope, so it is set directly to pi, whose cosine of -1 pushes
			// the edges sideways along x.
			double tangent = (double) (y2 - y1), delta = (double) (x2 - x1);
  	  int a = 0;
			double dangle3;
			if (x1 == x2) 
			{
	      dangle3 = Math.PI;
				a = 0;
	    } 
			else 
			{
	      dangle3 = Math.atan(tangent/delta) + Math.PI/2.0;
			}

  	  if (Math.abs(dangle3)>=40 && Math.abs(dangle3)<60)
			{ 
        a = 1 * (int)Math.sin(dangle3);
	      ClientLog.getDelegate().println("offset greater than 5");
	    } 

    	// Worked case, segment (0,0)-(10,0) with thickness 4: atot is 2 and the angle is pi/2, so
    	// dx=0 and dy=2, giving corners (0,-2), (10,-2), (10,2), (0,2), a band four pixels tall.
    	int dx = (int)Math.round(atot * Math.cos(dangle3));
    	int dy = (int)Math.round(atot * Math.sin(dangle3));
    	// The corners run out along one side and back along the other, so the four points trace
    	// the band without the edges crossing.
    	int[] xPts = new int[] { x1 - dx, x2 - dx, x2 + dx + a, x1 + dx + a };
    	int[] yPts = new int[] { y1 - dy, y2 - dy, y2 + dy + a, y1 + dy + a };

	    g.fillPolygon(xPts, yPts, 4);

	  }
	}

  public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int thickness, Color c) 
	{

    Color currentColor = g.getColor();

	  g.setColor(c);
    drawLine(g, x1, y1, x2, y2, thickness);
	  g.setColor(currentColor);
	}

  public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color c)
	{
		drawLine(g, x1, y1, x2, y2, 1, c);
	}

  /**
   * Uses the same ring and gap-fill scheme as the thick arc, applied to a full oval; with
   * thickness 1 the offset is zero and a single oval is drawn at the given bounds.
   */
  public static void drawOval(Graphics g, int x, int y, int width, int height,int thickness)
	{
	  int i=0;
	  int x0=0,y0=0,width0=0,height0=0;

	  x0 = x - thickness/2;
	  y0 = y - thickness/2;
	  width0 = width + thickness;
	  height0 = height + thickness;

	  for (i=0; i < thickness; i++) 
	  {
      g.drawOval(x0, y0, width0, height0);
	    if ((i+1) < thickness) 
			{
	  	    //thicken oval so it is effectively thickness+1.
		      g.drawOval(x0,y0,width0-1,height0-1);
		      g.drawOval(x0+1,y0,width0-1,height0-1);
		      g.drawOval(x0,y0+1,width0-1,height0-1);
		      g.drawOval(x0+1,y0+1,width0-1,height0-1);

		      //start here next time plus one, and bounds minus 2.
		      x0++;
		      y0++;
		      width0 = width0 - 2;
		      height0 = height0 - 2; 
	    } 

	  }

	}

  public static void drawOval(Graphics g, int x, int y, int width, int height,int thickness, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  drawOval(g, x, y, width, height, thickness);
	  g.setColor(currentColor);
	}
 
  public static void drawOval(Graphics g, int x, int y, int width, int height, Color c)
	{
	  drawOval(g, x, y, width, height, 1, c);
	}
  
  public static void fillOval(Graphics g, int x, int y, int width, int height, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
    g.fillOval(x, y, width, height);
	  g.setColor(currentColor);
	}

	/**
	 * The polygon helpers only swap the color; the point arrays and count go to Graphics
	 * unchanged.
	 */
	public static void drawPolygon(Graphics g, int[] xPoints, int[] yPoints, int nPoints, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  g.drawPolygon(xPoints, yPoints, nPoints);
	  g.setColor(currentColor);
  }

  public static void drawPolygon(Graphics g, Polygon p, Color c) 
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
    g.drawPolygon(p);
	  g.setColor(currentColor);
	}

  public static void fillPolygon(Graphics g, int[] xPoints, int[] yPoints, int nPoints, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  g.fillPolygon(xPoints, yPoints, nPoints);
	  g.setColor(currentColor);
	}

	public static void fillPolygon(Graphics g, Polygon p, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  g.fillPolygon(p);
	  g.setColor(currentColor);
	}

  /**
   * Rectangles are axis-aligned, so nested one-pixel outlines leave no gaps and need no filler
   * draws. Worked case, x=10, width=30, thickness=2: outlines at x=9 with width 32 and at x=10
   * with width 30.
   */
  public static void drawRect(Graphics g, int x, int y, int width, int height,int thickness) 
	{
	  int i=0;
	  int x0=0,y0=0,width0=0,height0=0;

	  x0 = x - thickness/2;
	  y0 = y - thickness/2;
	  width0 = width + thickness;
	  height0 = height + thickness;

	  for (i=0; i < thickness; i++) 
	  {
      g.drawRect(x0, y0, width0, height0);
    	x0 ++;
    	y0 ++;
    	width0 = width0 - 2;
    	height0 = height0 - 2; 

	  }

	}

  public static void drawRect(Graphics g, int x, int y, int width, int height,int thickness, Color c) 
	{

	  Color currentColor = g.getColor();

	  g.setColor(c);
	  drawRect(g, x, y, width, height, thickness);
	  g.setColor(currentColor);
	}

  public static void drawRect(Graphics g, int x, int y, int width, int height,Color c) 
	{

	  drawRect(g, x, y, width, height, 1, c);
	}

  public static void fillRect(Graphics g, int x, int y, int width, int height, Color c)  
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
    g.fillRect(x, y, width, height);
	  g.setColor(currentColor);
	}

	/**
	 * Each ring shrinks the box by two pixels while the corner arc sizes stay fixed, with the same
	 * gap filling between rings as the thick oval.
	 */
	public static void drawRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight, int thickness)
	{
	  int i=0;
	  int x0=0,y0=0,width0=0,height0=0;

	  x0 = x - thickness/2;
	  y0 = y - thickness/2;
	  width0 = width + thickness;
	  height0 = height + thickness;

	  for (i=0; i < thickness; i++) 
	  {
      g.drawRoundRect(x0, y0, width0, height0, arcWidth, arcHeight);
	    if ((i+1) < thickness) 
			{
	      //thicken rectangle so it is effectively thickness+1.
	      g.drawRoundRect(x0,y0,width0-1,height0-1, arcWidth, arcHeight);
	      g.drawRoundRect(x0+1,y0,width0-1,height0-1, arcWidth, arcHeight);
	      g.drawRoundRect(x0,y0+1,width0-1,height0-1, arcWidth, arcHeight);
	      g.drawRoundRect(x0+1,y0+1,width0-1,height0-1, arcWidth, arcHeight);

	      //start rect here next time plus one, and rect minus 2.
	      x0++;
	      y0++;
	      width0 -= 2;
	      height0 -= 2; 
	    } 
	  }

	}

	public static void drawRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight, int thickness, Color c)
	{

	  Color currentColor = g.getColor();

	  g.setColor(c);
    drawRoundRect(g, x, y, width, height, arcWidth, arcHeight, thickness);
	  g.setColor(currentColor);
	}
  
	public static void drawRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight, Color c)
	{
    drawRoundRect(g,x, y, width, height, arcWidth, arcHeight, 1, c);
	}

	public static void fillRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight, Color c)  
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
    g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	  g.setColor(currentColor);
	}

	/**
	 * Nested outlines as in the thick rectangle, but each ring is drawn by Graphics.draw3DRect,
	 * which shades its edges lighter or darker from the current color according to raised.
	 */
	public static void draw3DRect(Graphics g, int x, int y, int width, int height, boolean raised, int thickness)
	{

	  int i=0;
	  int x0=0,y0=0,width0=0,height0=0;

	  x0 = x - thickness/2;
	  y0 = y - thickness/2;
	  width0 = width + thickness;
	  height0 = height + thickness;

	  for (i=0; i < thickness; i++) 
	  {
      g.draw3DRect(x0, y0, width0, height0, raised);
    	x0 ++;
    	y0 ++;
    	width0 = width0 - 2;
    	height0 = height0 - 2; 
	  }

	}

	/**
	 * The color set here is the base that draw3DRect lightens and darkens for its edges.
	 */
	public static void draw3DRect(Graphics g, int x, int y, int width, int height, boolean raised, int thickness, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  draw3DRect(g, x, y, width, height, raised, thickness);
	  g.setColor(currentColor);
	}
  
	public static void draw3DRect(Graphics g, int x, int y, int width, int height, boolean raised, Color c)
	{
    draw3DRect(g, x, y, width, height, raised, 1, c);
	}

	public static void fill3DRect(Graphics g, int x, int y, int width, int height, boolean raised, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  g.fill3DRect(x, y, width, height, raised);
	  g.setColor(currentColor);
	}

	public static void drawString(Graphics g, String str, int x, int y, Color c)
	{
	  Color currentColor = g.getColor();

	  g.setColor(c);
	  g.drawString(str, x, y);	  
	  g.setColor(currentColor);
	}

	public static void drawString(Graphics g, String str, int x, int y, Font font)
	{
	  Font currentFont = g.getFont();

	  g.setFont(font);
	  g.drawString(str, x, y);
	  g.setFont(currentFont);
	}

	/**
	 * As with the character variant, the font is the outer swap and the color the inner one.
	 */
	public static void drawString(Graphics g, String str, int x, int y, Font font, Color c)
	{
	  Font currentFont = g.getFont();

	  g.setFont(font);
	  drawString(g, str, x, y, c);
	  g.setFont(currentFont);
	}

}
