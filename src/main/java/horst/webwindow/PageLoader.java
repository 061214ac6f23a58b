/*
 * Builds a tree of view nodes for an HTMLPane out of HTML, acting as the sink handed to its
 * HtmlParser for the length of each parse. load and fetch clear the page state, push a root node
 * and parse; fetch first opens the connection, sends images and plain text straight to the pane,
 * and loops when the parser throws a TextException. While parsing, setTagState routes each tag to
 * formatting, start, end or special handling. Text is either appended to the page text as text
 * nodes or buffered for form controls and style sheets. Two stacks run side by side: nodeStack
 * holds open view nodes and elementStack holds inherited ViewFactory styles. closeNode returns
 * released nodes and elements to pools that later tags reuse.
 */
package horst.webwindow;

import horst.webwindow.controls.ChoiceControl;
import horst.webwindow.controls.ImageButton;
import horst.webwindow.controls.ListBox;
import horst.webwindow.controls.RadioButton;
import horst.webwindow.controls.RadioGroup;
import horst.webwindow.controls.dropdown.ArrowButton;
import horst.webwindow.controls.SizedLabel;
import horst.webwindow.css.StyleSheet;
import horst.webwindow.parser.CharBuffer;
import horst.webwindow.parser.HtmlParser;
import horst.webwindow.parser.HtmlSink;
import horst.webwindow.parser.Tag;
import horst.webwindow.parser.TagTable2;
import horst.webwindow.parser.TextException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.MediaTracker;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public final class PageLoader
  implements HtmlSink
{
  /**
   * Set by pushElement for tag 10; while true and a currentList exists, recordNode adds new
   * elements to the current list and the page's links list.
   */
  private boolean inAnchor;
  /**
   * True between open and close of tag 28; computeStyle copies it into each new ViewFactory's
   * preformatted flag.
   */
  private boolean suppressText;
  /**
   * While true, insertAt sends text to textBuffer instead of making text nodes, so a control can
   * take the text when its tag closes.
   */
  private boolean inBlockText;
  private boolean inStyle;
  private boolean inHidden;
  private boolean inTitle;
  /**
   * Set while tag 62 is open; insert and insertAt then collect text in textBuffer, which is parsed
   * as a style sheet when the tag closes.
   */
  private boolean inPreformatted;
  /**
   * Scratch text for the current control option or style sheet; truncated when a control or option
   * tag opens.
   */
  private CharBuffer textBuffer;
  /**
   * Last control created for tag 31 or 32; flushText and endTag hand it buffered option or
   * text-area text.
   */
  private Component currentControl;
  /**
   * Copy of the attributes of the open tag-54 option, passed along with its text to the control.
   */
  private Hashtable currentAttributes;
  private URL baseUrl;
  /**
   * Elements freed by registerNode; createNodeAt takes the last one before allocating a new
   * Element.
   */
  private Vector nodePool;
  /**
   * Freed view nodes of type 9, reused by appendNode for text nodes; listStack and optionStack do
   * the same for types 7 and 11.
   */
  private Vector tableStack;
  private Vector listStack;
  private Vector optionStack;
  /**
   * Collects elements recorded inside the current tag 10 or 50; a finished list is moved into the
   * page's elementGroups.
   */
  private ElementList currentList;
  /**
   * Radio groups keyed by the input's name attribute, cleared when tag 66 closes so groups do not
   * span forms.
   */
  private Hashtable controlGroups = new Hashtable();
  /**
   * Element shared by every attribute-less tag-7 node; never pooled or cleared.
   */
  private Element cachedNodeA;
  /**
   * Element shared by every tag-82 node; never pooled or cleared.
   */
  private Element cachedNodeB;
  static ViewFactory2 sharedFactory = new ViewFactory2();

  /**
   * First view node made for tag 1; endTag repaints only when this node is back on top of
   * nodeStack.
   */
  private ViewNode rootNode;

  /**
   * Non-null between open and close of tag 66; createNodeAt registers tags 30 to 32 with it.
   */
  private FormProcessor formContext;

  /**
   * Open view nodes; the top is the parent of the next node appended.
   */
  ElementStack nodeStack = new ElementStack();

  /**
   * Inherited ViewFactory styles; computeStyle copies the top entry, and tag handlers push and pop
   * it.
   */
  Stack elementStack = new Stack();
  private TagTable2 tokenizer;

  private Messages tagHandler;
  private HtmlParser htmlParser;
  /**
   * Length of the page text so far; each new text node starts here.
   */
  private int offset;
  Page context;
  HTMLPane pane;

  /**
   * Time of the last repaint during parsing; zero forces the first check to pass.
   */
  private long lastRenderTime = 0L;

  /**
   * The style sheet and the parser share one TagTable2, so tag names and indices agree between
   * them.
   */
  public PageLoader(HTMLPane paramHTMLPane)
  {
    this.pane = paramHTMLPane;
    this.pane.getWebWindow();

    this.tagHandler = new Messages(this);

    this.tokenizer = new TagTable2();
    this.context = new Page(new StyleSheet(this.tokenizer));

    this.htmlParser = new HtmlParser();
    this.htmlParser.setTagTable(this.tokenizer);

    this.nodePool = new Vector(100);
    this.tableStack = new Vector(100);

    this.listStack = new Vector();
    this.optionStack = new Vector();
    this.currentList = new ElementList();
  }

  /**
   * Parses HTML from a reader without opening a connection; the meta charset is ignored since the
   * reader already decodes characters. The steps match the setup half of fetchInternal, with the
   * given URL as base.
   */
  public final void load(Reader paramReader, URL paramURL)
    throws IOException
  {
    this.htmlParser.setIgnoreMetaCharset(true);

    this.pane.unLoadPage();
    this.rootNode = null;
    this.baseUrl = paramURL;
    this.context = new Page(new StyleSheet(this.tokenizer));
    this.elementStack.removeAllElements();
    this.nodeStack.clear();
    // A tag-81 node with no parent is the pane's root box, and pushing it gives every later tag a
    // parent.
    this.pane.rootBox = appendChildNode(null, 81, null);
    this.nodeStack.push(this.pane.rootBox);

    this.context.baseURL = this.baseUrl;
    this.lastRenderTime = 0L;

    // The page text and the offset restart together, so text-node offsets index into this new
    // buffer.
    this.context.text = new CharBuffer();
    this.textBuffer = new CharBuffer();
    this.offset = 0;
    this.inBlockText = false;
    this.htmlParser.setSink(this);

    this.pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.LOADING_BEGIN, this.baseUrl);

    this.htmlParser.parseReader(paramReader);
    this.htmlParser.setSink(null);

    // Pools are emptied after the parse, so recycled nodes and elements never cross from one page
    // to the next.
    this.tableStack.removeAllElements();
    this.nodePool.removeAllElements();
    this.listStack.removeAllElements();
    this.optionStack.removeAllElements();
    if (this.pane.rootBox != null)
    {
      this.pane.rootBox.applyStyle();
    }
  }

  public final void fetch(URL paramURL, String paramString)
    throws IOException
  {
    fetchInternal(paramURL, paramString, false);
  }

  /**
   * The loop runs again only when parsing throws a TextException; each retry ignores the page's
   * meta charset and lets the parser pick the charset, with paramBoolean as the first pass's
   * setting.
   */
  private void fetchInternal(URL paramURL, String paramString, boolean paramBoolean)
    throws IOException
  {
    boolean bool = paramBoolean;

    while (true)
    {
      URLConnection localURLConnection = null;

      this.htmlParser.setIgnoreMetaCharset(bool);
      this.htmlParser.setCharset(paramString);
      this.pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.URL_RECEIVED, paramURL);

      localURLConnection = paramURL.openConnection();
      localURLConnection.setDoInput(true);
      localURLConnection.setDoOutput(true);

      // Connect and read timeouts of 120000 ms, two minutes each.
      localURLConnection.setConnectTimeout(120000);
      localURLConnection.setReadTimeout(120000);
      localURLConnection.setRequestProperty("HTTP-Version", "HTTP/1.1");
      localURLConnection.setRequestProperty("Accept-Encoding", "gzip");
      localURLConnection.setRequestProperty("User-Agent",
              (String)HTMLPane.getProperties().get("http.agent"));

      String str1 = localURLConnection.getContentType();

      // A fresh MediaTracker per request, so image waits from the previous page are not mixed in.
      this.pane.mediaTracker = new MediaTracker(this.pane);

      // Listeners may veto the load by answering false for the content type; the current page is
      // then left as it is.
      if (!this.pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.SHOULD_LOAD_URL, str1))
      {
        return;
      }

      // Any type starting with "image" goes to the pane's image view, using the connection's URL
      // rather than the requested one.
      if ((str1 != null) && ((str1.equalsIgnoreCase("image/gif")) || (str1.equalsIgnoreCase("image/jpeg")) || (str1.equalsIgnoreCase("image/jpg")) || (str1.startsWith("image"))))
      {
        this.pane.loadImage(localURLConnection.getURL());
        return;
      }
      if (str1 != null)
      {
        // Parameters after ';' are dropped, so "text/plain; charset=UTF-8" matches too.
        if (str1.split(";")[0].trim().equalsIgnoreCase("text/plain"))
        {
          this.pane.loadTextFile(paramURL);
          return;
        }

        // Only types holding "text/html" or "unknown" are parsed as HTML; a null content type
        // skips these checks and is parsed as HTML.
        if ((str1.indexOf("text/html") == -1) && (str1.indexOf("unknown") == -1))
        {
          throw new UnsupportedContentTypeException(str1);
        }

      }


      // The old page is unloaded only after the content type has been accepted.
      this.pane.unLoadPage();
      this.rootNode = null;

      this.baseUrl = localURLConnection.getURL();


      this.context = new Page(new StyleSheet(this.tokenizer));

      this.elementStack.removeAllElements();
      this.nodeStack.clear();
      this.pane.rootBox = appendChildNode(null, 81, null);
      this.nodeStack.push(this.pane.rootBox);

      this.context.baseURL = this.baseUrl;
      this.lastRenderTime = 0L;

      this.context.text = new CharBuffer();
      this.textBuffer = new CharBuffer();
      this.offset = 0;
      this.inBlockText = false;
      this.htmlParser.setSink(this);

      this.pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.LOADING_BEGIN, this.baseUrl);
      try
      {
        this.htmlParser.parseConnection(localURLConnection, paramString);
        break;
      }
      catch (TextException localChangedCharSetException)
      {
        // the document declared another charset: load it again ignoring its meta charset
        System.out.println("ChangedCharSetException charset=" + null);

        paramURL = new URL(paramURL.toString());
        paramString = null;
        bool = true;
      }
    }

    this.htmlParser.setSink(null);

    this.tableStack.removeAllElements();
    this.nodePool.removeAllElements();
    this.listStack.removeAllElements();
    this.optionStack.removeAllElements();
    if (this.pane.rootBox != null)
    {
      this.pane.rootBox.applyStyle();
    }
  }

  /**
   * Called before a new option starts and when tag 31 closes. If the top open node is a tag-54
   * option it is popped, and the buffered text is added as an item to a ChoiceControl or ListBox.
   * The buffer is not cleared here; the caller truncates it.
   */
  private void flushText()
  {
    if (this.inBlockText)
    {
      if (!this.nodeStack.isEmpty())
      {
        ViewNode localViewNode = (ViewNode)this.nodeStack.peek();
        Element localElement = localViewNode.element;
        if (localElement.tagId == 54)
        {
          this.nodeStack.pop();
        }
      }
      if ((this.currentControl != null) && (this.textBuffer.length() > 0)) {
        if ((this.currentControl instanceof ChoiceControl))
        {
          ((ChoiceControl)this.currentControl).add(this.textBuffer.toString(), this.currentAttributes);
        }
        else if ((this.currentControl instanceof ListBox))
        {
          ((ListBox)this.currentControl).addItem(this.textBuffer.toString(), this.currentAttributes);
        }
      }
    }
  }

  /**
   * Creates an element for a tag at the current text offset with zero as its second index.
   */
  private final Element createNode(int paramInt, Hashtable paramHashtable)
  {
    return createNodeAt(paramInt, paramHashtable, this.offset, 0);
  }

  /**
   * Returns the element for a tag, recycling a pooled one when possible. Attribute-less tag 7 and
   * every tag 82 get a shared element, so the index arguments are ignored for them. With style
   * sheets on, the sheet's properties for the tag are merged into paramHashtable, and a style is
   * pushed on elementStack once when the merge gives any key. Attributes given in the tag win over
   * sheet values.
   */
  private final Element createNodeAt(int paramInt1, Hashtable paramHashtable, int paramInt2, int paramInt3)
  {
    if ((paramInt1 == 7) && (paramHashtable == null))
    {
      if (this.cachedNodeA == null)
      {
        this.cachedNodeA = new Element(7, null, -1, 0);
      }

      return this.cachedNodeA;
    }

    if (paramInt1 == 82)
    {
      if (this.cachedNodeB == null)
      {
        this.cachedNodeB = new Element(82, null, -1, 0);
      }

      return this.cachedNodeB;
    }

    if (this.pane.props.styleSheetsEnabled)
    {
      Page localPage = this.context;
      Hashtable localHashtable = localPage.handler.mergeStyles(Messages.tagName(paramInt1), paramHashtable);
      if (localHashtable != null)
      {
        boolean bool = false;
        for (Enumeration localEnumeration = localHashtable.keys(); localEnumeration.hasMoreElements(); ) {
          String str = (String)localEnumeration.nextElement();
          if (!bool)
          {
            bool = true;
            pushElement(paramInt1, paramHashtable);
          }
          // Keys already in the tag's attributes keep their value; only missing sheet properties
          // are added.
          if (!paramHashtable.containsKey(str))
          {
            paramHashtable.put(str, (String)localHashtable.get(str));
          }
        }
      }
      else if (paramInt1 == 10)
        pushElement(paramInt1, paramHashtable);
    }
    int i;
    Element localElement;
    // Reuse the most recently freed element; registerNode cleared its attributes and children when
    // it was pooled.
    if ((i = this.nodePool.size()) > 0)
    {
      // reuse a released element
      localElement = (Element)this.nodePool.elementAt(i - 1);
      localElement.tagId = paramInt1;
      localElement.startIndex = paramInt2;
      localElement.currentStartIndex = paramInt2;
      localElement.currentEndIndex = paramInt3;
      localElement.endIndex = paramInt3;
      this.nodePool.removeElementAt(i - 1);
      if (paramHashtable != null)
      {
        for (Enumeration localEnumeration = paramHashtable.keys(); localEnumeration.hasMoreElements(); ) {
          Object localObject1 = localEnumeration.nextElement();
          Object localObject2 = paramHashtable.get(localObject1);
          localElement.attributes.put(localObject1, localObject2);
        }
      }

    }
    else
    {
      Hashtable localHashtable;
      if (paramHashtable == null)
      {
        localHashtable = new Hashtable(1);
      }
      else
      {
        // A new element gets its own copy of the attributes, so later changes to the caller's
        // table do not reach it.
        localHashtable = new Hashtable(Math.max(1, paramHashtable.size()));

        for (Enumeration localEnumeration = paramHashtable.keys(); localEnumeration.hasMoreElements(); ) {
          Object localObject3 = localEnumeration.nextElement();
          localHashtable.put(localObject3, paramHashtable.get(localObject3));
        }
      }

      localElement = new Element(paramInt1, localHashtable, paramInt2, paramInt3);
    }

    if (localElement.isTag(10))
    {
      recordNode(localElement);
    }

    // Inside a form, tags 30 to 32 join its element list. Submit, image and reset inputs with a
    // component are excluded from the collected values and get the processor as action listener; a
    // SizedLabel gets it as key listener.
    if (this.formContext != null)
    {
      switch (paramInt1)
      {
        case 30:
        case 31:
        case 32:
          if (this.formContext != null) {
            FormProcessor localFormProcessor = this.formContext;
            localFormProcessor.formElements.addElement(localElement);
            Component localComponent = (Component)localElement.getAttribute("component");
            String str;
            if (((str = (String)localElement.getAttribute("type")) != null) && ((str.equalsIgnoreCase("submit"))
                    || (str.equalsIgnoreCase("image")) || (str.equalsIgnoreCase("reset"))) && (localComponent != null))
            {
              localFormProcessor.excludedComponents.addElement(localComponent);
              if ((localComponent instanceof ArrowButton))
              {
                ((ArrowButton)localComponent).addActionListener(localFormProcessor);
              }
              else if ((localComponent instanceof ImageButton))
              {
                ((ImageButton)localComponent).addActionListener(localFormProcessor);
              }
            }
            if ((localComponent instanceof SizedLabel))
            {
              ((SizedLabel)localComponent).addKeyListener(localFormProcessor);
            }
          }
          break;
      }
    }

    return localElement;
  } // end createNodeAt

  private static Method deriveFontMethod;
  private static Hashtable fontCache = new Hashtable();

  /**
   * Returns a font from a static cache keyed by lowercased name, style and rounded size. For
   * "Arial", style 1 and 13.6, the size rounds to 14.0 and the key is "arial_1_14.0". The font is
   * created at the int size and then sized again through deriveFont(float) called by reflection;
   * if that fails, the int-size font is kept.
   */
  static final Font getFont(String paramString, int paramInt, float paramFloat)
  {
    paramFloat = Math.round(paramFloat);
    String str = paramString.toLowerCase() + "_" + paramInt + "_" + paramFloat;
    Font localFont;
    if ((localFont = (Font)fontCache.get(str)) == null)
    {
      localFont = new Font(paramString, paramInt, (int)paramFloat);
      try
      {
        if (deriveFontMethod == null)
          deriveFontMethod = Font.class.getMethod("deriveFont", new Class[]{Float.TYPE});
        localFont = (Font)deriveFontMethod.invoke(localFont, new Object[]{new Float(paramFloat)});
      }
      catch (Exception localException)
      {
      }

      fontCache.put(str, localFont);
    }

    return localFont;
  }

  /**
   * Wraps a new element in a view node under paramViewNode. Nodes of type 9, 7 and 11 are reset
   * from the matching free list when one exists, and ViewFactory2.create is used otherwise.
   * paramInt1 and paramInt2 become the element's two indices.
   */
  private final ViewNode appendNode(ViewNode paramViewNode, int paramInt1, int paramInt2, int paramInt3, Hashtable paramHashtable)
  {
    Element localElement = createNodeAt(paramInt3, paramHashtable, paramInt1, paramInt2);
    ViewFactory localViewFactory = computeStyle(paramInt3, paramHashtable);
    ViewNode localViewNode;
    if ((paramInt3 == 9) && (this.tableStack.size() > 0))
    {
      int i = this.tableStack.size();

      localViewNode = (ViewNode)this.tableStack.elementAt(i - 1);
      localViewNode.reset(localElement, paramViewNode, this.context, localViewFactory, this.pane);
      this.tableStack.removeElementAt(i - 1);
    }
    else if ((paramInt3 == 7) && (this.listStack.size() > 0))
    {
      int i = this.listStack.size();

      localViewNode = (ViewNode)this.listStack.elementAt(i - 1);
      localViewNode.reset(localElement, paramViewNode, this.context, localViewFactory, this.pane);
      this.listStack.removeElementAt(i - 1);
    }
    else if ((paramInt3 == 11) && (this.optionStack.size() > 0))
    {
      int i = this.optionStack.size();

      localViewNode = (ViewNode)this.optionStack.elementAt(i - 1);
      localViewNode.reset(localElement, paramViewNode, this.context, localViewFactory, this.pane);
      this.optionStack.removeElementAt(i - 1);
    }
    else {
      localViewNode = ViewFactory2.create(localElement, paramViewNode, this.context, localViewFactory, this.pane);
    }
    return localViewNode;
  }

  /**
   * Node starting at the current offset with zero as its second index.
   */
  private final ViewNode appendChildNode(ViewNode paramViewNode, int paramInt, Hashtable paramHashtable)
  {
    return appendNode(paramViewNode, this.offset, 0, paramInt, paramHashtable);
  }

  /**
   * Releases pools, the parser, the page and the pane link; afterwards pane and htmlParser are
   * null, so the loader must not be used again.
   */
  public final void dispose()
  {
    this.nodePool.removeAllElements();
    this.tableStack.removeAllElements();
    this.listStack.removeAllElements();
    this.optionStack.removeAllElements();

    this.htmlParser.release();
    this.htmlParser = null;
    this.context.clearAll();
    this.context = null;

    this.tagHandler.context = null;
    this.tagHandler.tokens.clear();

    this.tagHandler.openElements.removeAllElements();
    this.tagHandler = null;
    this.pane = null;
    this.tokenizer = null;
    this.formContext = null;
    this.currentControl = null;
    this.controlGroups = null;
  }

  /**
   * Empties both stacks and copies baseUrl into the page, for example after loadUrl has changed
   * it.
   */
  public final void reset()
  {
    this.elementStack.removeAllElements();
    this.nodeStack.clear();
    this.context.baseURL = this.baseUrl;
  }

  private final Font currentFont()
  {
    return this.pane.props.defaultFont;
  }

  /**
   * Builds the style for a new tag by copying the top of elementStack, or by starting from the
   * default font and page text colour when the stack is empty. Tags 52 and 72 take color, face and
   * size attributes. The font is rebuilt only by applyStyle, which runs only with style sheets on
   * and a non-null attribute table, so face and size change the font only in that case.
   */
  private final ViewFactory computeStyle(int paramInt, Hashtable paramHashtable)
  {
    ViewFactory localObject;
    if (!this.elementStack.empty())
    {
      ViewFactory localViewFactory = (ViewFactory)this.elementStack.peek();
      localObject = new ViewFactory(localViewFactory);
      localObject.preformatted = this.suppressText;
    }
    else {
      ViewFactory localViewFactory2 = new ViewFactory(currentFont(), currentFont());
      localViewFactory2.textColor = this.context.textColor;
      localViewFactory2.preformatted = this.suppressText;
      localObject = localViewFactory2;
    }

    float f1 = localObject.currentFont != null ? localObject.currentFont.getSize() : currentFont().getSize();

    String str = localObject.currentFont.getName();
    int i = localObject.currentFont.getStyle();
    if (paramInt == 10)
    {
      localObject.unorderedList = true;
    }

    if ((paramInt == 52) || (paramInt == 72))
    {
      String str2;
      if ((str2 = (String)paramHashtable.get("color")) != null)
      {
        Color localColor1;
        if ((localColor1 = UtilBase.parseColor(str2)) != null) {
          localObject.textColor = localColor1;
        }
      }
      if ((str2 = (String)paramHashtable.get("face")) != null)
      {
        str = resolveFontFamily(str2);
      }

      if ((str2 = (String)paramHashtable.get("size")) != null)
        f1 = localObject.computeFontSize(this.pane.props.defaultFont, str2);
    }

    // Sheet rules are applied first and inline style second, so inline declarations override the
    // sheet.
    if (this.pane.props.styleSheetsEnabled)
    {
      String str1 = Messages.tagName(paramInt);
      if (paramHashtable != null) {
        applyStyle(localObject, str, f1, i, this.context.handler.computeStyle(str1, paramHashtable));
        String str3;
        if (((str3 = (String)paramHashtable.get("style")) != null) && (str3.trim().length() != 0))
        {
          // parse the inline "name: value; ..." declarations
          int j = -1;

          Hashtable localHashtable = null;

          // Splits "name: value; ..." at each ';'. For "color: red; font-size: 12pt" the first
          // pass keeps "color: red", the second takes " font-size: 12pt" with no ';' left and ends
          // the loop, giving {color=red, font-size=12pt}. A trailing ';' ends the loop early, and
          // a name with nothing after its ':' is skipped.
          String str2 = str3;
          do
          {
            if ((j = str2.indexOf(';')) == -1)
            {
              if ((j != -1) || (str2.length() <= 0)) break;
            }
            String str4;
            if (j != -1) {
              str4 = str2.substring(0, j);
            }
            else {
              str4 = str2;
            }
            int k;
            if ((k = str4.indexOf(':')) != -1)
            {
              String str5 = null;
              String str6 = str4.substring(0, k).trim().toLowerCase();
              if (k != str4.length() - 1) {
                str5 = str4.substring(k + 1).trim();
              }
              localHashtable = localHashtable == null ? new Hashtable() : localHashtable;
              if ((str6 != null) && (str5 != null))
                localHashtable.put(str6, str5);
            }
            if (j != -1)
            {
              if (j == str2.length() - 1) break;
              str2 = str2.substring(j + 1);
            }
          }
          while (j != -1);

          applyStyle(localObject, str, f1, i, localHashtable);
        }
      }
    }

    return localObject;
  }

  /**
   * Applies CSS properties to paramViewFactory and always rebuilds its font from the name, size
   * and style that result, even when the table is null. Values that do not parse leave the earlier
   * colour or size in place.
   */
  private void applyStyle(ViewFactory paramViewFactory, String paramString1, float paramFloat, int paramInt, Hashtable paramHashtable)
  {
    if (paramHashtable != null)
    {
      Enumeration localEnumeration = paramHashtable.keys();
      while (localEnumeration.hasMoreElements()) {
        String str;
        if ((str = (String)localEnumeration.nextElement()).equals("color"))
        {
          Color localColor3;
          if ((localColor3 = UtilBase.parseColor((String)paramHashtable.get(str))) != null) {
            paramViewFactory.textColor = localColor3;
          }
        } else if (str.equals("background-color"))
        {
          Color localColor2;
          if ((localColor2 = UtilBase.parseColor((String)paramHashtable.get(str))) != null) {
            paramViewFactory.backgroundColor = localColor2;
          }
        } else if (str.equals("font-family"))
        {
          paramString1 = resolveFontFamily((String)paramHashtable.get(str));
        } else if (str.equals("font-size"))
        {
          String str2 = (String)paramHashtable.get(str);
          String str3 = str2.toLowerCase();
          int i;
          // Only whole numbers parse: "12pt" gives 12, while "12.5pt" throws and the size is kept.
          if ((i = str3.indexOf("pt")) != -1) {
            try
            {
              paramFloat = Integer.parseInt(str3.substring(0, i));
            } catch (NumberFormatException localNumberFormatException1) {
            }
          }
          else if ((i = str3.indexOf("px")) >= 0) {
            try
            {
              int j = Integer.parseInt(str3.substring(0, i));
              // Pixels are scaled by screen resolution over 96 on Windows and 72 elsewhere. At 96
              // dpi, "16px" gives 16 on Windows; elsewhere 1536 / 72 = 21.33, which getFont rounds
              // to 21.
              paramFloat = j * Toolkit.getDefaultToolkit().getScreenResolution() / (WebWindowUtil.OS_DETECTOR.isWindows() ? 96.0F : 72.0F);
            } catch (NumberFormatException localNumberFormatException2) {
            }
          }
        } else if (str.equals("text-decoration"))
        {
          String str1;
          if ((str1 = (String)paramHashtable.get(str)).equalsIgnoreCase("none"))
          {
            paramViewFactory.unorderedList = false;
          } else if (str1.equalsIgnoreCase("underline"))
          {
            paramViewFactory.unorderedList = true;
          }
        } else if (str.equals("font-style")) {
          String str1;
          if ((str1 = (String)paramHashtable.get(str)).equalsIgnoreCase("italic")) {
            paramInt |= Font.ITALIC;
          }
          else if (str1.equalsIgnoreCase("bold"))
            paramViewFactory.currentFont.getStyle();
        }
      }
    }
    paramViewFactory.currentFont = getFont(paramString1, paramInt, paramFloat);
  }

  /**
   * Handles a closing tag. Tag-specific state is reset first, then one style is popped. If the top
   * open node has this tag it is popped; otherwise recovery depends on the tag: tag 1 pops to the
   * nearest node of type 1, tags 3, 5, 8 and 12 look past a type-6 node on top, and other tags pop
   * to the nearest node of their own type.
   */
  private void endTag(Tag paramTag)
  {
    switch (paramTag.getIndex())
    {
      // Closing an anchor list moves it into the page's elementGroups; later records need a new
      // list.
      case 10:
        if (this.currentList != null)
        {
          this.context.elementGroups.addElement(this.currentList);
          this.currentList = null;
        }
        break;
      case 28:
        this.suppressText = false;
        break;
      case 35:
        this.inStyle = false;
        break;
      case 31:
        flushText();
        this.inBlockText = false;
        break;
      case 32:
      case 54:
        this.inBlockText = false;
        // The buffered text goes to the control that is still current: an item for a choice or
        // list box, or the whole text of a TextArea.
        if ((this.textBuffer.length() > 0) && (this.currentControl != null))
          if ((this.currentControl instanceof ChoiceControl))
          {
            ((ChoiceControl)this.currentControl).add(this.textBuffer.toString(), this.currentAttributes);
          }
          else if ((this.currentControl instanceof ListBox))
          {
            ((ListBox)this.currentControl).addItem(this.textBuffer.toString(), this.currentAttributes);
          }
          else if ((this.currentControl instanceof TextArea))
          {
            ((TextArea)this.currentControl).setText(this.textBuffer.toString());
          }
        this.currentAttributes = null;
        break;
      // Leaving the form clears radio groups and stops form registration in createNodeAt.
      case 66:
        this.controlGroups.clear();
        this.formContext = null;
    }

    if (!this.elementStack.empty())
      this.elementStack.pop();
    if (this.nodeStack.isEmpty())
      return;
    ViewNode localViewNode = (ViewNode)this.nodeStack.peek();
    Element localElement = localViewNode.element;
    if (localElement.tagId == paramTag.getIndex()) {
      this.nodeStack.pop();

      // while rendering during parsing, refresh the view at most every two seconds
      if ((this.pane.getRenderWhileParsing()) && (!this.nodeStack.isEmpty()) && (this.rootNode == (ViewNode)this.nodeStack.peek()) && (System.currentTimeMillis() - this.lastRenderTime > 2000L))
      {
        if (this.rootNode != null)
        {
          this.pane.rootBox.applyStyle();
          WebWindowUtil.invalidAndValidate(this.pane.getWebWindow());
          this.pane.repaint();
          this.lastRenderTime = System.currentTimeMillis();
        }
      }
    }
    else
    {
      switch (paramTag.getIndex())
      {
        case 1:
          int[] arrayOfInt = new int[2];
          arrayOfInt[0] = 1;
          arrayOfInt[1] = 0;
          ViewNode localViewNode2;
          // Looks for the nearest node of type 1 or 0 and pops only if it is type 1, so an
          // unmatched close never pops past a type-0 node.
          if ((localViewNode2 = this.nodeStack.findByAnyType(arrayOfInt)) != null) {
            if (localViewNode2.element.tagId == 1)
              this.nodeStack.popTo(localViewNode2);
          }
          break;
        case 5:
        case 8:
        case 12:
        case 3:
          // A type-6 node on top is popped to check the node below; if that one matches the
          // closing tag it is popped too, otherwise the type-6 node is pushed back.
          if ((localElement.tagId == 6) && (this.nodeStack.size() > 1)) {
            ViewNode localViewNode3 = (ViewNode)this.nodeStack.pop();
            ViewNode localViewNode4 = (ViewNode)this.nodeStack.peek();
            if (localViewNode4.element.tagId == paramTag.getIndex())
              this.nodeStack.pop();
            else
              this.nodeStack.push(localViewNode3);
          }
          break;
        case 6:
          break;
        default:
          ViewNode localViewNode1;
          if ((localViewNode1 = this.nodeStack.findByType(paramTag.getIndex())) != null)
            this.nodeStack.popTo(localViewNode1);
          break;
      }
    }
  }

  /**
   * Handles an opening tag: sets tag-specific state, then appends a node under the current top and
   * pushes it. applyRules returning 2 drops the tag. Tag 66 only creates the form processor and
   * makes no node.
   */
  private void startTag(Tag paramTag)
  {
    int i;
    if ((i = this.tagHandler.applyRules(paramTag)) == 2) {
      return;
    }

    switch (paramTag.getIndex())
    {
      case 1:
        Hashtable localHashtable;
        if ((localHashtable = Tag.getRegistry()) != null)
        {
          // Page colours come from the tag's link, text and alink attributes, defaulting to blue,
          // black and red.
          this.context.linkColor = UtilBase.colorAttribute(Color.blue, "link", localHashtable);

          this.context.textColor = UtilBase.colorAttribute(Color.black, "text", localHashtable);

          this.context.activeLinkColor = UtilBase.colorAttribute(Color.red, "alink", localHashtable);
        }

        break;
      case 28:
        this.suppressText = true;
        break;
      case 35:
        this.inStyle = true;
        break;
      // Tag 32 also collects its text; both tags then clear the buffer and create the control.
      case 32:
        this.inBlockText = true;
      case 31:
        this.textBuffer.truncate(0);
        this.currentControl = UtilBase.createComponent(this.context, paramTag);
        if (this.currentControl != null)
          Tag.register("component", this.currentControl);
        break;
      case 54:
        flushText();
        // The previous option's text is flushed before its attributes are replaced, so each item
        // keeps its own attributes.
        this.currentAttributes = Tag.copyRegistry();
        this.inBlockText = true;
        this.textBuffer.truncate(0);
        break;
      case 66:
        this.formContext = new FormProcessor(this.context, Tag.copyRegistry(), this.pane);
        return;
    }

    Hashtable localHashtable;
    ViewNode localViewNode1 = null;
    if (!this.nodeStack.isEmpty())
    {
      localViewNode1 = (ViewNode)this.nodeStack.peek();
    }

    ViewNode localViewNode2 = appendChildNode(localViewNode1, paramTag.getIndex(), localHashtable = Tag.getRegistry());
    if (localViewNode1 != null)
    {
      // The parent is offered the child before the child goes on the stack.
      localViewNode1.canAppend(localViewNode2);
    }
    this.nodeStack.push(localViewNode2);

    if ((this.rootNode == null) && (paramTag.getIndex() == 1))
    {
      this.rootNode = localViewNode2;
    }

    switch (paramTag.getIndex())
    {
      // Each tag 50 or 10 starts a new element list; a list already open is kept in elementGroups.
      case 50:
      case 10:
        if (this.currentList != null)
        {
          this.context.elementGroups.addElement(this.currentList);
        }
        this.currentList = new ElementList();
        recordNode(localViewNode2.element);
        break;
      case 47:
        this.context.formsList.addElement(localViewNode2.element);
    }
  }

  /**
   * Pushes or pops a style for flagged tags without making a node. Headings 14 to 19 get bold and
   * the default size plus 6, 4, 2, 0, -1 or -2, so a default of 12 gives 18 for tag 14. Tag 10 is
   * skipped on open because createNodeAt pushes its style. On close, tag 28 only clears
   * suppressText; other tags pop one style.
   */
  private final void applyFormatting(Tag paramTag, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      if (paramTag.getIndex() == 10)
      {
        return;
      }
      ViewFactory localObject = computeStyle(paramTag.getIndex(), Tag.getRegistry());
      switch (paramTag.getIndex())
      {
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
          String str = localObject.currentFont.getFamily();

          // 0x1 is Font.BOLD and 0x2 is Font.ITALIC.
          int i = localObject.currentFont.getStyle() | 0x1;
          int j = this.pane.props.defaultFont.getSize();
          switch (paramTag.getIndex())
          {
            case 14:
              j += 6;
              break;
            case 15:
              j += 4;
              break;
            case 16:
              j += 2;
              break;
            case 17:
              j += 0;
              break;
            case 18:
              j--;
              break;
            case 19:
              j -= 2;
          }

          localObject.currentFont = getFont(str, i, j);
          break;
        // Falls through, so tag 28 is also set in 12-point Monospaced.
        case 28:
          this.suppressText = true;
          localObject.preformatted = true;
        case 56:
        case 57:
          localObject.currentFont = getFont("Monospaced", 0, 12.0F);
          break;
        case 41:
          localObject.currentFont = getFont(localObject.currentFont.getFamily(), localObject.currentFont.getStyle(), localObject.currentFont.getSize() - 1);
          break;
        case 48:
          localObject.currentFont = getFont(localObject.currentFont.getFamily(), localObject.currentFont.getStyle(), localObject.currentFont.getSize() + 1);
          break;
        case 55:
          localObject.unorderedList = true;
          break;
        case 59:
          localObject.subscript = true;
          break;
        case 58:
          localObject.superscript = true;
          break;
        case 64:
          localObject.currentFont = getFont(localObject.currentFont.getName(), localObject.currentFont.getStyle() | 0x2, localObject.currentFont.getSize());
          break;
        case 40:
        case 42:
          localObject.currentFont = getFont(localObject.currentFont.getName(), localObject.currentFont.getStyle() | 0x1, localObject.currentFont.getSize());
          break;
        case 60:
          localObject.currentFont = getFont(localObject.currentFont.getName(), localObject.currentFont.getStyle() | 0x2, localObject.currentFont.getSize());
          break;
        case 38:
          localObject.currentFont = getFont(localObject.currentFont.getName(), localObject.currentFont.getStyle() | 0x2, localObject.currentFont.getSize());
          break;
        case 68:
          localObject.currentFont = getFont("sansserif", 0, 12.0F);
      }

      if (localObject != null)
        this.elementStack.push(localObject);
    }
    else { switch (paramTag.getIndex())
      {
        case 28:
          this.suppressText = false;
          break;
        default:
          if (!this.elementStack.empty())
            this.elementStack.pop();
          break;
      }
    }
  }

  /**
   * Only text arriving while tag 62 is open is kept.
   */
  public final void insert(CharBuffer paramCharBuffer)
  {
    if (this.inPreformatted) {
      this.textBuffer.appendBuffer(paramCharBuffer);
    }
  }

  /**
   * Text inside style or hidden tags is dropped; block or tag-62 text is buffered. Other text is
   * appended to the page text and gets a type-9 node with the start offset and the run length. A
   * run of 5 at offset 0 starts at 0 and moves the offset to 5; a following run of 3 starts at 5.
   */
  public final void insertAt(CharBuffer paramCharBuffer, int paramInt1, int paramInt2)
  {
    if ((this.inStyle) || (this.inHidden))
    {
      return;
    }

    if ((this.inBlockText) || (this.inPreformatted))
    {
      this.textBuffer.appendRange(paramCharBuffer, paramInt1, paramInt2);
    }
    else if (!this.nodeStack.isEmpty())
    {
      ViewNode localViewNode1 = (ViewNode)this.nodeStack.peek();
      int i = this.offset;
      this.offset += paramInt2;
      this.context.text.appendRange(paramCharBuffer, paramInt1, paramInt2);
      ViewNode localViewNode2 = appendNode(localViewNode1, i, paramInt2, 9, null);
      localViewNode1.canAppend(localViewNode2);
      recordNode(localViewNode2.element);
    }
  }

  /**
   * Handles tags without a closing tag. Tag 30 creates its control and then gets a node like any
   * other tag; tags 53 and 39 return without a node.
   */
  private void specialTag(Tag paramTag)
  {
    switch (paramTag.getIndex())
    {
      case 30:
        Component localComponent;
        if ((localComponent = UtilBase.createComponent(this.context, paramTag)) != null)
        {
          Tag.register("component", localComponent);
          if ((localComponent instanceof RadioButton))
          {
            RadioButton localRadioButton = (RadioButton)localComponent;

            // Unnamed radio buttons share the "_default_" group; a checked one becomes the group's
            // selection.
            String str = "_default_";
            if (Tag.isRegistered("name"))
            {
              str = (String)Tag.lookup("name");
            }
            RadioGroup localRadioGroup;
            if ((localRadioGroup = (RadioGroup)this.controlGroups.get(str)) == null)
            {
              localRadioGroup = new RadioGroup();
              this.controlGroups.put(str, localRadioGroup);
            }
            localRadioButton.setGroup(localRadioGroup);

            if (localRadioButton.isChecked())
            {
              localRadioGroup.select(localRadioButton);
            }
          }
        }
        break;
      case 53:
        if (!this.nodeStack.isEmpty())
        {
          ViewNode localViewNode = (ViewNode)this.nodeStack.peek();
          Element localElement;
          if ((localElement = localViewNode.element) != null)
          {
            // This element is kept as the page's rootElement and hung on the top node's element,
            // with no view node of its own.
            this.context.rootElement = createNode(53, Tag.copyRegistry());
            localElement.addChild(this.context.rootElement);
          }
        }
        return;
      case 39:
        String str;
        Hashtable localHashtable = Tag.getRegistry();
        if (((str = (String)localHashtable.get("http-equiv")) != null) && (str.equalsIgnoreCase("refresh")))
        {
          str = (String)localHashtable.get("content");
          if (str != null)
          {
            // The search for "url=" ignores case, but the URL is cut from the original value. For
            // "5; URL=next.html" it is "next.html", tried first as absolute and then relative to
            // the base URL.
            String str1 = str.toLowerCase();
            int i = -1;
            if ((i = str1.indexOf("url=")) >= 0)
            {
              String str2 = str.substring(i + 4).trim();
              this.context.documentURL = UtilBase.getURL(str2);

              if (this.context.documentURL == null) {
                this.context.documentURL = UtilBase.getURL(this.baseUrl, str2);
              }
            }
          }
        }
        return;
    }

    if (!this.nodeStack.isEmpty())
    {
      ViewNode localViewNode1 = (ViewNode)this.nodeStack.peek();
      ViewNode localViewNode2 = appendChildNode(localViewNode1, paramTag.getIndex(), Tag.copyRegistry());
      localViewNode1.canAppend(localViewNode2);
      switch (paramTag.getIndex())
      {
        case 11:
          recordNode(localViewNode2.element);
      }
    }
  }

  /**
   * Appends a tag-82 node, which always uses the shared element, under the current top unless
   * inside a style, title, hidden or tag-62 block.
   */
  public final void finish()
  {
    if ((this.inStyle) || (this.inTitle) || (this.inHidden) || (this.inPreformatted))
    {
      return;
    }

    if (!this.nodeStack.isEmpty())
    {
      int i = this.offset;

      ViewNode localViewNode1 = (ViewNode)this.nodeStack.peek();
      ViewNode localViewNode2 = appendNode(localViewNode1, i, i, 82, null);
      localViewNode1.canAppend(localViewNode2);
      recordNode(localViewNode2.element);
    }
  }

  /**
   * Entry point for every tag, with paramBoolean true when it opens and false when it closes. Tags
   * 13, 49, 44, 62 and 63 are handled first, mostly without nodes. Endable tags go to startTag or
   * endTag, and the rest go to specialTag. Any exception is printed and swallowed so parsing goes
   * on.
   */
  public final void setTagState(Tag paramTag, boolean paramBoolean)
  {
    try
    {
      switch (paramTag.getIndex())
      {
        case 13:
          this.inHidden = paramBoolean;
          break;
        case 49:
          this.inTitle = paramBoolean;
          break;
        case 44:
          // A tag-44 element is added only on open and only under a tag-43 element, without a view
          // node.
          if ((paramBoolean) && (!this.nodeStack.isEmpty()))
          {
            ViewNode localViewNode = (ViewNode)this.nodeStack.peek();
            Element localElement;
            if (((localElement = localViewNode.element) != null) && (localElement.isTag(43)))
              localElement.addChild(createNode(paramTag.getIndex(), Tag.copyRegistry()));
          }
          return;
        case 62:
          this.inPreformatted = paramBoolean;
          // the collected text is a style sheet
          if ((this.pane.props.styleSheetsEnabled) && (!paramBoolean) && (this.textBuffer.length() > 0))
          {
            Page localPage = this.context;
            String str = this.textBuffer.toString();
            try
            {
              localPage.handler.parse(new StringReader(str));
            } catch (IOException localIOException) {
              UtilBase.debugOut(localIOException.getMessage());
            }
          }
          break;
        case 63:
          return;
      }

      boolean bool1 = true;
      if (paramTag.isEndable())
      {
        // Flagged tags get their style from applyFormatting; only tags 10, 14 to 19 and 64 then
        // also get start or end handling.
        if (paramTag.isFlagged())
        {
          applyFormatting(paramTag, paramBoolean);
          switch (paramTag.getIndex())
          {
            case 10:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 64:
              bool1 = true;
              break;
            default:
              bool1 = false;
              break;
          }

        }

        if (!bool1) return;

        if (!paramBoolean) {
          endTag(paramTag);
        }
        else {
          startTag(paramTag);
        }

      }
      else
      {
        specialTag(paramTag);
      }
    }
    catch (Exception localException)
    {
      try
      {
        System.out.println("Exception while loading " + this.baseUrl + " handleTag " + paramTag.getName() + " " + paramTag.getIndex() + " " + Tag.getRegistry());
      }
      catch (Exception localException2)
      {
      }
      localException.printStackTrace();
    }
  }

  /**
   * Pushes a computed style. For an anchor, href is resolved against the page base URL, with the
   * raw text kept if that fails, and the link colour is used only when no colour was set.
   */
  private void pushElement(int paramInt, Hashtable paramHashtable)
  {
    ViewFactory localViewFactory = computeStyle(paramInt, paramHashtable);

    if (paramInt == 10)
    {
      String str = (String)paramHashtable.get("href");
      if (str != null)
      {
        if (localViewFactory.textColor == null)
        {
          localViewFactory.textColor = this.context.linkColor;
        }

        URL localURL;
        if ((localURL = UtilBase.getURL(this.context.baseURL, str)) != null)
        {
          localViewFactory.href = localURL.toString(); } else {
          localViewFactory.href = str;
        }
      }
      if ((str = (String)paramHashtable.get("target")) != null)
      {
        localViewFactory.targetFrame = str;
      }

      this.inAnchor = true;
    }

    this.elementStack.push(localViewFactory);
  }

  /**
   * Returns the first usable family in a comma list, lowercased, or "Serif" if none matches.
   * "arial" and "helvetica" map to "sansserif" and "courier" to "monospaced". Installed fonts are
   * checked before courier and helvetica, so an installed courier is returned as "courier".
   */
  private static String resolveFontFamily(String paramString)
  {
    String str1 = "Serif";

    String str2 = str1;
    if (paramString != null)
    {
      String str3 = paramString.toLowerCase();

      StringTokenizer localStringTokenizer = new StringTokenizer(str3, ",");
      while (localStringTokenizer.hasMoreTokens()) {
        String str4;
        if ((str4 = localStringTokenizer.nextToken().trim()).equals("arial"))
        {
          str2 = "sansserif";
          break;
        }
        if (str4.equals("verdana"))
        {
          str2 = "verdana";
          break;
        }
        if (UtilBase.haveFont(str4))
        {
          str2 = str4;
          break;
        }
        if ((str4.equals("courier")) || (str4.equals("monospaced")))
        {
          str2 = "monospaced";
          break;
        }
        if (str4.equals("helvetica"))
        {
          str2 = "sansserif";
          break;
        }
      }
    }

    return str2;
  }

  /**
   * Puts the node and its element tree back into the pools before releasing the node.
   */
  public final void closeNode(ViewNode paramViewNode)
  {
    registerNode(paramViewNode);
    paramViewNode.release();
  }

  /**
   * Queues the node on the free list for its type, then clears and pools its element unless it is
   * one of the shared elements. Children are visited only in that case, and exceptions stop the
   * walk silently.
   */
  private void registerNode(ViewNode paramViewNode)
  {
    try
    {
      if (paramViewNode.isType(9))
      {
        this.tableStack.addElement(paramViewNode);
      } else if (paramViewNode.isType(7))
      {
        this.listStack.addElement(paramViewNode);
      } else if (paramViewNode.isType(11))
      {
        this.optionStack.addElement(paramViewNode);
      }

      Element localElement;
      if ((localElement = paramViewNode.element) != this.cachedNodeB)
      {
        if (localElement != this.cachedNodeA)
        {
          if (localElement.attributes != null)
            localElement.attributes.clear();
          if (localElement.children != null)
          {
            localElement.children.removeAllElements();
          }

          localElement.selected = false;

          this.nodePool.addElement(localElement);

          for (int i = 0; i < paramViewNode.children.length; i++)
            registerNode(paramViewNode.children[i]);
        }
      }
    }
    catch (Exception localException) {
    }
  }

  /**
   * Records an element only inside an anchor while an element list is open, both in that list and
   * in the page's links list.
   */
  private final void recordNode(Element paramElement)
  {
    if ((this.inAnchor) && (this.currentList != null))
    {
      this.currentList.addElement(paramElement);
      this.context.linksList.addElement(paramElement);
    }
  }

  /**
   * Changes only the loader's base URL; reset copies it into the page.
   */
  public final void loadUrl(URL paramURL)
  {
    if (paramURL != null)
      this.baseUrl = paramURL;
  }
}
