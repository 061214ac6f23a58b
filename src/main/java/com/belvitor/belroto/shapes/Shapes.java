package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.WorkScreen;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * This is an abstract class.
 *
 */
public abstract class Shapes
{
  /**
   * Shared by all shapes: changing it rescales every shape painted afterwards.
   */
  static float scale = (float) 1.0;

  /**
   * Side of the square selection handles in pixels.
   */
  protected static final int TSZ = 4;

  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;

  /**
   * The pen size (width of the line).
   */
  protected int penSize = 2;

  int align = LEFT;

  /**
   * The shapes name.
   */
  String name;

  /**
   * The x coordinate.
   */
  int x;

  /**
   * The y coordinate.
   */
  int y;

  /**
   * The width.
   */
  int width;

  /**
   * The height.
   */
  int height;

  /**
   * The line width.
   */
  int lineWidth = 1;

  /**
   * The drawing color.
   */
  Color foreground;

  /**
   * The background color.
   */
  Color background;

  /**
   * The text font.
   */
  Font font;

  protected WorkScreen workScreen;

  /**
   * Whether the shape is highlighted.
   */
  boolean selected;

  /**
   * Whether an enclosed area is filled.
   */
  boolean fill;

  /**
   * Offset of hotspot relative to origin (0,0).
   */
  protected Point hotSpot;

  /**
   *  If the bounds do not change after instantiation,
   *  cached for improved performance.
   */
  protected Rectangle bounds = null;

  public Point
  location()
  {
    return new Point(x, y);
  }

  /**
   * Gets hot coordinates to draw the image given the coordinates
   * of the point. It takes into account the origin of the image.
   * When it is dropped, the hot coordinates will go to the
   * the clicked point.
   * <p>By default, the origin of the bitmap is the center of
   * it's width and 80% down it's height.</p>
   *
   * @return the coordinates for the origin of the object.
   */
  public Point
  getHotCoordinates()
  {
    // Hot spot is half the width and 80% of the height; for height 50 that is 50 - 10 = 40.
    return getHotCoordinates((width / 2), (height - (int) (height * 0.20)));
  }

  /**
   * Gets hot coordinates to draw the image given the origin.
   * When it is dropped, the hot coordinates
   * will go to the clicked point.
   *
   * @return the coordinates for the origin of the object.
   */
  public Point
  getHotCoordinates(int offx, int offy)
  {
    return this.getHotCoordinates(offx, offy, 0, 0);
  }

  public Point
  getHotCoordinates(int offx, int offy, int imgw, int imgh)
  {
    Point p = null;
    // With imgw 0 this is x + offx; with an image, x - (imgw - offx). imgh is only logged.
    int nx = x - (imgw - offx);
    int ny = y - (offy);

    ClientLog.getDelegate().println("Width " + imgw + " Height " + imgh);
    ClientLog.getDelegate().println("Point Before calculations " +
                                      x + " ," + y + " " +
                                      nx + "," + ny);

    return new Point(nx, ny);
  }

  /**
   * Resize the shape to the specified dimensions.
   * Moves this shape to the specified location.
   * @param x		The new x value
   * @param y		The new y value
   * @param width 	The new width
   * @param height 	The new height
   */
  public void
  reshape(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    bounds = null;
  }

  /**
   * Moves this shape to the specified location.
   * @param x 	The new x value
   * @param y 	The new y value
   */
  public void
  move(int x, int y)
  {
    reshape(x, y, width, height);
  }

  /**
   * Gives dimension of the shape.
   * @return 	The dimensions of this shape.
   */
  public Dimension
  size()
  {
    return new Dimension(width, height);
  }

  /**
   * Resize the shape to the specified width and height.
   * @param width  The new width
   * @param height The new height
   */
  public void
  resize(int width, int height)
  {
    reshape(x, y, width, height);
  }

  /**
   * Sets the background color.
   * @param color The background color.
   */
  public void
  setBackground(Color color)
  {
    this.background = color;
  }

  /**
   * Returns the current background color of this shape.
   * @return The current background color of this shape.
   */
  public Color
  getBackground()
  {
    return background;
  }

  /**
   * Sets the color of the link, text or line to this color.
   * @param color The new drawing color.
   */
  public void
  setForeground(Color color)
  {
    this.foreground = color;
  }

  /**
   * Returns color of the line.
   * @return 	The color.
   */
  public Color
  getForeground()
  {
    return foreground;
  }

  /**
   * Sets the text font.
   * @param font The text font.
   */
  public void
  setFont(Font font)
  {
    this.font = font;
  }

  /**
   * Returns the current font.
   * @return 	The font objects to use.
   */
  public Font
  getFont()
  {
    return font;
  }

