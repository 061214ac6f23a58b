/*
 * An AWT container that loads HTML pages, lays them out as a tree of view nodes, paints them, and
 * turns mouse input into link clicks, hover events, text selection and image-map hits. Loading
 * runs on a task queue: loadPage queues a ParsingTask, which has the PageLoader parse or fetch the
 * page, stores the result as the current document and records history. It then queues the
 * LayoutTask, which waits for layout and images before a final layout and repaint. Every layout
 * pass, in layoutForWidth or paginate, resets the shared FloatManager and overlay list before
 * laying out rootBox. Listeners hear about status changes and links through the fire methods, and
 * teardown releases the view tree on the event dispatch thread.
 */
package horst.webwindow;

import horst.webwindow.event.HTMLPaneStatusEvent;
import horst.webwindow.event.HTMLPaneStatusListener;
import horst.webwindow.event.LinkEvent;
import horst.webwindow.event.LinkListener;
import horst.webwindow.parser.HtmlParser;
import horst.webwindow.protocols.http.HttpURLConnectionCookie;
import horst.webwindow.pool.ThreadPool;
import horst.webwindow.scroll.ScrollPane;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseMotionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Its LinkListener methods pass each event on to this pane's own registered link listeners. Its
 * MouseMotionListener methods translate a child component's moves into pane coordinates and reuse
 * the pane's own motion handling.
 */
public class HTMLPane extends Container implements LinkListener, MouseMotionListener {
    /**
     * Settings read and written by the public getters and setters; dispose sets it to null, so
     * nothing that reads it may run after dispose.
     */
    HTMLPaneProps props;
    /**
     * Visited URLs with a current index; ParsingTask pushes entries, and back and forward only
     * move the index.
     */
    History history;
    /**
     * Context of the current page, replaced by each ParsingTask from documentLoader.context; null
     * before the first load and after dispose, which is why most readers check it first.
     */
    PageContext document;
    PageLoader documentLoader;
    /**
     * Per-pane image cache; getImageCache falls back to the shared soft-referenced cache only when
     * this field is null.
     */
    private ImageCache imageCache = new ImageCache();
    // imageCache is soft cached across components
    private static SoftReference imageCacheRef = new SoftReference(new ImageCache());
    /**
     * Root of the laid-out view tree; layout, painting and hit tests do nothing or return defaults
     * while it is null, and runOnEventThread releases and clears it.
     */
    ViewNode rootBox;
    /**
     * View nodes painted above rootBox and hit-tested before it; emptied at the start of every
     * layoutForWidth and paginate pass.
     */
    Vector overlayBoxes;
    private Vector statusListeners;
    private Vector linkListeners;
    /**
     * Passed to every rootBox.layout call; when enabled it carries the pageHeight and lineHeight
     * that paginate and getPageImage use to split the page.
     */
    private FloatManager pagination;
    /**
     * Hit result from the previous motion event, kept so that moving off a link can send
     * mouseExitedLink for it.
     */
    private LinkChecker hoveredLink;
    /**
     * Opened lazily by toLog and closed by closeLog; shared by all panes.
     */
    private static PrintWriter logWriter;
    /**
     * Current indentation in spaces for toLog, changed by its second argument.
     */
    private static int logIndent = 0;
    // layout related
    int lastWidth = -1;
    int lastHeight = -1;
    /**
     * True while a ParsingTask runs; the mouse handlers ignore events then, and getPreferredSize
     * lays out on every call.
     */
    boolean loading;
    /**
     * One reusable instance, queued again after every successful parse.
     */
    LayoutTask layoutTask;
    /**
     * Element group shown as the active link after a press on it; clearHoverLink deselects it at
     * the start of every press and left release.
     */
    ElementList activeSelection;
    // Queue of parsing and layout tasks for the pane to be run in sequence.
    ThreadPool taskQueue;
    /**
     * Created on the first motion over a node; hideTooltip disposes it and sets it back to null.
     */
    private StatusTip tooltip;
    private KeyNavigator keyListener;
    /**
     * Tracks images for this pane; LayoutTask waits on all of them before the final layout.
     */
    MediaTracker mediaTracker;
    /**
     * Static map shared by all panes, built lazily by getProperties or by initHttpAgent.
     */
    private static Map httpProperties;

    /**
     * Package-private; the popup flag is the only setting taken from the caller, everything else
     * starts with HTMLPaneProps defaults.
     */
    HTMLPane(boolean showPopupMenu) {
        this.props = new HTMLPaneProps();
        this.props.showPopupMenu = showPopupMenu;
        UtilBase.initOnce();
        keyListener = new KeyNavigator(this);

        // Enabling these masks makes AWT call processMouseEvent and processMouseMotionEvent even
        // when no listener is registered on the pane.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                | AWTEvent.ACTION_EVENT_MASK | AWTEvent.ADJUSTMENT_EVENT_MASK);
        setBackground(Color.white);
        taskQueue = new ThreadPool(1);
        documentLoader = new PageLoader(this);
        pagination = new FloatManager();
        overlayBoxes = new Vector();
        statusListeners = new Vector();
        linkListeners = new Vector();
        layoutTask = new LayoutTask();
        history = new History();
        mediaTracker = new MediaTracker(this);
    }

    /**
     * Vector allows duplicates, so a listener added twice is notified twice.
     */
    public void addHTMLPaneStatusListener(HTMLPaneStatusListener listener) {
        statusListeners.addElement(listener);
    }

    public void addLinkListener(LinkListener listener) {
        linkListeners.addElement(listener);
    }

    /**
     * Moves the history index back one and loads that URL with createhistory false, so the entry
     * list is not changed. With entries [A, B, C] at index 2, the index becomes 1 and B is loaded.
     */
    public void back() {
        if (history.canGoBack()) {
            URL url;
            if (history.index > 0 && history.index - 1 < history.entries.size()) {
                history.index--;
                url = (URL) history.entries.elementAt(history.index);
            } else {
                url = null;
            }
            loadPage(url, false);
        }
    }

    public boolean canMoveBack() {
        return history.canGoBack();
    }

    public boolean canMoveForward() {
        return history.canGoForward();
    }

    // name is specified by #name in URL
    private boolean scrollToFragment(URL newURL) {
        // Takes the text after the first '#' and searches document.linksList for an element whose
        // name attribute matches it, ignoring case and leading '#' characters. It then scrolls the
        // WebWindow to that element's view node or, failing that, to the element's text start
        // index. A false return (no '#', or no match) tells ParsingTask to scroll to the top
        // instead.
        if (newURL == null) {
            return false;
        }
        String url = newURL.toString();
        int index = url.indexOf("#");
        if (index == -1) {
            return false;
        }
        // Callers reach this only once a document is loaded, so it is not checked for null here.
        PageContext boxinsets = document;
        String name = url.substring(index + 1);
        Element viewstate = null;
        Vector vector = boxinsets.linksList;
        for (int i = 0, size = vector.size(); i < size; i++) {
            Element vs = (Element) vector.elementAt(i);
            String s1 = (String) vs.getAttribute("name");
            if (s1 != null) {
                // A name of "#intro" becomes "intro"; the length test keeps a lone "#" as it is.
                while (s1.length() > 1 && s1.charAt(0) == '#') {
                    s1 = s1.substring(1);
                }
                if (s1.equalsIgnoreCase(name)) {
                    viewstate = vs;
                    break;
                }
            }
        }
        // The view node's bounds are tried first; the text start index is used only when no view
        // node is found for the element.
        ViewNode viewnode = rootBox.findByElement(viewstate);
        if (viewnode != null) {
            Rectangle rectangle = viewnode.getBounds();
            getWebWindow().scrollTo(rectangle.x, rectangle.y);
            return true;
        }
        if (viewstate != null && viewstate.startIndex >= 0) {
            getWebWindow().scrollToPosition(viewstate.startIndex);
            return true;
        }
        return false;
    }

