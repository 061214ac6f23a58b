/*
 * Resolves shape names to integer type codes and builds empty shapes. A name is matched by prefix
 * against the ordered NAMES table, and the TYPES table at the same position gives its code.
 * createShapeFromName chains that lookup into createShape, which switches on the code, constructs
 * the matching shape class and attaches it to the canvas. Several names share one code: BoxFill
 * and Box both give BOX, and ArrowLine gives ARROWLINE_END, so the code alone does not tell these
 * names apart. An unknown name or code yields false, null or a ShapeException, depending on the
 * entry point.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.solids.ConeShape;
import com.belvitor.belroto.shapes.solids.CubeShape;
import com.belvitor.belroto.shapes.solids.CylinderShape;
import com.belvitor.belroto.shapes.solids.PyramidShape;
import com.belvitor.belroto.shapes.solids.SphereShape;
import com.belvitor.belroto.utils.text.TextBox;

/**
 * Maps shape names (tool commands and the type field of the text form) to shape types and
 * creates shapes.
 */
public final class ShapeFactory
{
  /**
   * Codes run from 0 to 40 without gaps. A new type needs a constant here, a case in createShape,
   * and matching entries at the same position in NAMES and TYPES.
   */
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
  public static final int CLEAR = 10;
  public static final int UNDO = 11;
  public static final int REDO = 12;
  public static final int SLIDEBREAK = 13;
  public static final int STEPBREAK = 14;
  public static final int WEBFORMDATA = 15;
  public static final int LINENUMBER = 16;
  public static final int WEBFORMCLICKED = 17;
  public static final int POWERPOINTSHARE = 18;
  public static final int POWERPOINTCHANGED = 19;
  public static final int SWITCHTOWEBFORM = 20;
  public static final int SWITCHTOPOWERPOINT = 21;
  public static final int SWITCHTOWORKINGMODE = 22;
  /**
   * The three arrow codes must stay consecutive from ARROWLINE_END. createShape passes code minus
   * ARROWLINE_END as the direction: 0 for end, 1 for begin, 2 for both.
   */
  public static final int ARROWLINE_END = 23;
  public static final int ARROWLINE_BEGIN = 24;
  public static final int ARROWLINE_BOTH = 25;
  public static final int SQUAREROOT = 26;
  public static final int SQUAREBRACKET = 27;
  public static final int ARCBRACKET = 28;
  public static final int SUM = 29;
  public static final int INTEGRAL = 30;
  public static final int GRAPH = 31;
  public static final int CLIPBOARDIMAGE = 32;
  public static final int CLIPBOARDIMAGE2 = 33;
  public static final int CYLINDER = 34;
  public static final int CUBE = 35;
  public static final int SPHERE = 36;
  public static final int CONE = 37;
  public static final int PYRAMID = 38;
  public static final int LATEX = 39;
  public static final int MATRIX = 40;

  /**
   * Lookup uses startsWith in this order, so a longer name sharing a prefix comes before the
   * shorter one (BoxFill before Box, LineNumber before Line, ClipBoardImage2 before ClipBoardImage).
   */
  private static final String[] NAMES =
      {
        "BoxFill", "Box", "SquareRoot", "SquareBracket", "Square", "OvalFill", "Oval", "Circle",
        "Clear", "Cylinder", "Cube", "Cone", "LineNumber", "Line", "Spline", "Sphere", "Text",
        "Eraser", "Symbol", "Sum", "SlideBreak", "StepBreak", "SwitchToWebForm",
        "SwitchToPowerPoint", "SwitchToWorkingMode", "WebShare", "WebFormData", "WebFormClicked",
        "PowerPointShare", "PowerPointChanged", "Undo", "Redo", "ArrowLineBegin", "ArrowLineBoth",
        "ArrowLineEnd", "ArrowLine", "ArcBracket", "Integral", "Graph", "ClipBoardImage2",
        "ClipBoardImage", "Pyramid", "LaTeX", "Matrix"
      };

  /** The type of each entry of NAMES, by position. */
  private static final int[] TYPES =
      {
        BOX, BOX, SQUAREROOT, SQUAREBRACKET, SQUARE, OVAL, OVAL, CIRCLE,
        CLEAR, CYLINDER, CUBE, CONE, LINENUMBER, LINE, SPLINE, SPHERE, TEXT,
        ERASER, SYMBOL, SUM, SLIDEBREAK, STEPBREAK, SWITCHTOWEBFORM,
        SWITCHTOPOWERPOINT, SWITCHTOWORKINGMODE, WEBSHARE, WEBFORMDATA, WEBFORMCLICKED,
        POWERPOINTSHARE, POWERPOINTCHANGED, UNDO, REDO, ARROWLINE_BEGIN, ARROWLINE_BOTH,
        ARROWLINE_END, ARROWLINE_END, ARCBRACKET, INTEGRAL, GRAPH, CLIPBOARDIMAGE2,
        CLIPBOARDIMAGE, PYRAMID, LATEX, MATRIX
      };