  /**
   * Sets the alignment (LEFT, CENTER, or RIGHT).
   * @param align The alignment
   */
  public void
  setAlign(int align)
  {
    this.align = align;
  }

  /**
   * Gets the alignment (LEFT, CENTER, or RIGHT).
   * @return The alignment
   */
  public int
  getAlign()
  {
    return align;
  }

  /**
   * Sets the width of the line.
   * @param w	The new width
   */
  public void
  setLineWidth(int w)
  {
    lineWidth = w;
  }

  /**
   * Returns the width of line width.
   * @return 	The width
   */
  public int
  getLineWidth()
  {
    return lineWidth;
  }

  public static void
  setScale(float value)
  {
    scale = value;
  }

  public static float
  getScale()
  {
    return scale;
  }

  public void
  select(boolean value)
  {
    selected = value;
  }

  public boolean
  isSelected()
  {
    return selected;
  }

  public void
  setFill(boolean value)
  {
    fill = value;
  }

  public boolean
  getFill()
  {
    return fill;
  }

  /**
   * Used to get the name of the shape.
   * @return name
   */
  public String
  getName()
  {
    return name;
  }

  public boolean
  inside(int xx, int yy)
  {
    // Right and bottom edges are exclusive.
    return xx >= x
        && yy >= y
        && xx < x + width
        && yy < y + height;
  }

  public String
  toString()
  {
    // Format is name:x:y:width:height:F|O:color; subclasses append further ":"-separated fields
    // that toShape must read back in the same order.
    return new StringBuffer().append(name)
        .append(":")
        .append(x)
        .append(":")
        .append(y)
        .append(":")
        .append(width)
        .append(":")
        .append(height)
        .append(":")
        .append(fill ? "F" : "O")
        .append(":")
        .append(ColorList.toString(foreground)).toString();
  }

  /**
   * @exception InvalidShapeException When invalid shape definiton.
   **/
  public String
  toShape(String buf)
    throws InvalidShapeException
  {
    String s = null;
    StringTokenizer st = new StringTokenizer(buf, ":");
    try
    {
      name = st.nextToken();
      x = Integer.parseInt(st.nextToken());
      y = Integer.parseInt(st.nextToken());
      width = Integer.parseInt(st.nextToken());
      height = Integer.parseInt(st.nextToken());
      // Any token other than "F" means outlined.
      fill = "F".equals(st.nextToken());
      foreground = ColorList.getColor(st.nextToken());
    } catch (Exception e)
    {
      ClientLog.getDelegate().println("Incorrect shape definition - " + buf);
      throw new InvalidShapeException();
    };
    if (st.hasMoreTokens())
    {
      // An empty delimiter returns the whole rest of the string, including its leading ":", for
      // the subclass to parse.
      s = st.nextToken("");
    };
    return s;
  }

  /**
   * Moves the shape to the given point.
   */
  public void
  addPoint(int x, int y)
  {
    reshape(x, y, width, height);
  }

  public void
  addPoint(int x, int y, int ox, int oy)
  {
    // Normalises any drag direction to a positive size at the top-left corner.
    reshape(Math.min(x, ox),
            Math.min(y, oy),
            Math.abs(ox - x),
            Math.abs(oy - y));
  }

  public Rectangle
  getBounds()
  {
    // Cached on first call and cleared by reshape, so later moves or resizes are reflected.
    if (bounds == null)
    {
      bounds = new Rectangle(x, y, width, height);
    }
    return bounds;
  }

  public boolean
  valid()
  {
    return true;
  }

  /**
   * Indicates that a key has been typed in the shape.
   */
  public boolean
  keyDown(Event evt, int key)
  {
    return false;
  }

  public void
  outline(Graphics g)
  {
    if (!selected)
    {
      return;
    }
    // Only filled shapes switch to a contrasting color; outlined ones keep the current color. A
    // null foreground throws here.
    if (fill)
    {
      if (foreground.equals(Color.black))
      {
        g.setColor(Color.white);
      } else
      {
        g.setColor(Color.black);
      }
    }
    g.drawRect(x, y, width, height);
    g.fillRect(x, y, TSZ, TSZ);
    g.fillRect(x + width - TSZ, y, TSZ, TSZ);
    g.fillRect(x, y + height - TSZ, TSZ, TSZ);
    g.fillRect(x + width - TSZ, y + height - TSZ, TSZ, TSZ);
  }

  /**
   * Paints the shape using current penSize and color.
   * @param	g The graphics object to paint
   */
  public abstract void paint(Graphics g);

  public void
  setImage(Image img)
  {}

  public void
  setCanvas(Canvas cv)
  {}

  public void
  setWorkScreen(WorkScreen ws)
  {
    workScreen = ws;
  }

  /**
   * Creates a shape with the given name.
   */
  Shapes(String name)
  {
    this.name = name;
  }

}
