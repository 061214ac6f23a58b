/*
 * Static helpers for an HTML-rendering AWT window. It turns parsed tag attributes into form
 * controls and shapes, and it converts attribute strings (colors, alignment, integers,
 * percentages, URLs) into values, falling back to a caller's default. It also draws raised, dotted
 * and focus borders, loads images by blocking on a MediaTracker, and hands work to the AWT event
 * thread. Shared state is static: the border colors fixed in the static initializer, a lazily
 * built font list and cookie jar, and the class loader and flag that initOnce sets exactly once
 * under a lock.
 */
package horst.webwindow;

import horst.webwindow.classloaders.URLClassLoader;
import horst.webwindow.controls.CheckBox;
import horst.webwindow.controls.HChoice;
import horst.webwindow.controls.ListBox;
import horst.webwindow.controls.RadioButton;
import horst.webwindow.controls.ImageButton;
import horst.webwindow.controls.SizedLabel;
import horst.webwindow.controls.ChoiceControl;
import horst.webwindow.controls.dropdown.ArrowButton;
import horst.webwindow.parser.Tag;
import horst.webwindow.protocols.http.CookieJar;
import horst.webwindow.protocols.http.WebWindowURLStreamHandlerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains utilities which can be reachedd from anywhere in
 * the package, and some functionality that's not available through
 * standard class libraries.
 */
public class UtilBase
{
  /**
   * Aligns vertically center.
   */
  public static final int VERT_ALIGN_CENTER = 5;

  /**
   * Aligns vertically bottom.
   */
  public static final int VERT_ALIGN_BOTTOM = 4;

  /**
   * Aligns vertically top.
   */
  public static final int VERT_ALIGN_TOP = 3;

  /**
   * Aligns horizontally center.
   */
  public static final int HORIZ_ALIGN_CENTER = 1;

  /**
   * Aligns horizontally left.
   */
  public static final int HORIZ_ALIGN_LEFT = 0;

  /**
   * Aligns horizontally right.
   */
  public static final int HORIZ_ALIGN_RIGHT = 2;
 
  /**
   * Use "debug" variable instead of "true" or "false", so a decent compiler
   * can optimize away the debug code, as in
   *<pre>
   *   if (debug) {
   *       ...
   *   }
   *</pre>
   */
  public static boolean debug = false;

  /**
   * Detects whether the operating system is Windows.
   */
  public static OsDetector OS_DETECTOR = new OsDetector();

  /**
   * A lookup table to check characters for whitespace.
   */
  private static byte[] whitespaceTable = new byte[256];
  
  /**
   * The color used for highliting 3D UI elements (the bottom-right side).
   */
  static Color highlightColor;

  /**
   * The color used for shadows of 3D UI elements (the top-left side).
   */
  static Color shadowColor;

  /**
   * Cache of the toolkit's font names, filled on the first haveFont call and reused afterwards.
   */
  private static String[] fontList;
  
  /**
   * Guard flag read and written only inside initOnce's synchronized block, so the setup there runs
   * once per class.
   */
  private static boolean initialized = false;

  static boolean ready;

  /**
   * Created in initOnce, so it stays null until that method has run.
   */
  static URLClassLoader classLoader;

  /**
   * Created lazily by getCookieJar.
   */
  private static CookieJar cookieJar;
  
  /**
   * Monitor object for initOnce. It resolves to UtilBase's own Class object, so threads that race
   * to set it still lock the same monitor.
   */
  private static Class lockClass;

  static {
    // The border colors must exist before any drawRaisedBorder call; the shadow is derived from
    // the highlight by two darker steps.
    highlightColor = parseColor("#dcdcdc");
    shadowColor = highlightColor.darker().darker();

    // Initialize the whitespace table:
    for (int i = 0, n = UtilBase.whitespaceTable.length; i < n; i++) {
      UtilBase.whitespaceTable[i] = 0;
    }

    // Space, carriage return, line feed and tab count as whitespace, plus the control codes 14
    // through 31 below; every other index stays 0.
    UtilBase.whitespaceTable[' ']  = 1;
    UtilBase.whitespaceTable['\r'] = 1;
    UtilBase.whitespaceTable['\n'] = 1;
    UtilBase.whitespaceTable['\t'] = 1;

    for (int i = 14; i <= 31; i++) {
      UtilBase.whitespaceTable[i] = 1;
    }
  }

