package horst.webwindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Model representing a set of frames displayed simultaneously in the same
 * window.  Each frame is shown in its own WebWindow; nested framesets are
 * added through their own FrameContainer.
 */

public final class FrameSetElement extends ElementView
{
    /**
     * A parent frameset adds this container as one of its own frames.
     */
    private FrameContainer container;
    private Component frames[];
    private LayoutSettings frameConstraints[];
    private int index = 0;
    private int frameCount;

    public FrameSetElement(Element element, ViewNode parent, PageContext context, ViewFactory factory, HTMLPane pane)
    {
        super(element, parent, context, factory, pane);

        Vector v = new Vector();
        container = new FrameContainer();
        v = new Vector();
    }

    /**
     * Overridden to remove and dispose of each of the frames embedded in the
     * FrameContainer.
     */

    @Override
    protected final void release()
    {
        container.removeFrames();
        frames = null;
        frameConstraints = null;

        WebWindow window;
        // The enclosing window, whose bars this frameset turned off, scrolls again for the next page.
        if (frameCount > 0 && (window = pane.getWebWindow()) != null)
            window.setScrollingPolicy(2, 2);
    }

    /**
     * Tell parent our preferred size, or at least the size we think the WebWindows
     * contained are comfortable with being.
     */

    @Override
    protected final int getPreferredSize(int axis)
    {
        return getSize(axis);
    }

    /**
     * Return the amount of space we have to paint in, which is basically the size of
     * the viewport into the document.
     */

    @Override
    protected final int getSize(int axis)
    {
        Dimension dim = pane.getViewportSize();
        // Axis 1 gives the width; any other axis gives the height.
        return (axis == 1 ? dim.width : dim.height);
    }

    /**
     * Apply stylesheets to child nodes.
     */

    @Override
    protected final void applyStyle()
    {
        // First apply all styles to the nested framesets (tag 35).

        ViewNode view, parent;
        Element element;

        // Nested framesets are set up first, so their containers are already filled when they are
        // added below as frames.
        for (int i = 0; i < children.length; i++)
        {
            view = children[i];
            element = view.element;

            if (element.tagId == 35)
                children[i].applyStyle();
        }

        // Set up each viewport (frame tag 36) to handle pages.

        frameCount = 0;
        Vector v = new Vector();

        for (int i = 0; i < children.length; i++)
        {
            view = children[i];
            parent = view;
            element = view.element;

            if (element.tagId == 36)
            {
                frameCount++;
                HTMLPane cur = pane;
                // Each frame gets its own WebWindow, whose link events go to this pane.
                WebWindow window = new WebWindow(cur.props.showPopupMenu);
                window.getHTMLPane().addLinkListener(cur);
                HTMLPane pane = window.getHTMLPane();
                pane.props.isFrame = true;

                String scroll = (String) element.getAttribute("scrolling");
                if (scroll != null && scroll.equalsIgnoreCase("no"))
                    window.setScrollingPolicy(1, 1);

                // A frame without a name gets an empty name rather than null.
                String name = (String) view.getAttribute("name");
                if (name != null)
                    pane.props.name = name;
                else
                    pane.props.name = "";

                String s = (String) view.getAttribute("src");
                URL url = UtilBase.getURL(view.content.baseURL, s);

                // A src that does not resolve leaves the frame empty, but it still takes its slot
                // in the layout.
                if (url != null)
                    window.getHTMLPane().loadPage(url);

                v.addElement(window);
            }

            else if (element.tagId == 35)
            {
                v.addElement(((FrameSetElement) parent).container);
            }
        }

        // frames keeps document order; resetState pairs frames[i] with frameConstraints[i].
        frames = new Component[v.size()];
        v.copyInto(frames);

        // Build the frame layout from the cols and rows attributes.

        resetState();
        initialized = true;
    }

    /**
     * Make container for all frames in this container be full width of space
     * available to view and height the height of the frames in this frameset.
     */

    @Override
    protected final Rectangle layout(int x, int y, int width, FloatManager parentContext)
    {
        Dimension dim = pane.getViewportSize();
        // The height is always the viewport height, whatever the frames contain.
        bounds.setBounds(x, y, width, dim.height);
        container.setBounds(bounds);
        return bounds;
    }

    /**
     * Revalidate and paint child frames.
     */

    @Override
    public final void paint(Graphics g, Rectangle clip)
    {
        WebWindowUtil.invalidAndValidate(container);
    }

