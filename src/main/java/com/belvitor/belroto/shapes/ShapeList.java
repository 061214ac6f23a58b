/*
 * Converts shape names and list positions into integer type codes and builds the matching Shapes
 * subclass for a code. The name array and the code array are parallel but ordered differently from
 * the code values, so a position in getList maps to a code only through table. Of all the types,
 * only Symbol uses the tool, palette and index arguments.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.AppletLog;
import com.belvitor.belroto.client.Tool;

import java.util.Vector;

/**
 * Maps shape names to shape types and creates shapes.
 */
public class ShapeList
{
  public static final int BOX = 0;
  public static final int OVAL = 1;
  public static final int TEXT = 2;
  public static final int SPLINE = 3;
  public static final int LINE = 4;
  public static final int CIRCLE = 5;
  public static final int SQUARE = 6;
  public static final int ERASER = 7;
  public static final int SYMBOL = 8;
  public static final int WEBSHARE = 9;

  private static String list[] =
      {
        "Box", "Square", "Oval", "Circle", "Line",
        "Spline", "Text", "Eraser", "Symbol", "WebShare"
      };

  private static int table[] =
      {
        BOX, SQUARE, OVAL, CIRCLE, LINE, SPLINE, TEXT, ERASER, SYMBOL, WEBSHARE
      };

  public static int
  getShape(int index)
  {
    // Maps a list position to a type code; for example, position 1 (Square) gives SQUARE, which is
    // 6.
    return table[index];
  }

  public static int
  getShape(String name)
  {
    for (int i = 0; i < list.length; i++)
    {
      // Matches by prefix against text such as Box:10:20:..., and the first listed name that
      // matches wins. Unmatched names default to BOX.
      if (name.startsWith(list[i]))
      {
        return table[i];
      }
    }
    return table[0];
  }

  public static String
  getShapeType(String shapeCommand)
  {
    for (int i = 0; i < list.length; i++)
    {
      if (shapeCommand.startsWith(list[i]))
      {
        return list[i];
      }
    }
    // Returns the listed name matched by prefix, falling back to Box just as getShape does.
    return list[0];
  }

  public static String[]
  getList()
  {
    return list;
  }

  public static Shapes
  createShape(int index, Tool tool, String palette, int i)
  {
    switch (index)
    {
      case BOX:
        return new Box();
      case OVAL:
        return new Oval();
      case LINE:
        return new Line();
      case CIRCLE:
        return new Circle();
      case SQUARE:
        return new Square();
      case SPLINE:
        return new Spline();
      case TEXT:
        return new Text();
      case ERASER:
        return new Eraser();
      case SYMBOL:
        return new Symbol(tool, palette, i);
      case WEBSHARE:
        return new WebShare();
    }
    // Any code without a case in the switch produces null.
    return null;
  }

  public static Shapes
  createShape(BfClient client, String ShapeName, String palette, int index)
  {
    AppletLog.getDefaultLog().println("Client is " + client);
    Vector defaultTooSet = client.getDefaultToolSet();
    int shapeInt = getShape(ShapeName);
    String shapeType = getShapeType(ShapeName);
    AppletLog.getDefaultLog().println("ShapeName is " +
                                      ShapeName + " Tool Object " + shapeType);
    // indexOf compares using Tool's equals against a Tool built from the name alone. When nothing
    // matches, the first tool in the default set is used.
    int toolIndex = defaultTooSet.indexOf(new Tool(shapeType, null));
    if (toolIndex == -1)
    {
      toolIndex = 0;
    }
    AppletLog.getDefaultLog().println(" defaultTooSet is " + defaultTooSet);
    Tool theTool = (Tool) defaultTooSet.elementAt(toolIndex);
    AppletLog.getDefaultLog().println("Tool is " + theTool);
    return createShape(shapeInt, theTool, palette, index);
  }

  public static Shapes
  createShape(String name, Tool t, String palette, int i)
  {
    return createShape(getShape(name), t, palette, i);
  }

}