  /**
   * Turns a missing class into an Error, so callers need no checked-exception handling.
   */
  private static Class loadClass(String qualName) {
    try {
      return Class.forName(qualName);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Makes a new array with the same length and element values; data must not be null.
   */
  public final static int[] clone(int[] data) {
    int[] copy = new int[data.length];

    System.arraycopy(data, 0, copy, 0, data.length);

    return copy;
  }

  /**
   * Picks an AWT control from the tag index and attributes. Attributes are read through the static
   * Tag lookup and isRegistered calls, not from the tag argument, which supplies only its index
   * and is passed on to initTextField. An input whose type matches none of the branches leaves co
   * null, so null is returned.
   */
  protected static Component createComponent(PageContext context, Tag tag) {
    SizedLabel sl;
    Component co = null;
    
    // <select>
    if (tag.getIndex() == 31) {
      // A select with the "multiple" attribute becomes a list box; any other select becomes a
      // drop-down choice.
      if (Tag.isRegistered("multiple")) {
        co = new ListBox();
      }
      else {
        co = new HChoice();
      }

      Tag.register("component", co);
    }

    // <input>: build the component depending on the type:
    else if (tag.getIndex() == 30) {
      String type;

      // An input with no type attribute is treated as a text field and returned at once.
      if ((type = (String)Tag.lookup("type")) == null) {
        sl = new SizedLabel();
        initTextField(tag, sl);

        return sl;
      }

      if (type.equalsIgnoreCase("submit") || type.equalsIgnoreCase("reset")
       || type.equalsIgnoreCase("button")) {
        String s;

        // With no value attribute, a submit button is labelled "submit", while both reset and
        // plain button fall back to "reset".
        if ((s = (String)Tag.lookup("value")) == null) {
          if (type.equalsIgnoreCase("submit")) {
            s = "submit";
          }
          else {
            s = "reset";
          }
        }

        ArrowButton ab = new ArrowButton(s);
        ab.setBackground(SystemColor.control);

        Dimension d = ab.getPreferredSize();
        d.height = 25;
        co = ab;
      }
      else if (type.equalsIgnoreCase("image")) {
        ImageButton ib;

        String s = (String)Tag.lookup("src");

        try {
          URL url;
          URL ref = context.baseURL;
          url = new URL(ref, s);

          // The button is created inside the argument so that the MediaTracker in loadImageFromUrl
          // has a component to wait on. A malformed URL yields an imageless button instead.
          Image image = loadImageFromUrl(ib = new ImageButton(), url);

          ib.setImage(image);
        }
        catch (MalformedURLException ex0) {
          ib = new ImageButton();
        }

        co = ib;
      }
      else if (type.equalsIgnoreCase("checkbox")) {
        co = new CheckBox();

        // Both the checked and the current state are set, so the box starts checked.
        if (Tag.isRegistered("checked")) {
          // set the state taken from the html attribute:
          ((CheckBox)co).setChecked(true);
          ((CheckBox)co).setState(true);
        }
      }
      else if (type.equalsIgnoreCase("radio")) {
        co = new RadioButton();

        if (Tag.isRegistered("checked")) {
          ((RadioButton)co).setSelected(true);
        }
      }
      else if (type.equalsIgnoreCase("text")) {
        co = new SizedLabel();
        initTextField(tag, (SizedLabel)co);
      }
      else if (type.equalsIgnoreCase("password")) {
        co = new SizedLabel();
        initTextField(tag, (SizedLabel)co);
      }
    }
    // <textarea>
    else if (tag.getIndex() == 32) {
      // Both dimensions default to 10. A missing, non-numeric, zero or negative cols or rows keeps
      // that default, e.g. rows="0" still gives 10 rows.
      int     cols = 10, rows = 10;

      String  s;
      Integer n;

      if ((s = (String)Tag.lookup("cols")) != null 
       && (n = getInteger(s)) != null 
       && n.intValue() > 0) {
        cols = n.intValue();
      }

      if ((s = (String)Tag.lookup("rows")) != null 
       && (n = getInteger(s)) != null 
       && n.intValue() > 0) {
        rows = n.intValue();
      }

      co = new TextArea("", rows, cols);
    }
    else {
      // Any other tag index falls back to a text field.
      sl = new SizedLabel();
      initTextField(tag, sl);
      co = sl;
    }

    return co;
  }

  /**
   * Builds an image-map style shape from a comma- or space-separated coordinate list. Tokens that
   * are not integers are skipped. Example: "10, 20, 50, 60" as rect gives x=10, y=20, width=40,
   * height=40.
   */
  public final static Shape  createShape(String shape, String coordsList) {
    Shape p = null;

    StringTokenizer stk = new StringTokenizer(coordsList, ", ", false);

    // The && binds tighter than ||. A rect is built either for shape "rect" in any case, or for a
    // null shape with exactly four tokens. Every other shape name, and a null shape with any other
    // count, falls to the polygon branch.
    if (shape != null && shape.equalsIgnoreCase("rect") || shape == null
     && stk.countTokens() == 4) {
      Rectangle rect;

      p = rect = new Rectangle();

      int n = 0;
      for (Integer tkn; stk.hasMoreTokens();) {
        if ((tkn = UtilBase.getInteger(stk.nextToken())) == null) {
          continue;
        }

        switch(n) {
        case 0:
          rect.x = tkn.intValue();
          n++;
          break;

        case 1:
          rect.y = tkn.intValue();
          n++;
          break;

        case 2:
          // The list holds corner coordinates, so the width and height are differences from the
          // first corner, not sizes read directly.
          rect.width = tkn.intValue() - rect.x;
          n++;
          break;

        case 3:
          rect.height = tkn.intValue() - rect.y;
          n++;
          break;
        }
      }
    }
    else if (shape != null && shape.equalsIgnoreCase("circle")) {
      // circles are not supported, no shape is created
    }
    else {
      Vector vx = new Vector(),
             vy = new Vector();

      // Integer tokens alternate between x and y lists. Example: "0,0,10,0,10,10" gives xp
      // {0,10,10} and yp {0,0,10}. An odd last token has no partner and is dropped by the Math.min
      // sizing.
      boolean x = true;
      for (Integer tkn; stk.hasMoreTokens();) {
        if ((tkn = UtilBase.getInteger(stk.nextToken())) == null) {
          continue;
        }

        if (x) {
          vx.addElement(tkn); 
        }
        else {
          vy.addElement(tkn); 
        }

        x = !x;
      }

      int[] xp = new int[Math.min(vx.size(), vy.size())],
            yp = new int[Math.min(vx.size(), vy.size())];

      for (int i = 0; i < xp.length; i++) {
        xp[i] = ((Integer)vx.elementAt(i)).intValue();
      }

      for (int i = 0; i < yp.length; i++) {
        yp[i] = ((Integer)vy.elementAt(i)).intValue();
      }

      p = new Polygon(xp, yp, Math.min(vx.size(), vy.size()));
    }

    return p;
  }

  
  /**
   * Each debugOut overload has an empty body, so calls produce no output.
   */
  public static void debugOut(String msg) {
  }

  
  public static void debugOut(String msg, int n) {
  }

   
  public static void debugOut(String msg, int n, int m) {}
  public static void debugOut(String msg, int n, int m, int i) {} 
  public static void debugOut(String msg, int n, int m, int i, int j) {} 
  public static void debugOut(String msg, int n, int m, int i, int j, int k) {} 
  public static void debugOut(String msg, int n, int m, int i, int j, int k, int l) {}
  public static void debugOut(String msg, int[] n) {}
  public static void debugOut(String msg, float n, float m) {}
  public static void debugOut(String msg, float n, float m, float i) {} 
  public static void debugOut(String msg, float n, float m, float i, float j) {} 
  public static void debugOut(String msg, float n, float m, float i, float j, float k) {} 
  public static void debugOut(String msg, float n, float m, float i, float j, float k, float l) {}
  public static void debugOut(String msg, float[] n) {}

  /**
   * Draws a 3D border: the highlight color on the bottom and right edges,
   * the shadow color on the top and left edges.
   */
  static final void drawRaisedBorder(Graphics g, Rectangle rect) {
    g.setColor(UtilBase.highlightColor);
    g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, 
      rect.y + rect.height - 1);
    g.drawLine(rect.x + rect.width - 1, rect.y, 
      rect.x + rect.width - 1, rect.y + rect.height - 1);

      // The shadow edges are drawn last, so at the bottom-left and top-right corners, where both
      // colors meet, the shadow color wins.
      g.setColor(UtilBase.shadowColor);
    g.drawLine(rect.x, rect.y, rect.x + rect.width - 1, rect.y);
    g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 1);
  }

