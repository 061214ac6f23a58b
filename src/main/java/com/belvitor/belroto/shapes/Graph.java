/*
 * Renders a graph as a filled, framed box with grid lines and two LineNumberShape axes that share
 * its range settings. The range, font and color setters forward to both axes, while the getters
 * read xAxis only. Every bounds change reruns layoutAxes, which centers the axes in the box and
 * then snaps each one onto the other's zero tick. A graph is saved either as a colon-separated
 * line (toString and parseText) or as a tag whose body holds both serialized axes, which
 * createShape rebuilds in x-then-y order.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientView;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class renders a graph container and its associated
 * axes.
 */
public final class Graph extends BoxShape implements ShapeFactory4, Axes
{
  private LineNumberShape xAxis;

  private LineNumberShape yAxis;

  private int version = 1;

  /**
   * Shared prototype with a range of -10 to 10, step 1 and 2 divisions on both axes, built without
   * a canvas.
   */
  private static Graph DEFAULT = new Graph(null, -10, 10, 1, 2);

  public static Graph getDefault()
  {
    return DEFAULT;
  }

  /**
   * Only the x axis range is copied, and it goes into both new axes. Font and colors are then
   * assigned to the fields directly, so the new axes do not receive them through the setters.
   */
  public Graph(Graph prototype, ClientView v)
  {
    this(v, prototype.xAxis.min, prototype.xAxis.getMax(), prototype.xAxis.getStep(), prototype.xAxis.getDivisions());
    font = prototype.font;
    outlineColor = prototype.outlineColor;
    color = prototype.color;
  }

  private Graph(ClientView c, float min, float max, float step, int divisions)
  {
    super("Graph");
    xAxis = new LineNumberShape(min, max, step, divisions, true, version);
    yAxis = new LineNumberShape(min, max, step, divisions, version);
    setCanvas(c);
    xAxis.showLabels = true;
    yAxis.showLabels = true;
    color = Color.black;
    outlineColor = Color.white;
    font = getFont();
  }

  @Override
  public final void setCanvas(ClientView c)
  {
    super.setCanvas(c);
    xAxis.setCanvas(c);
    yAxis.setCanvas(c);
  }

  @Override
  public final float getMin()
  {
    return xAxis.min;
  }

  @Override
  public final float getMax()
  {
    return xAxis.getMax();
  }

  @Override
  public final float getStep()
  {
    return xAxis.getStep();
  }

  @Override
  public final int getDivisions()
  {
    return xAxis.getDivisions();
  }

  @Override
  public final void setMin(float min)
  {
    xAxis.setMin(min);
    yAxis.setMin(min);
  }

  @Override
  public final void setMax(float max)
  {
    xAxis.setMax(max);
    yAxis.setMax(max);
  }

  @Override
  public final void setStep(float step)
  {
    xAxis.setStep(step);
    yAxis.setStep(step);
  }

  @Override
  public final void setDivisions(int divisions)
  {
    xAxis.setDivisions(divisions);
    yAxis.setDivisions(divisions);
  }

  @Override
  public final void setBoundsFromCorners(int x1, int y1, int x2, int y2)
  {
    super.setBoundsFromCorners(x1, y1, x2, y2);
    layoutAxes();
  }

  private void layoutAxes()
  {
    // Example: a box at 100,50 whose getWidth2 and getHeight2 are 200 and 100 places yAxis as a
    // 200 by 50 band at y 100, and xAxis as a 50-wide strip at x 200, before any zero-tick
    // adjustment.
    float h = positionY + getHeight2() / 2;
    yAxis.setBounds(positionX, (int) h, width, 50);
    float w = positionX + getWidth2() / 2;
    xAxis.setBounds((int) w, positionY, 50, getHeight2());
    //Move each axis onto the other axis' zero tick, if there is one
    TickLabel[] l = xAxis.ticks;
    for (int i = 0; i < l.length; i++)
    {
      // Zero is matched exactly as a float, so if no tick is exactly zero the axis stays at the
      // centered position.
      if (l[i].value == 0.0F)
      {
        yAxis.setBounds(positionX, l[i].start.y, width, 50);
        break;
      }
    }
    l = yAxis.ticks;
    for (int i = 0; i < l.length; i++)
    {
      if (l[i].value == 0.0F)
      {
        xAxis.setBounds(l[i].start.x, positionY, 50, getHeight2());
        break;
      }
    }
  }