  /**
   * Returns the position of the first NAMES entry that is a case-sensitive prefix of name, or -1
   * if none is. The first hit wins, so order decides. For example, "ArrowLineBoth" also starts
   * with "ArrowLine", but ArrowLineBoth comes first and gives ARROWLINE_BOTH; a bare "ArrowLine"
   * reaches only the last arrow entry and gives ARROWLINE_END.
   */
  private static int indexOf(String name)
  {
    // A null name counts as unknown instead of throwing.
    if (name == null)
      return -1;
    for (int i = 0; i < NAMES.length; i++)
    {
      // Matches a prefix so a whole serialized shape line can be passed.
      if (name.startsWith(NAMES[i]))
        return i;
    }
    return -1;
  }

  public static boolean isKnownName(String name)
  {
    // Any string that starts with a known name passes, so "Boxes" counts and so does a whole
    // serialized shape line.
    return indexOf(name) >= 0;
  }

  /**
   * @throws ShapeException for a name no shape answers to
   */
  public static int typeOf(String name) throws ShapeException
  {
    // Both "OvalFill" and "Oval" land here as OVAL (1); the fill variant is not kept in the
    // result.
    int i = indexOf(name);
    if (i < 0)
      throw new ShapeException("Unknown shape " + name, null);
    return TYPES[i];
  }

  /**
   * @return the shape, or null for a name no shape answers to
   */
  public static Shape2 createShapeFromName(ClientView canvas, String name, String text, int flags)
  {
    int i = indexOf(name);
    // An unknown name gives null here, where typeOf would throw.
    return i < 0 ? null : createShape(canvas, TYPES[i], text, flags);
  }

  /**
   * Creates an empty shape of the given type for the canvas. For symbols, text names the palette
   * and flags the index in it.
   *
   * @return the shape, or null for an unknown type
   */
  public static Shape2 createShape(ClientView canvas, int type, String text, int flags)
  {
    Shape2 shape;
    switch (type)
    {
      case BOX: shape = new BoxShape(); break;
      case OVAL: shape = new OvalShape(); break;
      case TEXT: shape = new TextBox(); break;
      case SPLINE: shape = new Spline(); break;
      case LINE: shape = new LineShape(); break;
      case CIRCLE: shape = new CircleShape(); break;
      case SQUARE: shape = new Square(); break;
      case ERASER: shape = new Eraser(); break;
      // Without a palette name the symbol uses its no-argument constructor, and flags is not used.
      case SYMBOL: shape = text == null ? new SymbolShape() : new SymbolShape(text, flags); break;
      case WEBSHARE: shape = new ShareShape(canvas); break;
      case CLEAR: shape = new ClearShape(); break;
      case UNDO: shape = new UndoShape(); break;
      case REDO: shape = new RedoShape(); break;
      case SLIDEBREAK: shape = new SlideBreak(); break;
      case STEPBREAK: shape = new StepBreak(); break;
      case WEBFORMDATA: shape = new WebFormShape(); break;
      // Number lines and graphs start from their class's default settings. Web share, graph and
      // LaTeX shapes also receive the canvas in their constructor.
      case LINENUMBER: shape = new LineNumberShape(LineNumberShape.getDefault()); break;
      case WEBFORMCLICKED: shape = new WebFormClickedShape(); break;
      case POWERPOINTSHARE: shape = new PowerPointShareShape(); break;
      case POWERPOINTCHANGED: shape = new PowerPointChangedEvent(); break;
      case SWITCHTOWEBFORM: shape = new SwitchToWebForm(); break;
      case SWITCHTOPOWERPOINT: shape = new SwitchToPowerPoint(); break;
      case SWITCHTOWORKINGMODE: shape = new SwitchToWorkingModeShape(); break;
      case ARROWLINE_END:
      case ARROWLINE_BEGIN:
      case ARROWLINE_BOTH:
        ArrowLineShape arrow = new ArrowLineShape();
        // For example, ARROWLINE_BOTH (25) minus ARROWLINE_END (23) gives direction 2.
        arrow.setDirection(type - ARROWLINE_END);
        shape = arrow;
        break;
      case SQUAREROOT: shape = new SquareRoot(); break;
      case SQUAREBRACKET: shape = new SquareBracket(); break;
      case ARCBRACKET: shape = new ArcBracketShape(); break;
      case SUM: shape = new Sum(); break;
      case INTEGRAL: shape = new IntegralShape(); break;
      case GRAPH: shape = new Graph(Graph.getDefault(), canvas); break;
      case CLIPBOARDIMAGE: shape = new ImageShape(); break;
      case CLIPBOARDIMAGE2: shape = new SizedImageShape(); break;
      case CYLINDER: shape = new CylinderShape(); break;
      case CUBE: shape = new CubeShape(); break;
      case SPHERE: shape = new SphereShape(); break;
      case CONE: shape = new ConeShape(); break;
      case PYRAMID: shape = new PyramidShape(); break;
      case LATEX: shape = new LaTeXShape(canvas); break;
      case MATRIX: shape = new Matrix(); break;
      // An unknown code returns null before setCanvas is reached.
      default: return null;
    }
    // Each shape built by the switch gets the canvas here, including those whose constructor
    // already took it.
    shape.setCanvas(canvas);
    return shape;
  }
}