  /**
   * Draw a dotted line from from (x, y) to (x1, y1) using the current
   * color of the graphics.
   * <B>No</B> Clipping has been used here.
   */
  public final static void drawDottedLine(Graphics g, int x, int y, int x1,
   int y1) {
    // Only vertical or horizontal lines are accepted, and the end coordinate itself is never
    // painted. Swapping puts the smaller coordinate first.
    if (x == x1) {
      int t;

      if (y > y1) {
        t = y ; y = y1; y1 = t;
      }
      // Moves the start so dots land only where x + y is even, keeping the checkerboard aligned
      // across adjoining lines. Example: x=3, y=0 starts at y=1 and paints y=1,3,5…
      if (((x & 1) ^ (y & 1)) != 0) {
        y++;
      }
      while (y < y1) {
        g.drawLine(x, y, x, y);
        y += 2;
      }
    }
    else if (y == y1) {
      int t;
      if (x > x1 ) {
        t = x ; x = x1 ; x1 = t;
      }
      if (((x & 1) ^ (y & 1)) != 0) {
        x++;
      }
      while (x < x1) {
        g.drawLine(x, y, x, y);
        x += 2;
      }
    }
    else {
      throw new IllegalArgumentException("Only horizonatl and Vertical Lines");
    }
  }

  /**
   * Draw a dotted rectangle using the current color of the <code>
   * graphics</code>.
   * <B>No</B> Clipping has been used here.
   * @param g graphics
   * @param x x
   * @param y y
   * @param w w
   * @param h h
   */  
  public final static void drawDottedRectangle(Graphics g, int x, int y, int w, int h) {
    // The corners lie at x+w and y+h, and each side is a separate dotted line sharing the same
    // parity rule.
    int x1 = x + w, y1 = y + h;
    
    drawDottedLine(g, x, y, x1, y);
    drawDottedLine(g, x1, y, x1, y1);
    drawDottedLine(g, x, y1, x1, y1);
    drawDottedLine(g, x, y, x, y1);

  }

