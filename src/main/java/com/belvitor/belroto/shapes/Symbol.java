/*
 * A shape that draws a tool's image with its bottom-right corner at the shape's x and y, acting as
 * the image's observer to learn its size. Its image, hot spot, size and source tool come from init
 * or the load methods. These are keyed by a palette name and an index, which are also written
 * after the base header in the text form. snapTo uses the source tool's hot spots to pull a drop
 * point toward the nearest anchor.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.AppletLog;
import com.belvitor.belroto.client.Tool;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Symbol
  extends Shapes
  implements ImageObserver
{
  Image img = null;
  String palette = null;
  int index = 0;
  Tool origTool;

  public
  Symbol()
  {
    super("Symbol");
  }

  public
  Symbol(BfClient client, String shapeName, String palette, int index)
  {
    super("Symbol");
    Vector toolSet = client.getDefaultToolSet();
    Tool theTool = new Tool(shapeName, null);
    int toolPosition = toolSet.indexOf(theTool);

    Tool tool = (Tool) toolSet.elementAt(toolPosition);
    init(tool, palette, index);
  }

  public
  Symbol(Tool tool, String palette, int index)
  {
    super("Symbol");

    init(tool, palette, index);
  }

  public
  Symbol(Image img, String palette, int index)
  {
    super("Symbol");
    this.img = img;
    this.palette = palette;
    this.index = index;
    // Size stays zero until imageUpdate reports the image's dimensions.
    width = 0;
    height = 0;
  }

  /*
   * This routine translates the inserted image so that the anchor point
   * is the dropped point
   */
  public Point
  getHotCoordinates()
  {
    Point p = null;

    if (hotSpot == null)
    {
      p = super.getHotCoordinates();
    } else
    {
      // With a hot spot, the result is x minus (image width minus hot spot x), and y minus hot
      // spot y. For x=100, y=50, a 40x30 image and hot spot (10,20), that gives (70,30).
      p = super.getHotCoordinates(hotSpot.x,
                                  hotSpot.y,
                                  img.getWidth(this), img.getHeight(this));
    }
    return p;
  }

  public Point
  snapTo(Point p, int hDist, int vDist)
  {
    int tx = p.x;
    int ty = p.y;

    Vector vHoles = origTool.getAllHotSpots();
    if (vHoles == null)
    {
      return null;
    }
    int minSum = 0;
    Point closest = null;
    Point hs = null;
    Point coord = null;
    for (int i = 0; i < vHoles.size(); i++)
    {
      hs = (Point) vHoles.elementAt(i);
      coord = this.getHotCoordinates(hs.x, hs.y,
                                     img.getWidth(this), img.getHeight(this));
      int xd = Math.abs(tx - coord.x);
      int yd = Math.abs(ty - coord.y);
      int newSum = xd + yd;
      // Keeps the candidate within both limits that has the smallest horizontal plus vertical
      // distance, and on a tie the earlier hot spot stays. With limits 5 and 5 and p=(70,30),
      // (69,30) with sum 1 beats (72,33) with sum 5. Null means there are no hot spots or none in
      // range.
      if (xd <= hDist && yd <= vDist && (closest == null || minSum > newSum))
      {
        minSum = newSum;
        closest = coord;
      }
    }

    return closest;

  }

  public void
  loadImage(Hashtable tool)
  {
    AppletLog.getDefaultLog().println("Loading image " + palette + " " + index);
    // The table maps a palette name to a Vector of images, and index picks one of them.
    img = (Image) ((Vector) tool.get(palette)).elementAt(index);

    AppletLog.getDefaultLog().println("image= " + img);

  }

  public void
  loadImageFromTool(Vector tool)
  {
    AppletLog.getDefaultLog().println("Loading image " + palette + " " + index);
    // Here index selects a Tool, and only origTool and img are set, leaving hotSpot and the size
    // as they were.
    origTool = (Tool) tool.elementAt(index);
    img = origTool.getImage();

    AppletLog.getDefaultLog().println("image= " + img);

  }

  public void
  paint(Graphics g)
  {
    int h = img.getHeight(this);
    int w = img.getWidth(this);
    // The image is drawn at its natural size without scaling, so a 40x30 image at x=100, y=50
    // covers 60 to 100 across and 20 to 50 down.
    g.drawImage(img, x - w, y - h, w, h, this);
  }

  public void
  init(Tool origTool, String palette, int index)
  {
    // A null tool leaves img, hotSpot, width and height unchanged, although origTool is still
    // overwritten with null.
    if (origTool != null)
    {
      img = origTool.getImage();
    }
    this.palette = palette;
    this.index = index;

    if (origTool != null)
    {
      hotSpot = origTool.getHotSpot();
    }
    this.origTool = origTool;
    AppletLog.getDefaultLog().println("In Symbol(Tool, String , in) hotSpot is " + hotSpot);
    if (origTool != null)
    {
      width = origTool.getImage().getWidth(this);
      height = origTool.getImage().getHeight(this);
    }

  }

  public String
  toString()
  {
    StringBuffer sb = new StringBuffer(512);

    sb.append(super.toString());

    sb.append(new StringBuffer(":").append(palette).toString());
    sb.append(new StringBuffer(":").append(index).toString());

    return sb.toString();

  }

  public String
  toShape(String buf)
    throws InvalidShapeException
  {
    String s = super.toShape(buf);

    if (s == null)
    {
      return null;
    }
    StringTokenizer st = new StringTokenizer(s, ":");

    try
    {
      palette = st.nextToken();
      index = Integer.parseInt(st.nextToken());

    } catch (Exception e)
    {
      throw new InvalidShapeException();
    }
    return null;
  }

  /**
   * The update method when the image is loaded completely.
   * For this shape this method is used to auto-layout the image length,
   * height bounds.
   * @param img The image to be scaled.
   * @param infoflags The action taking place on the image.
   * @param x X-cordinate of the image.
   * @param y Y-cordinate of the image.
   * @param width The width of the image.
   * @param height The height of the image.
   */
  public boolean
  imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
  {
    System.out.println("Calling Image Update " + width + " " + height);
    this.width = width;
    this.height = height;

    // Returning false tells the image producer that this observer wants no further updates.
    return false;
  }

}