    /**
     * Drops the highlight from the link marked active on the last press.
     */
    final void clearHoverLink() {
        if (activeSelection != null) {
            activeSelection.setSelected(false);
            activeSelection = null;
        }
    }

    public void clearHistory() {
        history.entries.removeAllElements();
    }

    public void clearImageCache() {
        imageCache.entries.removeAllElements();
    }

    /**
     * After closing, the next toLog call opens the log file again.
     */
    public static void closeLog() {
        if (logWriter != null) {
            logWriter.close();
            logWriter = null;
        }
    }

    /**
     * Resolves the link text against the document's base URL, falling back to the raw text when
     * resolution gives null. Returns null without a hit or a document, and the fire methods then
     * send nothing.
     */
    private LinkEvent createLinkEvent(LinkChecker l) {
        if (l != null && document != null) {
            String url = l.url;
            URL url1 = UtilBase.getURL(document.baseURL, l.url);
            if (url1 != null) {
                url = url1.toString();
            }
            return new LinkEvent(this, url);
        } else {
            return null;
        }
    }

    /**
     * Releases the view tree first and waits for it, because the release calls
     * documentLoader.closeNode and must run before documentLoader is set to null below. The rest
     * empties the listener lists, stops the task queue and drops references to the document,
     * history, floats, hover hit, settings and key listener.
     */
    protected final void dispose() {
        runOnEventThread(true);

        layoutTask = null;
        documentLoader.dispose();
        documentLoader = null;
        overlayBoxes.removeAllElements();
        statusListeners.removeAllElements();
        linkListeners.removeAllElements();
        hideTooltip();
        taskQueue.shutdown();
        taskQueue = null;
        if (document != null) {
            document.clearAll();
            document = null;
        }
        // freeLines is reached through the class, so this empties a list shared by every pane, not
        // just this one.
        ContainerView.freeLines.removeAllElements();
        history.entries.removeAllElements();
        history = null;
        if (pagination != null) {
            pagination.clearAll();
            pagination = null;
        }
        if (hoveredLink != null) {
            hoveredLink.node = null;
            hoveredLink = null;
        }
        props = null;
        // The key listener holds a back-reference to the pane; unregistering it and clearing that
        // reference lets the pane be collected.
        keyListener.pane.removeKeyListener(keyListener);
        keyListener.pane = null;
        keyListener = null;
    }

    public void enableCookies(boolean flag) {
        HttpURLConnectionCookie.enableCookies(flag);
    }

    public void enableDebugMessages(boolean flag) {
        UtilBase.debug = flag;
    }

    public void finalize() {
    }

    /**
     * Searches a FrameContainer's children depth-first: a WebWindow child supplies its pane, and a
     * nested FrameContainer is searched recursively. The first pane whose props.name equals s,
     * ignoring case, is returned; null when none matches.
     */
    private HTMLPane findPaneIn(String s, FrameContainer anapplet) {
        HTMLPane htmlpane = null;
        Component acomponent[] = anapplet.getComponents();
        for (int i = 0; i < acomponent.length; i++) {
            if (acomponent[i] instanceof WebWindow) {
                htmlpane = ((WebWindow) acomponent[i]).getHTMLPane();
            } else if (acomponent[i] instanceof FrameContainer) {
                htmlpane = findPaneIn(s, (FrameContainer) acomponent[i]);
            }
            if (htmlpane != null && htmlpane.props.name.equalsIgnoreCase(s)) {
                return htmlpane;
            }
        }

        return null;
    }

    /**
     * Searches the document text for s, ignoring case. A non-negative i is the offset of a
     * previous match; the search resumes after it and the result is converted back to an offset in
     * the full text. For text "abcabc", s "bc" and i 1, the search starts at 3 in "abc", finds 1,
     * and returns 4. Returns -1 when nothing is found or no page is laid out.
     */
    final int indexOfText(String s, int i) {
        if (document == null || rootBox == null) {
            return -1;
        }
        PageContext boxinsets = document;
        int j = 0;
        String s1 = boxinsets.text.toString().toLowerCase();
        String s2 = s.toLowerCase();
        if (i >= 0) {
            j = i + s2.length();
            s1 = s1.substring(j, s1.length());
        }
        int k = s1.indexOf(s2);
        if (k != -1) {
            return j + k;
        }
        return -1;
    }

    /**
     * Builds a status event carrying the form, its target URL and its encoded parameters; the
     * result is false if any status listener returns false.
     */
    protected final boolean fireStatusWithForm(HTMLPaneStatus status, FormProcessor form, URL url,
            String formParams) {
        HTMLPaneStatusEvent statusevent = new HTMLPaneStatusEvent(this, status);
        statusevent.setForm(form);
        statusevent.setURL(url);
        statusevent.setFormParameters(formParams);
        return fireStatus(true, statusevent);
    }