  /**
   * Draw orange border.
   */
  public final static void drawFocusBorder(Graphics g, Rectangle rect) {
    g.setColor(Color.orange);

    // Draws two nested outlines to make a 2-pixel ring. Because drawRect covers width+1 pixels,
    // for rect (0,0,10,10) the outer ring spans 0..10 and the inner ring spans 1..9.
    for (int i = 0; i < 2; i++) {
      g.drawRect(rect.x + i, rect.y + i, rect.width - 2 * i,
       rect.height - 2 * i);
    }
  }
  
  static String stripFragment(URL url) {
    if (url != null) {
      String urlStr = url.toString();
      int    index;

      if ((index = urlStr.lastIndexOf("#")) != -1) {
        urlStr = urlStr.substring(0, index);
      }

      return urlStr;
    }
    else {
      return "";
    }
  }

  /**
   * Created on first request and then shared by every caller.
   */
  public static CookieJar getCookieJar() {
    if (cookieJar == null) {
      cookieJar = new CookieJar();
    }

    return cookieJar;
  }

  /**
   * The search starts at the parent, after a direct Frame check. With no Frame ancestor, a new
   * Frame not attached to the hierarchy is returned.
   */
  public final static Frame getFrame(Component comp) {
    Frame result;

    Container c;

    if (comp instanceof Frame) {
      return (Frame)comp;
    }

    for (c = comp.getParent(); c != null && !(c instanceof Frame);
     c = c.getParent());

    if (c != null) {
      result = (Frame)c;
    }
    else {
      result = new Frame();
    }

    return result;
  }

  /**
   * Traces the parents up the hierarchy to the first Window.
   */
  public final static Window getTopWindow(Component comp) {
    // The component must have a Window ancestor; the loop starts at the parent and follows
    // getParent until it reaches one.
    Container c;

    for (c = comp.getParent(); !(c instanceof Window);
     c = c.getParent());

    return (Window)c;
  }
  
  /**
   * Example: "12" gives 12, while "12px" or null gives the supplied value.
   */
  public static int getIntValue(String s, int value) {
    Integer i;
    
    if ((i = getInteger(s)) != null) {
      return i.intValue();
    }   
    
    return value;
  }
  
  /**
   * Any text Integer parsing rejects, including null and text with surrounding spaces such as "
   * 5", yields null instead of throwing.
   */
  public static Integer getInteger(String s) {
    Integer result = null;

    try {
      result = new Integer(s);
    }
    catch (NumberFormatException ex) {
      result = null;
    }

    return result;  
  }
  
  /**
   * Line feeds are removed first, so a URL split across lines in the markup still parses.
   * Malformed input gives null.
   */
  public final static URL getURL(String file) {
    URL  result = null; 

    if (file != null) {
      file = stripNewlines(file);
      
      try {
        result = new URL(file);
      }
      catch (MalformedURLException ex) {
        result = null;
      }
    }

    return result;
  }