  @Override
  public final void setFont(Font font)
  {
    super.setFont(font);
    xAxis.setFont(font);
    yAxis.setFont(font);
  }

  @Override
  public final void setColor(Color c)
  {
    super.setColor(c);
    yAxis.setColor(c);
    xAxis.setColor(c);
  }

  @Override
  public final void setOutlineColor(Color outlineColor)
  {
    super.setOutlineColor(outlineColor);
    xAxis.setOutlineColor(outlineColor);
    yAxis.setOutlineColor(outlineColor);
  }

  @Override
  public final void paint(Graphics2 g)
  {
    g.setFont(getFont());
    // outlineColor fills the whole box as its background and color draws the frame; openTag saves
    // outlineColor under the background attribute.
    g.setColor(outlineColor);
    g.fillRect(positionX, positionY, width, getHeight2());
    g.setColor(color);
    g.drawRect(positionX, positionY, width, getHeight2());
    // A box of 50 or less in either dimension shows only the filled frame, with no grid lines or
    // axes. For example, a 40 by 200 box draws just the rectangle.
    if (width > 50 && getHeight2() > 50)
    {
      g.setColor(Color.lightGray);
      TickLabel[] l = xAxis.ticks;
      for (int i = 0; i < l.length; i++)
      {
        g.drawLine(positionX, l[i].start.y, positionX + width, l[i].start.y);
      }
      l = yAxis.ticks;
      for (int i = 0; i < l.length; i++)
      {
        g.drawLine(l[i].start.x, positionY, l[i].start.x, positionY + getHeight2());
      }
      xAxis.paint(g);
      yAxis.paint(g);
    }
  }

  @Override
  public final void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    layoutAxes();
  }

  @Override
  public final String toString()
  {
    // Twenty fields are joined with colons: type, x, y, width, height, filled, color name, the x
    // axis min, max, step and divisions, the same four for the y axis, outline ARGB in hex, font
    // name, style, size and version. An opaque white outline has getRGB -1 and is written as -1.
    String[] s = {type, String.valueOf(positionX), String.valueOf(positionY),
                  String.valueOf(width), String.valueOf(getHeight2()),
                  String.valueOf(filled), ColorTable.nameOf(color),
                  String.valueOf(xAxis.getMin()), String.valueOf(xAxis.getMax()),
                  String.valueOf(xAxis.getStep()), String.valueOf(xAxis.getDivisions()),
                  String.valueOf(yAxis.getMin()), String.valueOf(yAxis.getMax()),
                  String.valueOf(yAxis.getStep()), String.valueOf(yAxis.getDivisions()),
                  Integer.toString(outlineColor.getRGB(), 16),
                  font.getName(),
                  String.valueOf(font.getStyle()),
                  String.valueOf(font.getSize()),
                  String.valueOf(version)
    };
    return Utilities.join(s, ":").toString();
  }

  @Override
  public final String parseText(String text) throws ShapeException
  {
    String rest = super.parseText(text);
    // Drops a leading colon left over from the base fields, so the first token read is the x axis
    // min.
    if (rest.charAt(0) == ':')
    {
      rest = rest.substring(1);
    }
    StringTokenizer st = new StringTokenizer(rest, ":");
    try
    {
      float xmin = (new Float(st.nextToken())).floatValue();
      float xmax = (new Float(st.nextToken())).floatValue();
      float xstep = (new Float(st.nextToken())).floatValue();
      int xdivisions = Integer.parseInt(st.nextToken());
      float ymin = (new Float(st.nextToken())).floatValue();
      float ymax = (new Float(st.nextToken())).floatValue();
      float ystep = (new Float(st.nextToken())).floatValue();
      int ydivisions = Integer.parseInt(st.nextToken());
      // Color(int) keeps only the low 24 bits, so the -1 that toString writes for opaque white
      // parses back to white.
      outlineColor = new Color(Integer.parseInt(st.nextToken(), 16));
      String fontName = st.nextToken();
      int fontStyle = Integer.parseInt(st.nextToken());
      int fontSize = Integer.parseInt(st.nextToken());
      // The version token is optional. A line without it loads as version 0, and the new axes are
      // built with that value.
      if (st.hasMoreTokens())
      {
        version = Integer.parseInt(st.nextToken());
      }
      else
      {
        version = 0;
      }
      xAxis = new LineNumberShape(xmin, xmax, xstep, xdivisions, true, version);
      yAxis = new LineNumberShape(ymin, ymax, ystep, ydivisions, false, version);
      font = FontCache.getInstance().getFont(fontName, fontStyle, fontSize);
      xAxis.setFont(font);
      yAxis.setFont(font);
      xAxis.setColor(color);
      yAxis.setColor(color);
      setCanvas(canvas);
      setBounds(positionX, positionY, width, getHeight2());
      layoutAxes();
    }
    catch (Exception e)
    {
      // Any failure while reading the fields is logged to the document with the full text and
      // turned into a ShapeException. Fields already assigned, such as outlineColor, keep their
      // new values.
      canvas.getState().getDocument().println("Incorrect shape definition - " + text);
      throw new ShapeException();
    }
    String line = null;
    if (st.hasMoreTokens())
    {
      // With an empty delimiter set, this returns everything after the version unchanged, starting
      // with the colon that followed it; null means nothing follows.
      line = st.nextToken("");
    }
    return line;
  }

  @Override
  protected final String openTag()
  {
    StringBuffer sb;
    sb = new StringBuffer(1024);
    sb.append("\n<").append(getType()).append(" id=\"").append(getId()).append("\" x=\"").append(positionX).append("\" y=\"").append(positionY);
    sb.append("\" width=\"").append(width).append("\" height=\"").append(getHeight2()).append("\" fill=\"").append(filled ? "F" : "O").append("\"");
    sb.append(" color=\"").append(ColorTable.nameOf(color)).append("\"").append(" background=\"").append(ColorTable.nameOf(outlineColor)).append("\"").append(" version=\"").append(version).append("\">");
    return sb.toString();
  }

  @Override
  protected final String getBody()
  {
    StringBuffer sb = new StringBuffer(1024);
    sb.append(xAxis.serialize());
    sb.append(yAxis.serialize());
    return sb.toString();
  }