    /**
     * "25%" gives percent 0.25, "2*" relative weight 2, "*" weight 1, anything else a fixed size
     * in pixels; a null list leaves frameConstraints as it was.
     */
    private void parseSizes(String list)
    {
        if (list == null)
            return;

        StringTokenizer st = new StringTokenizer(list, ",");
        // resetState reads one entry per frame; frames beyond the end of the list get default
        // settings.
        int tokens = st.countTokens();
        frameConstraints = new LayoutSettings[tokens];;

        if (tokens > 0)
        {
            int i = 0;
            while (st.hasMoreTokens())
            {
                String token = st.nextToken().trim();
                Integer value = null;
                frameConstraints[i] = new LayoutSettings();

                // Percent is tried first, so a token like "50%" never reaches parseRelative.
                if ((value = UtilBase.parsePercentInteger(token, '%')) != null)
                {
                    frameConstraints[i].width = 1;
                    frameConstraints[i].zoom = value.intValue() / 100.0f;
                }

                else if ((value = parseRelative(token)) != null)
                {
                    frameConstraints[i].width = 2;
                    frameConstraints[i].flags = value.intValue();
                }

                else if ((value = UtilBase.getInteger(token)) != null)
                {
                    frameConstraints[i].width = 0;
                    frameConstraints[i].height = value.intValue();
                }

                else
                {
                    // an unreadable size is taken as "*", as parseRelative takes "x*"
                    frameConstraints[i].width = 2;
                    frameConstraints[i].flags = 1;
                }

                i++;
            }
        }
    }

    /**
     * Returns null when there is no '*'; "3*" gives 3, and "*" or a non-number before it gives 1.
     */
    private static Integer parseRelative(String s)
    {
        Integer value = null;
        int i = 0;

        if ((i = s.indexOf((int)'*')) != -1)
        {
            try
            {
                s = s.substring(0, i).trim();
                value = new Integer(s);
            }

            catch (NumberFormatException ex)
            {
                return new Integer(1);
            }
        }

        return value;
    }

    private void resetState()
    {
        FrameSetLayout layout = new FrameSetLayout();

        // frameborder "0" or "no" drops the splitter bars and makes the layout borderless, unless
        // framesDisabled is set.
        boolean border = true;
        String frameBorder = (String) getAttribute((Object) "frameborder");

        if (!pane.props.alwaysSizableFrames && frameBorder != null && (frameBorder.equalsIgnoreCase("0") ||
            frameBorder.equalsIgnoreCase("no")))
        {
            layout.setBorderless(true);
            border = false;
        }

        pane.add(container);

        // If there are problems reading <frameset> attributes, at least load the first
        // frame to give some semblance of content (in the event it contains it).

        container.setBackground(Color.white);
        String cols = (String) getAttribute((Object) "cols");
        String rows = (String) getAttribute((Object) "rows");
        String sizes = null;

        // When both attributes are present, only one axis is used.
        if (cols != null && rows != null)
        {
            // Use the dimension that isn't just a wildcard, or else the one with
            // more entries.

            if (cols.trim().equalsIgnoreCase("*"))
            {
                layout.setOrientation(1);  // size based on rows
                sizes = rows;
            }

            else if (rows.trim().equalsIgnoreCase("*"))
            {
                layout.setOrientation(0);
                sizes = cols;
            }

            else
            {
                // cols "50%,50%" with rows "1*,2*,3*" uses rows with 3 entries; a tie goes to
                // cols.
                StringTokenizer st = new StringTokenizer(cols, ",");
                int ncols = st.countTokens();
                st = new StringTokenizer(rows, ",");
                int nrows = st.countTokens();

                if (nrows > ncols)
                {
                    sizes = rows;
                    layout.setOrientation(1);
                }

                else
                {
                    sizes = cols;
                    layout.setOrientation(0);
                }
            }

        }

        else if (cols != null)
        {
            sizes = cols;
            layout.setOrientation(0);
        }

        else if (rows != null)
        {
            sizes = rows;
            layout.setOrientation(1);
        }

        if (sizes != null)
            parseSizes(sizes);
        else
        {
            layout.setOrientation(0);
            frameConstraints = new LayoutSettings[frames.length];

            for (int i = 0; i < frames.length; i++)
            {
                frameConstraints[i] = new LayoutSettings();
                if (i == 0)
                    frameConstraints[i].zoom = 1.0f;
                else
                    frameConstraints[i].zoom = 0.0f;
            }
        }

        container.setLayout(layout);

        for (int i = 0; i < frames.length; i++)
        {
            layout.setConstraint(frames[i], i < frameConstraints.length ? frameConstraints[i] : new LayoutSettings());
            container.add(frames[i]);

            // n frames get n-1 bars placed between them, giving the frame, bar, frame order that
            // layoutSimple relies on.
            if (border && i != frames.length - 1 && frames.length > 1)
            {
                SplitterBar bar = new SplitterBar(0);
                bar.enabled = true;

                if (bar.enabled)
                    bar.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                else
                    bar.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                container.add(bar);
            }
        }

        WebWindow window;
        // The enclosing window's scrolling policy changes only when this frameset holds at least
        // one frame tag.
        if (frameCount > 0)
        {
            if ((window = pane.getWebWindow()) != null)
                window.setScrollingPolicy(1, 1);
        }
    }
}