  /**
   * Before resolving against url, line feeds are removed, spaces become %20, and single and double
   * quotes are dropped. Example: "'my page.html'" becomes "my%20page.html".
   */
  public static URL getURL(URL url, String file) {
    URL result = null;

    file = stripNewlines(file);
    
    String file0;
    if (file == null) {
      file0 = null;
    }
    else {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < file.length(); i++) {
        char c;
        if ((c = file.charAt(i)) == ' ') {
          sb.append("%20");
        }
        else if (c != '\'' && c != '"') {
          sb.append(c);
        }
      }

      file0 = sb.toString();
    }

    try {
      String temp;
      if ((temp = url.getPath()) != null && temp.trim().length() == 0) {
        if (file0 != null && file0.startsWith("../")) {
          file0 = file0.substring(3);
        }
      }
      result = new URL(url, file0);

      // Every resolved URL is printed to standard output along with the base host and path.
      System.out.println(result.toString() + " " + url.getHost() + ",Path=" + url.getPath());
    }
    catch (MalformedURLException ex) {
      result = null;
    }

    return result;
  }

  /**
   * Reports whether the URL's string form contains a '#' anywhere.
   */
  static boolean hasFragment(URL url) {
    if (url != null) {
      String urlStr = url.toString();
      int    index;

      if ((index = urlStr.lastIndexOf("#")) != -1) {
        return true;
      }

      return false;
    }
    else {
      return false;
    }
  }

  /**
   * The font name is compared without regard to case against the cached toolkit list.
   */
  public final static boolean haveFont(String name) {
    if (UtilBase.fontList == null) {
      UtilBase.fontList = Toolkit.getDefaultToolkit().getFontList();
    }

    if (UtilBase.fontList != null) {
      for (int i = 0; i < UtilBase.fontList.length; i++) {
        if (UtilBase.fontList[i].equalsIgnoreCase(name)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Only input that starts with '#' is parsed; anything else gives null. A three-digit form has
   * each digit doubled, so "#abc" becomes "aabbcc" before Color.decode. Text that does not decode
   * gives null.
   */
  private static Color parseHexColor(String hexColor) {
    if (hexColor.startsWith("#")) {
      hexColor = hexColor.substring(1);

      if (hexColor.length() == 3) {
        hexColor = hexColor.charAt(0) + "" + hexColor.charAt(0) 
         + hexColor.charAt(1) + "" + hexColor.charAt(1) 
         + hexColor.charAt(2) + "" + hexColor.charAt(2);
      }

      try {
        return Color.decode("0x" + hexColor);
      }
      catch (NumberFormatException ex) {
        return null;
      }
    }

    return null;
  }

  /**
   * Performs the global initialization once: class loader, URL stream
   * handler factory and browser system properties.
   */
  final static void initOnce() {
    Class cls;

    if (lockClass == null) {
      cls = UtilBase.loadClass("horst.webwindow.UtilBase");
      lockClass = cls;
    }
    else {
      cls = lockClass;
    }

    // The lock plus the initialized flag make the class loader, stream handler and property setup
    // happen once, whichever thread calls first.
    synchronized (cls) {
      if (!initialized) {
        initialized = true;
        
        classLoader = new URLClassLoader();

        try {
          // A URL stream handler factory can be set only once per JVM. If one is already
          // installed, the Error is swallowed and the existing factory stays.
          URL.setURLStreamHandlerFactory(new WebWindowURLStreamHandlerFactory());
        }
        catch (Throwable ex) {
          // ignore;
        }

        try {
          System.getProperties().put("browser", "WebWindow");
          System.getProperties().put("browser.differentiator", "Sample Author");
          System.getProperties().put("properties.version", "1.0, 04/28/00");
          System.getProperties().put("browser.vendor", "Sample Author");
        }
        catch (Exception ex) {
          // ignore
        }
      }
    }
  }

  /**
   * Wraps r in the event types declared elsewhere and posts it to the system queue. If no queue is
   * available, r is silently dropped.
   */
  static void postToEventQueue(Runnable r) {
    EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    
    if (eventQueue != null) {
      // wrap the target Runnable in an event for the system event queue
      eventQueue.postEvent(new PumpEvent(new EventPump(r)));
    }
  }

  /**
   * @param s the string to be tested for blanks only 
   * If the string contains only blanks no rendering makes sense, return true.
   */
  final static boolean isBlank(String s) {
    if (s == null || s.length() == 0) {
      return true;
    }

    // Only spaces and line feeds count as blank here, so a string containing a tab or carriage
    // return is not blank.
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) != ' ' && s.charAt(i) != '\n') {
        return false;
      }
    }

    return true;
  }

  /**
   * Loads an image and waits with a <code>MediaTracker</code> until its
   * data has arrived. Returns null if loading failed.
   */
  public final static Image loadImage(Component obj, String file) {
    Image image  = Toolkit.getDefaultToolkit().getImage(file);

    if (image == null) {
      return image;
    }

    MediaTracker tracker = new MediaTracker(obj);

    tracker.addImage(image, 0);

    try {
      // Blocks the calling thread until the image finishes or fails. An interrupt returns the
      // image even though it may be incomplete.
      tracker.waitForID(0); // image will become loaded sync.

      if (!tracker.isErrorAny()) { 
        return image;
      }

      return null;
    }
    catch (InterruptedException e) {
      return image;
    }
  }
  
  /**
   * @see loadImage
   */
  final static Image loadImageFromUrl(Component obj, URL url) {
    Image image;

    if ((image = Toolkit.getDefaultToolkit().getImage(url)) != null) { 
      // Delegates the blocking wait to waitForImage, so failure handling matches loadImage.
      return waitForImage(obj, image);
    }
    else {
      return null;
    }
  }

  /**
   * Returns the integer before the first '%'. Example: " 50 %" gives 50, while "50" (no percent
   * sign) or "x%" gives null.
   */
  final static Integer parsePercentInteger(String num, char don) {
    Integer value = null;
    int index = -1;

    if ((index = num.indexOf('%')) != -1) {
      try {
        num = num.substring(0, index).trim();
        value = new Integer(num);
      }
      catch (NumberFormatException ex) {
      }
    }

    return value;
  }

  /**
   * Removes only '\n'; carriage returns stay in the result.
   */
  private static String stripNewlines(String s) {
    if (s == null) {
      return null;
    }

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) != '\n') {
        sb.append(s.charAt(i));
      }
    }

    return sb.toString();
  }

  /**
   * Resets a form component to its initial state.
   */
  public static void resetComponent(Component comp) {
    // The first matching instanceof test decides which reset call runs; components of any other
    // type are left unchanged.
    if (comp instanceof SizedLabel) {
      ((SizedLabel)comp).drawCaret();
    }
    else if (comp instanceof HChoice) {
      ((HChoice)comp).updateMaxItemWidth();
    }
    else if (comp instanceof CheckBox) {
      ((CheckBox)comp).resetState();
    }
    else if (comp instanceof ListBox) {
      ((ListBox)comp).restoreSelection();
    }
    else if (comp instanceof ChoiceControl) {
      ((ChoiceControl)comp).updateMaxItemWidth();
    }
  }

  /**
   * The match ignores case. Vertical alignment accepts top, bottom, middle or center; horizontal
   * accepts left, right, center or middle. Example: vert=true with "Middle" gives
   * VERT_ALIGN_CENTER (5). A missing or unrecognized value returns def.
   */
  final static int parseAlign(boolean vert, int def, Object key, 
   Hashtable attrSet) {
    String alignStr;

    if (attrSet != null && (alignStr = (String)attrSet.get(key)) != null) {
      if (vert) {
        if (alignStr.toLowerCase().equals("top")) {
          return UtilBase.VERT_ALIGN_TOP;
        }
        else if (alignStr.toLowerCase().equals("bottom")) {
          return UtilBase.VERT_ALIGN_BOTTOM;
        }
        else if (alignStr.toLowerCase().equals("middle") 
         || alignStr.toLowerCase().equals("center")) {
          return UtilBase.VERT_ALIGN_CENTER;
        }
      }
      else {
        if (alignStr.toLowerCase().equals("right")) {
          return UtilBase.HORIZ_ALIGN_RIGHT;
        }
        else if (alignStr.toLowerCase().equals("left")) {
          return UtilBase.HORIZ_ALIGN_LEFT;
        }
        else if (alignStr.toLowerCase().equals("center") 
         || alignStr.toLowerCase().equals("middle")) {
          return UtilBase.HORIZ_ALIGN_CENTER;
        }
      }
    }

    return def;
  }

  final static Color colorAttribute(Color def, Object key, 
   Hashtable attrSet) {
    if (attrSet == null) {
      return def;
    }

    Object cattr;

    if ((cattr = attrSet.get(key)) == null) {
      return def;
    }

    // A value already stored as a Color is returned as is. Any other value must be a String, or
    // the cast fails.
    if (cattr instanceof Color) {
      return (Color)cattr;
    }

    String attrStr = (String)cattr;
    Color  c = null;

    if (attrStr != null) {
      c = parseColor(attrStr);
    }

    // A string that parseColor cannot resolve falls back to def.
    if (c == null) {
      return def;
    }
    else {
      return c;
    }
  }

  /**
   * Text fields use a fixed 12-point Courier font. The max length defaults to 20 unless maxlength
   * is a positive integer.
   */
  private static void initTextField(Tag tag, SizedLabel sl) {
    sl.setFont(new Font("Courier", Font.PLAIN, 12));

    String  s;
    Integer n;

    int maxLength = 20;
    if ((s = (String)Tag.lookup("maxlength")) != null 
     && (n = getInteger(s)) != null
     && n.intValue() > 0) {
      maxLength = n.intValue();
    }
    sl.setMaxLength(maxLength);

    if ((s = (String)Tag.lookup("size")) != null
     && (n = getInteger(s)) != null
     && n.intValue() > 0) {
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(sl.getFont());
      // The width is size times the width of 'W', and the height adds 4 pixels to the font height.
      // Example: size=10 with a 'W' 8 pixels wide gives 80 pixels.
      int width = n.intValue() * fm.charWidth('W');
      sl.setPreferredSize(new Dimension(width, fm.getHeight() + 4));
    }

    if ((s = (String)Tag.lookup("value")) != null) {
      // The value becomes both the label text and the editable text.
      sl.setLabelText(s);
      sl.setText(s);
    }
  }

  final static int intAttribute(int def, Object key, Hashtable attrSet) {
    if (attrSet != null) {
      String s;

      // A missing, empty, non-numeric or negative value gives def, while zero is accepted.
      // Example: "-3" gives def, and "0" gives 0.
      if ((s = (String)attrSet.get(key)) == null 
       || s.length() == 0) {
        return def;
      }

      Integer n;
  
      if ((n = getInteger(s)) == null
       || n.intValue() < 0) {
        return def;
      }
      else {
        return n.intValue();
      }
    }

    return def;
  }
  
  /**
   * Converts "N%" with N from 1 to 100 into a fraction, e.g. "50%" gives 0.5. Every failure, such
   * as no '%', "150%" or "0%", yields -1.
   */
  final static float percentAttribute(float def, Object key, 
   Hashtable attrSet) {
    if (attrSet != null) {
      String s;

      if ((s = (String)attrSet.get(key)) == null) {
        return -1;
      }

      Integer n;
      int index;

      if ((index = s.indexOf('%')) == -1) {
        return -1;
      }

      else if ((n = getInteger(s.substring(0, index))) == null) {
        return -1;
      }

      else if (n.intValue() > 0 && n.intValue() <= 100) {
        return ((float)n.intValue()) / 100.0f;
      }
    }
    
    return -1;
  }

  final static URL urlAttribute(URL docUrl, Object key, 
   Hashtable attrSet) {
    URL result = null;
    String s;

    // attrSet must not be null, since it is read without a check. With a document URL the value is
    // resolved relative to it; otherwise it must be absolute.
    if ((s = (String)attrSet.get(key)) != null && s.length() > 0) {
      if (docUrl != null) {
        result = UtilBase.getURL(docUrl, s);
      }
      else {
        result = UtilBase.getURL(s);
      }
    }

    return result;
  }

  /**
   * Accepts an html color name like "green" or "4C7D33" or "#4C7D33".
   */
  final static Color parseColor(String attrStr) {
    Color c;

    // Null or empty input gives null. A leading '#' is parsed as hex.
    if (attrStr == null || attrStr.length() == 0) {
      return null;
    }
    
    else if (attrStr.charAt(0) == '#') {
      c = parseHexColor(attrStr);
    }
    else {
      // "orange", "magenta" and "darkmagenta" match only in lower case, while the other names
      // ignore case. "gold" is mapped to the same color as orange.
      if (attrStr.equals("orange")) {
        c = Color.orange;
      }
      else if (attrStr.equals("magenta")) {
        c = Color.magenta;
      }
      else if (attrStr.equals("darkmagenta")) {
        c = Color.magenta.darker();
      }
      else if (attrStr.equalsIgnoreCase("gold")) {
        c = Color.orange;
      }
      else if (attrStr.equalsIgnoreCase("Black")) {
        c = parseHexColor("#000000");
      }
      else if (attrStr.equalsIgnoreCase("Silver")) {
        c = parseHexColor("#C0C0C0");
      }
      else if (attrStr.equalsIgnoreCase("Gray")) {
        c = parseHexColor("#808080");
      }
      else if (attrStr.equalsIgnoreCase("White")) {
        c = parseHexColor("#FFFFFF");
      }
      else if (attrStr.equalsIgnoreCase("Maroon")) {
        c = parseHexColor("#800000");
      }
      else if (attrStr.equalsIgnoreCase("Red")) {
        c = parseHexColor("#FF0000");
      }
      else if (attrStr.equalsIgnoreCase("Purple")) {
        c = parseHexColor("#800080");
      }
      else if (attrStr.equalsIgnoreCase("Fuchsia")) {
        c = parseHexColor("#FF00FF");
      }
      else if (attrStr.equalsIgnoreCase("Green")) {
        c = parseHexColor("#008000");
      }
      else if (attrStr.equalsIgnoreCase("Lime")) {
        c = parseHexColor("#00FF00");
      }
      else if (attrStr.equalsIgnoreCase("Olive")) {
        c = parseHexColor("#808000");
      }
      else if (attrStr.equalsIgnoreCase("Yellow")) {
        c = parseHexColor("#FFFF00");
      }
      else if (attrStr.equalsIgnoreCase("Navy")) {
        c = parseHexColor("#000080");
      }
      else if (attrStr.equalsIgnoreCase("Blue")) {
        c = parseHexColor("#0000FF");
      }
      else if (attrStr.equalsIgnoreCase("Teal")) {
        c = parseHexColor("#008080");
      }
      else if (attrStr.equalsIgnoreCase("Aqua")) {
        c = parseHexColor("#00FFFF");
      }
      else {
        // Unknown words are tried as hex without the '#'. Example: "4C7D33" becomes "#4C7D33",
        // while "pink" fails to decode and gives null.
        c = parseHexColor("#" + attrStr);
      }
    }

    return c;
  }
  
  /* 
   * Schaltet bei HTTP-Verbindungen per Reflection das automatische Folgen
   * von Redirects ab.
   */
  public static void tryToStopFollowRedirects(URLConnection connection) {
    // Non-HTTP connections are returned from unchanged.
    if (!(connection instanceof HttpURLConnection)) {
      return;
    }

    Class conClass = connection.getClass();

    Class[] pClasses = new Class[1];
    Object[] args = new Object[1];

    pClasses[0] = Boolean.TYPE;
    args[0] = new Boolean(false);

    try {
      // The method is looked up and invoked by reflection with a boolean false argument. Any
      // failure is caught and routed to debugOut, which prints nothing.
      Method m = conClass.getMethod("setInstanceFollowRedirects",pClasses);

      m.invoke(connection,args);
    }
    catch (Exception e) {
      debugOut("Cookies with redirection probably won't work");
    }
  }
  
  /**
   * Blocks until the tracked image loads. A load error gives null, and an interrupt returns the
   * possibly incomplete image.
   */
  private static Image waitForImage(Component obj, Image image) {
    MediaTracker tracker = new MediaTracker(obj);

    tracker.addImage(image, 0);

    try {
      tracker.waitForID(0); // image will become loaded sync.

      if (!tracker.isErrorAny()) { 
        return image;
      }

      return null;
    }
    catch (InterruptedException e) {
      return image;
    }
  }
  
  /**
   * Runs the runnable directly when called on the event dispatch thread,
   * otherwise queues it with <code>EventQueue.invokeLater</code>.
   */
  public static void invokeLater(Runnable Runnable) {
    Toolkit.getDefaultToolkit().getSystemEventQueue();

    // On the event dispatch thread the runnable runs at once, before this method returns; from
    // other threads it runs later, and any exception while queuing it is printed.
    if (EventQueue.isDispatchThread()) {
      Runnable.run();
    }
    else {
      try {
        EventQueue.invokeLater(Runnable);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  public static void invalidAndValidate(Component comp) {
    // Invalidates and validates the same component.
    invalidAndValidate(comp, comp);
  }

  public static void invalidAndValidate(final Component first, 
   final Component second) {
    // The invalidate on first happens before the validate on second, both on the event thread, and
    // immediately if the caller is already on it.
    invokeLater(new Runnable() {
      public final void run() {
        first.invalidate();
        second.validate();
     }
    });
  }
   
  public final static class OsDetector {
    /**
     * Computed once per instance from the "os.name" property; the "Windows" match is
     * case-sensitive.
     */
    private final boolean windows = System.getProperty("os.name").
     indexOf("Windows") >= 0;

    public final boolean isWindows() {
      return this.windows;
    }
  }
}