//Support for persistence from xml

  @Override
  public final void loadFromMap(Map values, String type)
  {
    super.loadFromMap(values, type);
    String v = (String) values.get("version");
    if (v != null)
    {
      version = Integer.parseInt(v);
    }
    else
    {
      version = 0;
    }
    // Lays the axes out again against the loaded bounds and passes the loaded color down to both
    // axes.
    setBounds(positionX, positionY, width, getHeight2());
    setColor(color);
    // A RuntimeException from the layout or from parsing the background is ignored. If the layout
    // fails, the background is not read and outlineColor keeps its previous value.
    try
    {
      layoutAxes();
      outlineColor = ColorTable.parseColor((String) values.get("background"));
    }
    catch (RuntimeException e)
    {
    }
  }

  @Override
  public final Shape2 createShape(ClientView cv, String className, Map values)
  {
    // Creates the child by class name and loads its attributes before the cast, so a child that is
    // not a LineNumberShape throws ClassCastException.
    Shape2 shape = ShapeFactory.createShapeFromName(cv, className, null, 0);
    shape.loadFromMap(values, null);
    LineNumberShape obj = (LineNumberShape) shape;
    // The first child becomes xAxis and sets secondAxisPending; each later child replaces yAxis,
    // which matches the x-then-y order that getBody writes.
    if (secondAxisPending)
    {
      yAxis = obj;
    }
    else
    {
      xAxis = obj;
      secondAxisPending = true;
    }
    return obj;
  }

  private boolean secondAxisPending = false;

  @Override
  public final boolean isComposite()
  {
    return true;
  }

  @Override
  public final boolean equals(Object o)
  {
    if (!(o instanceof Graph))
    {
      return false;
    }
    // A null field or any other exception during the comparison gives false rather than
    // propagating.
    try
    {
      Graph r = (Graph) o;
      if (!super.equals(r) || !r.xAxis.equals(xAxis) || !r.yAxis.equals(yAxis) || !r.outlineColor.equals(outlineColor))
      {
        return false;
      }
      return true;
    }
    catch (Exception e)
    {
    }
    return false;
  }
}