    /**
     * Stops at the first listener that returns false, so later listeners are not asked; a null
     * event counts as allowed.
     */
    protected final boolean fireLinkClicked(LinkEvent event) {
        if (event != null) {
            for (Enumeration enum1 = linkListeners.elements(); enum1.hasMoreElements();) {
                LinkListener linklistener = (LinkListener) enum1.nextElement();
                boolean flag = linklistener.linkClicked(event);
                if (!flag) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A true flag sends mouseEnteredLink and false sends mouseExitedLink; nothing is sent when no
     * event could be built.
     */
    private void fireLinkHover(LinkChecker l, boolean flag) {
        LinkEvent linkevent = createLinkEvent(l);
        if (linkevent != null) {
            for (Enumeration enum1 = linkListeners.elements(); enum1.hasMoreElements();) {
                LinkListener linklistener = (LinkListener) enum1.nextElement();
                if (flag) {
                    linklistener.mouseEnteredLink(linkevent);
                } else {
                    linklistener.mouseExitedLink(linkevent);
                }
            }

        }
    }

    /**
     * What obj means depends on the status: a URL for the loading statuses, a message String for
     * applet and error statuses, and a content type for SHOULD_LOAD_URL. Any other type there
     * throws ClassCastException at the cast. ENTIRE_PAGE_LOADED ignores obj and reports the
     * document's base URL when there is one.
     */
    protected final boolean fireStatusWithData(HTMLPaneStatus status, Object obj) {
        HTMLPaneStatusEvent statusevent;
        switch (status) {
            case LOADING_COMPLETE:
            case RESOURCE_LOADING_COMPLETE:
            case RESOURCE_LOADING_BEGIN:
            case LOADING_BEGIN:
            case URL_RECEIVED:
                statusevent = new HTMLPaneStatusEvent(this, status);
                // before the document is loaded, use the URL passed by the caller
                if (document != null && document.baseURL != null) {
                    statusevent.setURL(document.baseURL);
                } else {
                    statusevent.setURL((URL) obj);
                }
                break;
            case APPLET_LOADING_STARTED:
                statusevent = new HTMLPaneStatusEvent(this, status);
                statusevent.setAppletStatusMessage((String) obj);
                break;
            case RESOURCE_LOADING_ERROR:
            case LOADING_ERROR:
                statusevent = new HTMLPaneStatusEvent(this, status);
                statusevent.setErrorMessage((String) obj);
                break;
            case SHOULD_LOAD_URL:
                statusevent = new HTMLPaneStatusEvent(this, status);
                statusevent.setContentType((String) obj);
                break;
            case ENTIRE_PAGE_LOADED:
                statusevent = new HTMLPaneStatusEvent(this, status);
                if (document != null && document.baseURL != null) {
                    statusevent.setURL(document.baseURL);
                }
                break;
            default:
                statusevent = new HTMLPaneStatusEvent(this, status);
                break;
        }
        return fireStatus(true, statusevent);
    }

    /**
     * Every listener is called, even after one returns false, and an exception from one listener
     * is printed without stopping the others. The flag is the starting result, so the repaint
     * overrides pass false and get false back whatever listeners return.
     */
    private boolean fireStatus(boolean flag, HTMLPaneStatusEvent statusevent) {
        for (Enumeration enum1 = statusListeners.elements(); enum1.hasMoreElements();) {
            HTMLPaneStatusListener htmlpanestatuslistener = (HTMLPaneStatusListener) enum1.nextElement();
            try {
                boolean flag1 = htmlpanestatuslistener.statusChanged(statusevent);
                if (!flag1) {
                    flag = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * Setting the remembered size to -1 makes the next getPreferredSize lay out again;
     * WebWindowUtil then invalidates and validates the enclosing WebWindow while the tree lock is
     * held.
     */
    public void forceLayout() {
        synchronized (getTreeLock()) {
            WebWindow popupmenu = getWebWindow();
            lastWidth = -1;
            lastHeight = -1;
            WebWindowUtil.invalidAndValidate(popupmenu);
        }
    }

    /**
     * Moves the history index forward one and loads that URL without touching the entry list. With
     * entries [A, B, C] at index 0, B is loaded and the index becomes 1.
     */
    public void forward() {
        if (history.canGoForward()) {
            URL url;
            if (history.index + 1 < history.entries.size()) {
                history.index++;
                url = (URL) history.entries.elementAt(history.index);
            } else {
                url = null;
            }
            loadPage(url, false);
        }
    }

    public boolean getAlwaysSizableFrames() {
        return props.alwaysSizableFrames;
    }

    /**
     * Falls back to 500 by 500 when the pane is not yet inside a WebWindow.
     */
    final Dimension getViewportSize() {
        WebWindow webwindow = getWebWindow();
        if (webwindow != null && webwindow != null) {
            return webwindow.getViewport().getSize();
        } else {
            return new Dimension(500, 500);
        }
    }

    public String getCharacterEncoding() {
        return props.characterEncoding;
    }

    public Font getDefaultFont() {
        return props.defaultFont;
    }

    public PageContext getDocument() {
        return document;
    }

    /**
     * Resolves a link target name. "_self" is this pane, and "_parent" is the pane of the nearest
     * WebWindow above this one's window. Any other name, or "_parent" with no such ancestor, is
     * searched among the frame containers of this window's pane and then of each enclosing
     * WebWindow in turn. Returns null when none matches; s must not be null.
     */
    final HTMLPane findFrame(String s) {
        WebWindow webwindow = getWebWindow();
        if (s.trim().equalsIgnoreCase("_self")) {
            return this;
        }
        HTMLPane htmlpane;
        if (s.trim().equalsIgnoreCase("_parent")) {
            for (Container container1 = webwindow.getParent(); container1 != null; container1 = container1.getParent()) {
                if (container1 instanceof WebWindow) {
                    WebWindow webwindow1 = (WebWindow) container1;
                    htmlpane = webwindow1.getHTMLPane();
                    return htmlpane;
                }
            }

        }
        // Each pass searches one window's frames, then climbs to the next WebWindow ancestor; the
        // loop ends when there is none.
        while (webwindow != null) {
            htmlpane = webwindow.getHTMLPane();
            Component acomponent[] = htmlpane.getComponents();
            for (int i = 0; i < acomponent.length; i++) {
                if (acomponent[i] instanceof FrameContainer) {
                    HTMLPane htmlpane1 = findPaneIn(s, (FrameContainer) acomponent[i]);
                    if (htmlpane1 != null) {
                        return htmlpane1;
                    }
                }
            }

            Container container2;
            for (container2 = webwindow.getParent(); container2 != null;) {
                if (container2 instanceof WebWindow) {
                    webwindow = (WebWindow) container2;
                    break;
                }
                container2 = container2.getParent();
            }

            if (container2 == null) {
                return null;
            }
        }
        return null;
    }

    public boolean getLoadApplets() {
        return props.loadApplets;
    }

    public boolean getLoadImages() {
        return props.loadImages;
    }

    /**
     * Hit-tests the overlay boxes from the end of the list. rootBox is tried when no overlay is
     * hit or the overlay hit has no link, and its result replaces the overlay hit even when that
     * result is null. A hit with no target name takes the target attribute of the document's root
     * element.
     */
    private LinkChecker linkAt(int i, int j) {
        LinkChecker hitstate = null;
        if (rootBox != null) {
            for (int k = overlayBoxes.size() - 1; k >= 0; k--) {
                ViewNode box = (ViewNode) overlayBoxes.elementAt(k);
                hitstate = box.hitTest(i, j);
                if (hitstate != null) {
                    break;
                }
            }

            if (hitstate == null || !hitstate.hasLink()) {
                hitstate = rootBox.hitTest(i, j);
            }
            if (hitstate != null && hitstate.name == null) {
                Element docetl = document.rootElement;
                if (docetl != null) {
                    hitstate.name = (String) docetl.getAttribute("target");
                }
            }
        }
        return hitstate;
    }

    /**
     * Renders one page (nPage counts from 1) of a paginated layout into a new image that is as
     * wide as the root box and one page tall. Pages are stacked with a lineHeight gap, so the
     * graphics are shifted up by whole pages plus gaps. Pagination is switched off and a full
     * layout forced before returning, so the on-screen view goes back to one continuous page.
     */
    public Image getPageImage(int nPage, int width, int height) {
        if (rootBox == null) {
            return null;
        }
        paginate(width, height);
        Rectangle rectangle = rootBox.getBounds();
        Image image = new BufferedImage(rectangle.width, pagination.pageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
        Rectangle rectangle1 = new Rectangle(0, 0, rectangle.width, pagination.pageHeight);
        graphics.setClip(rectangle1);
        // With pageHeight 1000 and lineHeight 20, page 3 is shifted up by 2 × 1020 = 2040 pixels.
        graphics.translate(0, -((nPage - 1) * (pagination.pageHeight + pagination.lineHeight)));
        rootBox.paint(graphics, graphics.getClipRect());

        for (Enumeration enumeration = overlayBoxes.elements(); enumeration.hasMoreElements();) {
            ViewNode box = (ViewNode) enumeration.nextElement();
            Rectangle rect = box.getBounds();
            if (rect != null) {
                box.paint(graphics, rect);
            }
        }
        pagination.enabled = false;
        forceLayout();
        graphics.dispose();

        return image;
    }

    /**
     * Size of the laid-out root box, or 0 by 0 before any page is laid out.
     */
    public Dimension getPageSize() {
        Dimension d = new Dimension();
        if (rootBox != null) {
            d.width = (int) rootBox.getBounds().width;
            d.height = (int) rootBox.getBounds().height;
        }
        return d;
    }

    /**
     * Returns 0 outside a WebWindow, so layoutForWidth then adds nothing to the root's height.
     */
    private int getViewportHeight() {
        WebWindow scrollpane = getWebWindow();

        if (scrollpane != null && scrollpane != null) {
            return scrollpane.getViewport().getSize().height;
        }

        return 0;
    }

    private int getViewportWidth() {
        WebWindow scrollpane = getWebWindow();
        if (scrollpane != null && scrollpane != null) {
            return scrollpane.getViewport().getSize().width;
        }
        return 0;
    }

    /**
     * Lays out again only while loading or when the viewport size differs from the one used last
     * time; otherwise it returns the cached root bounds. Before a page exists, the viewport size
     * itself is returned.
     */
    public Dimension getPreferredSize() {
        synchronized (getTreeLock()) {
            // scrollPane may not be set
            int sWidth = getViewportWidth();
            int cHeight = getViewportHeight();

            if (rootBox == null) {
                return new Dimension(sWidth, cHeight);
            }
            // With a last layout at 800 by 600, another 800 by 600 viewport reuses it; widening it
            // to 1024 lays out at 1024.
            if (loading || lastWidth != sWidth || lastHeight != cHeight) {
                layoutForWidth(sWidth, false);
            }
            Rectangle bounds = rootBox.getBounds();
            return new Dimension(bounds.width, bounds.height);
        }
    }

    public boolean getProgressiveDisplay() {
        return props.progressiveDisplay;
    }

    public boolean getRenderWhileParsing() {
        return props.renderWhileParsing;
    }

    public boolean getToolTips(boolean flag) {
        return props.toolTips;
    }

    /**
     * Walks up the parents to the nearest WebWindow, returning null when there is none;
     * ParsingTask and scrollToFragment dereference the result directly, so they expect the pane to
     * sit inside one.
     */
    protected final WebWindow getWebWindow() {
        Container component =getParent();
        while (component != null) {
            if (component instanceof WebWindow) {
                return (WebWindow) component;
            }
            component = component.getParent();
        }
        return null;
    }

    public double getZoom() {
        return props.zoom;
    }

    /**
     * Adjusts a hit on an image node (tag id 11) that has an ismap or usemap attribute. The click
     * is converted to coordinates inside the image's content area. Without usemap, the coordinates
     * are appended to the link URL as a query. With usemap, the named map's area children (tag id
     * 50) that have an href are tested in order. The first whose shape's bounding rectangle
     * contains the point supplies the URL and target.
     */
    private void resolveImageMap(MouseEvent mouseevent, LinkChecker hitstate) {
        ImageElement imageElement;
        ViewNode box;
        Element vs;
        if (hitstate.node != null && (vs = (box = hitstate.node).element).tagId == 11) {
            imageElement = (ImageElement) hitstate.node;
        } else {
            imageElement = null;
        }
        boolean contextMap = false;
        if (imageElement != null) {
            if (imageElement.attributes.containsKey("ismap") || imageElement.attributes.containsKey("usemap")) {
                contextMap = true;
            }
        }
        if (contextMap) {
            // For node bounds at (100, 50), insets of 2 on the left and top, and a click at (132,
            // 64), the point becomes (30, 12).
            int x = mouseevent.getX() - (hitstate.node.getBounds().x + hitstate.node.insets.left);
            int y = mouseevent.getY() - (hitstate.node.getBounds().y + hitstate.node.insets.top);
            String s5 = null;
            if (hitstate.node != null) {
                s5 = (String) ((ImageElement) hitstate.node).attributes.get("usemap");
            }
            if (s5 == null || s5.length() <= 0) {
                if (hitstate.url != null) {
                    // A link "map.cgi" clicked at (30, 12) becomes "map.cgi?30,12".
                    hitstate.url = hitstate.url + "?" + x + "," + y;
                }
            } else {
                // The else branch guarantees a non-empty name, so charAt(0) is safe here; "#nav"
                // becomes "nav".
                while (s5.charAt(0) == '#' && s5.length() > 1) {
                    s5 = s5.substring(1);
                }
                // Map elements are looked up in document.formsList by name, ignoring case.
                for (int i2 = 0; i2 < document.formsList.size(); i2++) {
                    Element mapElement = (Element) document.formsList.elementAt(i2);
                    String mapName = (String) mapElement.getAttribute("name");

                    if (mapName != null && mapName.equalsIgnoreCase(s5)) {
                        for (int i3 = 0; i3 < mapElement.children.size(); i3++) {
                            Element areaElement = (Element) mapElement.children.elementAt(i3);
                            if (areaElement.tagId == 50 && areaElement.hasAttribute("href")) {
                                String s7 = null;
                                // The map name is no longer needed once the map is found, so s5 is
                                // reused for the area's shape attribute.
                                s5 = (String) areaElement.getAttribute("shape");
                                Shape shape = null;
                                if ((s7 = (String) areaElement.getAttribute("coords")) != null) {
                                    shape = UtilBase.createShape(s5, s7);
                                }
                                if (shape != null) {
                                    Rectangle rectangle = shape.getBounds();
                                    if (rectangle.contains(x, y)) {
                                        hitstate.url = (String) areaElement.getAttribute("href");
                                        hitstate.name = (String) areaElement.getAttribute("target");
                                        return;
                                    }
                                }
                            }
                        }
                        // Only the first map with the name is searched; if none of its areas
                        // contains the point, the hit keeps its own URL.
                        return;
                    }
                }
            }
        }
    }

    public boolean isPaginated() {
        return pagination.enabled;
    }

    /**
     * Clears floats and overlays, drops cached layout and lays out rootBox from the origin at the
     * given width. The root is then grown to at least the viewport size so it fills the visible
     * area: 700 by 300 content in an 800 by 600 viewport becomes 800 by 600, while 900 by 2000
     * content is unchanged. The width and viewport height are remembered for getPreferredSize.
     */
    private Rectangle layoutForWidth(int width, boolean force) {
        if (rootBox == null) {
            return new Rectangle(0, 0, 0, 0);
        }
        // remove the floats and layout the pane
        pagination.reset();
        overlayBoxes.removeAllElements();
        rootBox.invalidateCache();

        rootBox.layout(0, 0, width, pagination);
        int cHeight = getViewportHeight();
        // grow the root box so it fills at least the viewport
        rootBox.bounds.width += Math.max(0, getViewportWidth() - rootBox.bounds.width);
        rootBox.bounds.height += Math.max(0, cHeight - rootBox.bounds.height);
        lastWidth = width;
        lastHeight = cHeight;
        return rootBox.getBounds();
    }

    /**
     * Passes the event on to this pane's own listeners, stopping at the first one that returns
     * false.
     */
    public boolean linkClicked(LinkEvent event) {
        for (Enumeration enum1 = linkListeners.elements(); enum1.hasMoreElements();) {
            LinkListener linklistener = (LinkListener) enum1.nextElement();
            boolean flag = linklistener.linkClicked(event);
            if (!flag) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same relay as the LinkEvent form, for raw mouse events.
     */
    public boolean linkClicked(MouseEvent mouseevent) {
        for (Enumeration enum1 = linkListeners.elements(); enum1.hasMoreElements();) {
            LinkListener linklistener = (LinkListener) enum1.nextElement();
            boolean flag = linklistener.linkClicked(mouseevent);
            if (!flag) {
                return false;
            }
        }

        return true;
    }

    /**
     * Wraps the URL in a minimal page holding a single img tag and queues it as a reader load with
     * the URL as base, so no history entry is added.
     */
    public void loadImage(URL url) {
        String s = "<html><body><img src='" + url.toString() + "'></body></html>";
        loadPage(new StringReader(s), url);
    }

    public void setStyleSheetsEnabled(boolean flag) {
        props.styleSheetsEnabled = flag;
    }

    /**
     * Parses the reader's text on the task queue; the reader constructor of ParsingTask leaves the
     * history flag false.
     */
    public void loadPage(Reader reader, URL url) {
        taskQueue.execute(new ParsingTask(reader, url));
    }

    /**
     * Loads with a history entry.
     */
    public void loadPage(URL url) {
        loadPage(url, true);
    }

    /**
     * Parsing is queued unless the shortcut below applies, and createhistory decides whether the
     * loaded page is pushed onto history.
     */
    public void loadPage(URL url, boolean createhistory) {
        // don't reload the page and just scroll to the new fragment position if it's the
        // same page plus fragment
        if (document != null && document.baseURL != null && UtilBase.hasFragment(url)) {
            if (UtilBase.stripFragment(url).equals(UtilBase.stripFragment(document.baseURL))) {
                if (scrollToFragment(url)) {
                    return;
                }
            }
        }
        // A fragment on the same page that cannot be found still falls through to a full load.
        taskQueue.execute(new ParsingTask(url, createhistory));
    }

    /**
     * Reads the whole resource through HtmlParser.openReader, escapes it, wraps it in a pre
     * element and queues it as a reader load. ENTIRE_PAGE_LOADED is fired as soon as the page is
     * queued, so listeners can get it before the queued parse has run.
     */
    public void loadTextFile(URL url) throws IOException {
        StringBuffer stringbuffer = new StringBuffer();
        URLConnection urlconnection = url.openConnection();
        String charSet = getCharacterEncoding();
        Reader reader = HtmlParser.openReader(urlconnection);
        int i;
        while ((i = reader.read()) > 0) {
            stringbuffer.append((char) i);
        }
        String s = stringbuffer.toString();
        // The ampersand is replaced first so the entities made for < and > are not escaped again:
        // "a<b & c" becomes "a&lt;b &amp; c".
        s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        s = "<html><body><pre>" + s + "</pre></body></html>";
        loadPage(new StringReader(s), url);
        fireStatusWithData(HTMLPaneStatus.ENTIRE_PAGE_LOADED, this);
    }

    /**
     * View node covering the given text offset, or null when no page is laid out.
     */
    public ViewNode modelToView(int i) {
        ViewNode box = null;
        if (rootBox != null) {
            box = rootBox.findAtOffset(i);
        }
        return box;
    }

    public void mouseDragged(MouseEvent mouseevent) {
    }

    public void mouseEnteredLink(LinkEvent event) {
        Enumeration enumeration = linkListeners.elements();
        while (enumeration.hasMoreElements()) {
            LinkListener linkListener = (LinkListener) enumeration.nextElement();
            linkListener.mouseEnteredLink(event);
        }
    }

    public void mouseExitedLink(LinkEvent event) {
        Enumeration enumeration = linkListeners.elements();
        while (enumeration.hasMoreElements()) {
            LinkListener linkListener = (LinkListener) enumeration.nextElement();
            linkListener.mouseExitedLink(event);
        }
    }

    /**
     * An event whose source is a child component has coordinates relative to that child; shifting
     * them by the child's position gives pane coordinates before the pane's own motion handling
     * runs.
     */
    public void mouseMoved(MouseEvent mouseevent) {
        Object obj = mouseevent.getSource();
        if (obj instanceof Component) {
            Component component = (Component) obj;
            mouseevent.translatePoint(component.getBounds().x, component.getBounds().y);
            processMouseMotionEvent(mouseevent);
        }
    }

    /**
     * Switches pagination on with the given page height, lays out at the given width and counts
     * the pages needed to reach the content's bottom. Pages are pageHeight tall with a lineHeight
     * gap between them. Pagination stays on until removePagination or getPageImage turns it off;
     * returns 1 when no page is laid out.
     */
    public int paginate(int width, int cHeight) {
        int nPages = 1;
        if (rootBox != null) {
            pagination.reset();
            pagination.enabled = true;
            pagination.pageHeight = cHeight;

            overlayBoxes.removeAllElements();
            rootBox.invalidateCache();
            Rectangle bounds = rootBox.layout(0, 0, width, pagination);
            // bottom of the current page, and top of the next page after the gap
            int height = pagination.pageHeight;
            int next = height + pagination.lineHeight;
            // With pageHeight 1000, lineHeight 20 and a content bottom at 2500, the page bottoms
            // are 1000, 2020 and 3040, giving 3 pages.
            while (height < bounds.y + bounds.height) {
                nPages++;
                height = next + pagination.pageHeight;
                next = height + pagination.lineHeight;
            }
            repaint();
        }
        return nPages;
    }

    public void paint(Graphics g) {
        paintInternal(g);
    }

    /**
     * Holds the tree lock, which forceLayout, getPreferredSize and the view-tree release also
     * take, so painting does not interleave with those. The whole pane is filled with the
     * background, then the root and the overlays are painted, then super.paint draws lightweight
     * child components on top.
     */
    public void paintInternal(Graphics g) {
        synchronized (getTreeLock()) {
            Dimension dim = getSize();
            g.setColor(getBackground());
            g.fillRect(0, 0, dim.width, dim.height);
            if (rootBox != null) {
                Rectangle clip = g.getClipRect();
                g.setClip(clip);
                rootBox.paint(g, clip);

                // overlay boxes are painted over the root box
                for (int i = overlayBoxes.size() - 1; i >= 0; i--) {
                    ViewNode box = (ViewNode) overlayBoxes.elementAt(i);
                    Rectangle rect = box.getBounds();
                    if (rect != null) {
                        box.paint(g, rect);
                    }
                }
                super.paint(g);
            }
        }
    }

    public void printViewTree() {
    }

    /**
     * Ignored while a page loads. A press clears any selection and active link, marks a link under
     * the cursor as active, and starts a text selection on a text node (tag 9). A left-button
     * release finishes a selection if one was made. Otherwise it resolves the link under the
     * cursor and, unless a listener vetoes, loads it in the target frame or in this pane.
     */
    public void processMouseEvent(MouseEvent event) {
        if (this.loading) return;
        super.processMouseEvent(event);
        int x = event.getX();
        int y = event.getY();
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
            if (document != null) {
                // -1 at both ends means no selection.
                document.selectionStart = -1;
                document.selectionEnd   = -1;
            }

            clearHoverLink();
            LinkChecker l = linkAt(x, y);
            ElementList clickedNode = null;
            if (l != null && l.node != null) {
                resolveImageMap(event, l);
                if (l.hasLink()) {
                    // show the clicked link as active
                    if (l.node != null) {
                        // findGroup can return null, and then nothing is highlighted.
                        if ((clickedNode = document.findGroup(l.node.element)) != null) {
                            this.activeSelection = clickedNode;
                            clickedNode.setSelected(true);
                        }
                    }
                }
                //select text
                if (l.node != null && l.node.element != null  && l.node.element.isTag(9)) {
                    TextView textbox = (TextView) l.node;
                    document.selectionStart  = textbox.offsetAtX(x);
                }
            }
            repaint();
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            // Only left-button releases finish selections or follow links; other releases fall
            // through without a repaint.
            if ((event.getModifiers() & event.BUTTON1_MASK) > 0) {
                clearHoverLink();
                LinkChecker l = linkAt(x, y);
                LinkEvent linkevent;
                if (l != null) {
                    if (l.node != null && l.node.element != null  && l.node.element.isTag(9)) {
                        TextView textbox = (TextView) l.node;

                        // draw selection box on this text element
                        document.selectionEnd  = textbox.offsetAtX(x);
                        // A release at the press offset means no selection, so both ends become -1.
                        // Otherwise the end is made inclusive: a press at 5 and a release at 9
                        // give the range 5..8.
                        if (document.selectionEnd == document.selectionStart) {
                            document.selectionStart = -1;
                            document.selectionEnd = -1;
                        } else if (document.selectionEnd > document.selectionStart) {
                            document.selectionEnd -= 1;
                        }

                        // exchange start and end if start is bigger.
                        if (document.selectionStart > document.selectionEnd) {
                            int temp   = document.selectionEnd;
                            document.selectionEnd = document.selectionStart;
                            document.selectionStart   = temp;
                        }
                        // A real selection ends handling here, so dragging across a link's text
                        // does not also follow the link.
                        if (document.hasSelection()) {
                            repaint();
                            return;
                        }
                    }

                    // Must run before hasLink, because a map area can replace the URL and a
                    // server-side map appends the click point to it.
                    resolveImageMap(event, l);

                    if (l.hasLink()) {
                        linkevent = createLinkEvent(l);
                        // Any link listener returning false stops navigation.
                        boolean followLink = fireLinkClicked(linkevent);
                        if (followLink) {
                            URL url = UtilBase.getURL(linkevent.getLink());
                            if (url != null) {
                                boolean ownwindow = true;
                                // A named target is looked up only when frames are enabled; if no
                                // pane has that name, the link opens in this pane.
                                if (l.name != null && props.framesEnabled) {
                                    HTMLPane htmlpane = findFrame(l.name);
                                    if (htmlpane != null) {
                                        ownwindow = false;
                                        htmlpane.loadPage(url);
                                        htmlpane.repaint();
                                        return;
                                    }
                                }
                                if (ownwindow) {
                                    loadPage(url);
                                }
                            }
                        }
                    }
                }
                repaint();
            }
        }
    }

    /**
     * Ignored while a page loads. A left-button drag over a text node (tag 9) sets the selection
     * start if there is none, and otherwise moves the selection end. Other motion resolves any
     * image map, sets the hand, text or default cursor, and sends hover events: mouseEnteredLink
     * on every move over a link, mouseExitedLink once the cursor leaves the last hovered link.
     * hoveredLink is updated even when nothing is hit.
     */
    protected void processMouseMotionEvent(MouseEvent event) {
        if (this.loading) return;
        super.processMouseMotionEvent(event);
        LinkChecker l;
        if ((l = linkAt(event.getX(), event.getY())) != null && l.node != null) {
            // select text while dragging with the first button
            boolean contextClick = false;
            if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
                if ((event.getModifiers() & event.BUTTON1_MASK) > 0) {
                    contextClick = true;
                }
            }
            if (contextClick && document != null && l.node.element.isTag(9)) {
                int x = event.getX();
                int y = event.getY();
                TextView textbox = (TextView) l.node;

                // draw selection box on this text element
                if (document.selectionStart == -1) {
                    document.selectionStart = textbox.offsetAtX(x);
                } else {
                    document.selectionEnd = textbox.offsetAtX(x);
                }
                if (document.hasSelection()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    repaint();
                }
                return;
            }
            resolveImageMap(event, l);
            if (l.hasLink()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                fireLinkHover(l, true);
            } else {
                if (hoveredLink  != null && hoveredLink.hasLink()) {
                    fireLinkHover(hoveredLink, false);
                }
                if (l.node instanceof TextView) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                } else {
                    setCursor(Cursor.getDefaultCursor());
                }
            }
            // Created on first need; its text is always set below before it is shown.
            if (tooltip == null) {
                tooltip = new StatusTip("Kim", this);
            }
            StatusTip linktooltip = tooltip;
            // Hidden on every move and shown again only when the node under the cursor has a
            // non-blank type name and tooltips are on.
            linktooltip.hide();
            String s = null;
            if (props.toolTips && (s = l.node.getTypeName()) != null && !UtilBase.isBlank(s)) {
                Point point = getLocationOnScreen();
                linktooltip.text = s;
                // Screen position of the pane plus the event point, offset 15 pixels right and
                // down from the cursor.
                linktooltip.setLocation(point.x + event.getX() + 15, point.y + event.getY() + 15);
                linktooltip.show();
            }
        }
        hoveredLink  = l;
    }

    /**
     * Reloads the base URL with a history entry; when that URL carries a fragment, loadPage's
     * same-page rule only scrolls to it.
     */
    public void reload() {
        if (document != null && document.baseURL != null) {
            loadPage(document.baseURL);
        }
    }

    public void removeHTMLPaneStatusListener(HTMLPaneStatusListener htmlpanestatuslistener) {
        statusListeners.removeElement(htmlpanestatuslistener);
    }

    public void removeLinkListener(LinkListener linklistener) {
        linkListeners.removeElement(linklistener);
    }

    /**
     * Switches pagination off and forces a normal full-width layout.
     */
    public void removePagination() {
        pagination.enabled = false;
        forceLayout();
    }

    public void setAlwaysSizableFrames(boolean flag) {
        props.alwaysSizableFrames = flag;
    }

    public void setCharacterEncoding(String s) {
        props.characterEncoding = s;
    }

    /**
     * A null font is ignored and the previous default kept.
     */
    public void setDefaultFont(Font font) {
        if (font != null) {
            props.defaultFont = font;
        }
    }

    public void setErrorHTML(URL url) {
        props.errorHTML = url;
    }

    public void setLoadApplets(boolean flag) {
        props.loadApplets = flag;
    }

    public void setLoadImages(boolean flag) {
        props.loadImages = flag;
    }

    public void setProgressiveImageDisplay(boolean flag) {
        props.progressiveDisplay = flag;
    }

    public void setRenderWhileParsing(boolean flag) {
        props.renderWhileParsing = flag;
    }

    /**
     * With a page laid out, relays out only when the requested width differs from the root's
     * width, then takes the root's size and ignores the requested height. Requesting 800 by 100
     * for content 2000 tall gives 800 by 2000.
     */
    public void setSize(Dimension dim) {
        synchronized (getTreeLock()) {
            if (rootBox != null) {
                int cHeight = getViewportHeight();

                if (dim.width != rootBox.getBounds().width) {
                    layoutForWidth(dim.width, false);
                }
                super.setSize(rootBox.getBounds().width, rootBox.getBounds().height);
            } else {
                super.setSize(dim);
            }
        }
    }

    public void setToolTips(boolean flag) {
        props.toolTips = flag;
    }

    public void setZoom(double d) {
        props.zoom = d;
    }

    /**
     * Beeps, then loads either a built-in page showing the exception text (with no base URL, so no
     * history entry) or the configured error page URL with a history entry.
     */
    protected final void showErrorPage(Exception exception) {
        Toolkit.getDefaultToolkit().beep();
        if (props.errorHTML == null) {
            String s = "<html><body bgcolor=blue text=white><font color=yellow face=Arial><h1>Page Not Loaded</h1></font><br>The page could not be loaded. The ing are possible reasons:<br><br>" + "<ul> <li> The server is down. </li> <li> The URL specified is incorrect. </li> <li> The page contains HTML that is incorrect or no" + "t supported by the WebWindow. </li></ul><br>Please check the e" + "xception message below for details.<br>" + "<hr><br>" + "<font color=yellow face=Arial><h1>Exception Error</h1></font>" + exception.toString() + "</body></html>";
            loadPage(new StringReader(s), null);
        } else {
            loadPage(props.errorHTML);
        }
    }

    public void stop() {
        // Interrupting the workers makes LayoutTask's waits end early; it still reports
        // ENTIRE_PAGE_LOADED.
        taskQueue.interruptWorkers();
    }

    // Loads the page on the calling thread.
    public synchronized void syncLoadPage(URL url) throws IOException {
        syncLoadPage(url, true);
    }

    /**
     * Synchronized on the pane, so synchronous loads from different threads run one at a time;
     * with a reader no history entry is added.
     */
    public synchronized void syncLoadPage(Reader reader, URL url) throws IOException {
        ParsingTask task = new ParsingTask(reader, url);
        task.execute();
    }

    /**
     * ParsingTask also calls this form to follow a document that names a different URL, passing
     * its own history flag through.
     */
    public synchronized void syncLoadPage(URL url, boolean createhistory) throws IOException {
        ParsingTask task = new ParsingTask(url, createhistory);
        task.execute();
    }

    /**
     * Each repaint override first sends REPAINT_EVENT to the status listeners, ignoring their
     * answers, then asks AWT to repaint.
     */
    public void repaint() {
        fireStatus(false, new HTMLPaneStatusEvent(this, HTMLPaneStatus.REPAINT_EVENT));
        super.repaint();
    }

    public void repaint(int i, int j, int k, int l) {
        fireStatus(false, new HTMLPaneStatusEvent(this, HTMLPaneStatus.REPAINT_EVENT));
        super.repaint(i, j, k, l);
    }

    public void repaint(long l, int i, int j, int k, int i1) {
        fireStatus(false, new HTMLPaneStatusEvent(this, HTMLPaneStatus.REPAINT_EVENT));
        super.repaint(l, i, j, k, i1);
    }

    public void repaint(long l) {
        fireStatus(false, new HTMLPaneStatusEvent(this, HTMLPaneStatus.REPAINT_EVENT));
        super.repaint(l);
    }

    /**
     * Opens viewtree.log in the working directory on first use. A positive i indents before
     * printing and a negative i after, so opening and closing lines line up: toLog("a", 2) prints
     * at indent 2, toLog("b", 0) at 2, and toLog("c", -2) at 2, leaving the indent at 0.
     * PrintWriter is built without auto-flush, so output may only appear when closeLog closes the
     * file.
     */
    public static void toLog(String s, int i) {
        if (logWriter == null) {
            try {
                String s1 = System.getProperty("user.dir");
                FileOutputStream fileoutputstream = new FileOutputStream(s1 + "\\viewtree.log");
                logWriter = new PrintWriter(fileoutputstream);
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
        if (i > 0) {
            logIndent += i;
        }
        String s2 = "";
        for (int j = 0; j < logIndent; j++) {
            s2 = s2 + " ";
        }

        logWriter.println(s2 + s);
        if (i < 0) {
            logIndent += i;
        }
    }

    /**
     * Releases the view tree and waits for it, while keeping the current document.
     */
    public void unLoadPage() {
        runOnEventThread(true);
    }

    // Releases the current view tree on the event dispatch thread.
    private void runOnEventThread(boolean waitForComplete) {
        try {
            Runnable unload = new Runnable() {

                public final void run() {
                    // Takes the same tree lock as painting and layout, so the tree is not released
                    // while another thread paints or lays it out.
                    synchronized (HTMLPane.this.getTreeLock()) {
                        hideTooltip();

                        if (rootBox != null) {
                            // The loader closes the node before the tree releases its own
                            // resources.
                            documentLoader.closeNode(rootBox);
                            rootBox.release();
                            rootBox = null;
                        }
                        // Resetting the remembered size makes the next getPreferredSize lay out
                        // the next page.
                        lastWidth = -1;
                        lastHeight = -1;
                        // Removes child components such as frame containers added for the page.
                        HTMLPane.this.removeAll();
                        // Without frames, the enclosing WebWindow's scrollbars are switched off
                        // while the pane is empty.
                        if (!props.framesEnabled) {
                            getWebWindow().setScrollingPolicy(ScrollPane.HORIZONTAL_NEVER_SHOWING, ScrollPane.VERTICAL_NEVER_SHOWING);
                        }
                    }
                }
            };
            // A false argument queues the release and returns at once. dispose and unLoadPage wait for it.
            // When already on the event thread it runs directly, because EventQueue.invokeAndWait
            // throws an Error if called from the dispatch thread.
            if (!waitForComplete) {
                EventQueue.invokeLater(unload);
            } else if (EventQueue.isDispatchThread()) {
                unload.run();
            } else {
                EventQueue.invokeAndWait(unload);
            }
        } catch (InterruptedException ex) {
            // Interruption or a failure inside the release is only printed; callers go on as if it
            // finished.
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

    // ----- public methods of superclass ------- //
    public void update(Graphics g) {
        // Calls paint directly instead of the default update, which clears the background first;
        // paintInternal fills the background itself.
        paint(g);
    }

    public void doLayout() {
        super.doLayout();
    }

    //------ helper inner classes --------//
    final class StatusTip extends Window {

        /**
         * Text drawn by paint; the window is sized to fit it with 2 pixels of padding on each
         * side.
         */
        String text;

        /**
         * getGraphics returns null for a window that is not displayable; show calls pack first,
         * which makes the window displayable before this runs.
         */
        public final Dimension getPreferredSize() {
            Graphics g = getGraphics();
            FontMetrics fontmetrics = g.getFontMetrics();
            return new Dimension(fontmetrics.stringWidth(text) + 4, fontmetrics.getHeight() + 4);
        }

        public final void paint(Graphics g) {
            Dimension dimension = getSize();
            FontMetrics fontmetrics = g.getFontMetrics();
            // The border is drawn one pixel inside the bounds so its right and bottom edges stay
            // visible.
            g.drawRect(0, 0, dimension.width - 1, dimension.height - 1);
            if (text.length() > 0) {
                // The baseline sits at ascent plus 2, so the text starts 2 pixels inside the
                // border.
                g.drawString(text, 2, fontmetrics.getAscent() + 2);
            }
        }

        public final void show() {
            // Packing on every show resizes the window to the current text.
            pack();
            super.show();
        }

        StatusTip(String s, Component component) {
            // The tip is owned by the top-level window that contains the component.
            super(WebWindowUtil.getTopWindow(component));
            text = s;
            setForeground(SystemColor.textText);
            setBackground(Color.yellow);
        }
    }

    /**
     * Each status has a fixed numeric code from getValue. The codes are not contiguous and their
     * order differs from the declaration order (SHOULD_LOAD_URL is 7 but is declared before
     * LOADING_COMPLETE at 6), so compare codes through getValue, not ordinal.
     */
    public enum HTMLPaneStatus {

        URL_RECEIVED(0),
        LOADING_BEGIN(1),
        RESOURCE_LOADING_BEGIN(4),
        RESOURCE_LOADING_COMPLETE(5),
        SHOULD_LOAD_URL(7),
        LOADING_COMPLETE(6),
        APPLET_LOADING_STARTED(8),
        LOADING_ERROR(10),
        FORM_GET_SUBMITTED(11),
        FORM_POST_SUBMITTED(12),
        APPLET_STARTED(13),
        ENTIRE_PAGE_LOADED(20),
        REPAINT_EVENT(25),
        INTERRUPTED(28),
        RESOURCE_LOADING_ERROR(29);

        private final int value;

        HTMLPaneStatus(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    /*
     * Runs after a page is parsed: waits for the layout and the images, then lays out
     * and repaints the pane and reports the whole page as loaded.
     */
    final class LayoutTask implements Runnable {

        /**
         * Both fields refer to the enclosing pane.
         */
        private HTMLPane pane;
        private final HTMLPane owner;

        /**
         * With a view tree, waits for its layout and then up to 120000 ms for the images the media
         * tracker holds. If the image wait is interrupted, it still lays out and repaints. If the
         * layout wait is interrupted, that step is skipped. ENTIRE_PAGE_LOADED is sent in every
         * case, even without a tree.
         */
        public final void run() {
            if (rootBox != null) {
                try {
                    rootBox.waitForLayout();
                    try {
                        this.pane.mediaTracker.waitForAll(120000);
                    } catch (InterruptedException ex) {
                    }
                    this.owner.forceLayout();
                    this.owner.repaint();
                } catch (InterruptedException i) {
                }
            }
            this.owner.fireStatusWithData(HTMLPaneStatus.ENTIRE_PAGE_LOADED, this);
        }

        LayoutTask() {
            this.pane = HTMLPane.this;
            owner = HTMLPane.this;
        }
    }

    /*
     * The parsing and downloading page thread wrapped for sequential task execution.
     */
    public final class ParsingTask implements Runnable {

        /**
         * The pane this task loads into.
         */
        private final HTMLPane owner;
        private URL url;
        private Reader reader;
        /**
         * Set only by the URL constructor; when true, the loaded page's base URL is pushed onto
         * history.
         */
        private boolean reload;

        /**
         * Marks the pane as loading, shows the wait cursor and scrolls to the top, then parses the
         * reader or fetches the URL with the pane's character encoding, taking the loader's
         * context as the document. A document that names a different URL is loaded in its place,
         * synchronously on this thread. Otherwise the page is laid out, scrolled to its fragment,
         * recorded in history, and the LayoutTask is queued. Any exception sends LOADING_ERROR and
         * loads the error page. The finally block always restores the cursor, clears loading and
         * repaints.
         */
        public final void execute() {
            try {
                long time = System.currentTimeMillis();
                this.owner.loading = true;
                this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                this.owner.getWebWindow().scrollTo(0, 0);

                if (this.reader != null) {
                    this.owner.documentLoader.load(this.reader, this.url);
                } else {
                    this.owner.documentLoader.fetch(this.url, this.owner.getCharacterEncoding());
                }
                this.owner.document = this.owner.documentLoader.context;

                if (this.owner.document != null) {
                    if (this.owner.document.documentURL != null && !this.owner.document.documentURL.equals(this.owner.document.baseURL)) {
                        // the document refers to another URL; load that one instead
                        this.owner.syncLoadPage(this.owner.document.documentURL, this.reload);
                        return;
                    } else {
                        this.owner.forceLayout();
                    }

                    // scroll to the fragment position, or to the top if there is none.
                    if (!this.owner.scrollToFragment(this.owner.document.baseURL)) {
                        this.owner.getWebWindow().scrollTo(0, 0);
                    }

                    // push current url to history
                    if (reload) {
                        History history = this.owner.history;
                        URL pageURL = this.owner.document.baseURL;
                        if (history.index == history.entries.size() - 1) {
                            history.entries.addElement(pageURL);
                            history.index = history.entries.size() - 1;
                        } else {
                            history.index++;
                            history.entries.insertElementAt(pageURL, history.index);
                            // drop the forward entries
                            for (int i = history.entries.size() - 1; i > history.index; i--) {
                                history.entries.removeElementAt(i);
                            }
                        }
                    }

                    // Queued instead of run here, so it starts after this task; the queue runs its
                    // tasks in sequence.
                    this.owner.taskQueue.execute(this.owner.layoutTask);
                    this.owner.fireStatusWithData(HTMLPaneStatus.LOADING_COMPLETE, this.owner.document.baseURL);
                }
            } catch (IOException ioexception) {
                // Listeners get the error text first, then the error page is queued as a new load.
                this.owner.fireStatusWithData(HTMLPaneStatus.LOADING_ERROR, ioexception + ": " + ioexception.getMessage());
                this.owner.showErrorPage(ioexception);
            } catch (Exception e) {
                this.owner.fireStatusWithData(HTMLPaneStatus.LOADING_ERROR, e + ": " + e.getMessage());
                this.owner.showErrorPage(e);
                e.printStackTrace();
            } finally {
                this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                this.owner.loading = false;
                this.owner.repaint();
            }
        }

        /**
         * Lets the task run on the task queue; syncLoadPage calls execute directly instead.
         */
        public final void run() {
            execute();
        }

        /**
         * Leaves reload false, so pages loaded from a reader never enter history.
         */
        public ParsingTask(Reader reader, URL url) {
            this.owner = HTMLPane.this;
            this.reader = reader;
            this.url = url;
        }

        public ParsingTask(URL url, boolean reload) {
            this.owner = HTMLPane.this;
            this.url = url;
            this.reload = reload;
        }

        public final String toString() {
            return "ParsingTask:" + this.url;
        }
    }

    // Stores the http.agent value of the given properties.
    public static String initHttpAgent(Properties properties) {
        // Once the map exists, getProperties no longer builds its default agent string. A missing
        // http.agent property stores null under the key.
        if (httpProperties == null) {
            httpProperties = new HashMap();
        }
        String httpAgentID = (String) properties.get("http.agent");
        httpProperties.put("http.agent", httpAgentID);
        return httpAgentID;
    }

    public static Map getProperties() {
        // Built once: the agent string joins the http.agent system property (default "mozilla"),
        // the architecture, the default locale's language in brackets, and the OS name and
        // version.
        if (httpProperties == null) {
            String agentClient = "";
            httpProperties = new HashMap();
            agentClient = System.getProperty("http.agent", "mozilla");
            agentClient += System.getProperty("os.arch", "") + " [" + Locale.getDefault().getLanguage() + "] ";
            agentClient += System.getProperty("os.name", "") + " " + System.getProperty("os.version", "") + "; SampleViewer;";

            // create a 'user-agent'-like identification of our web viewer
            httpProperties.put("http.agent", agentClient);
        }
        return httpProperties;
    }

    final ImageCache getImageCache() {
        // The instance field is used when set. Otherwise the shared soft-referenced cache is
        // reused if the collector has not cleared it, or a new cache is made and becomes the
        // shared one.
        if (imageCache == null) {
            // imageCache is soft cached across components
            ImageCache cache = (ImageCache) imageCacheRef.get();
            if (cache != null) {
                imageCache = cache;
            } else {
                imageCache = new ImageCache();
                imageCacheRef = new SoftReference(imageCache);
            }
        }
        return imageCache;
    }

    final void hideTooltip() {
        // Hides the tip and disposes its native window; clearing the field makes the next motion
        // event create a new one.
        if (tooltip != null) {
            tooltip.hide();
            tooltip.dispose();
        }
        tooltip = null;
    }
}
