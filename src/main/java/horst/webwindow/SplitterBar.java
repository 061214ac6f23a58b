/*
 * A thin raised strip placed between frames that lets the user drag a new boundary. While the
 * mouse is dragged, processMouseMotionEvent opens an outline window on the first drag event and
 * moves it along the bar's axis in screen coordinates, held between the neighbouring bars and the
 * parent's edges. On release, mouseReleased applies the same limits, moves the bar itself,
 * disposes the outline and revalidates the parent, so a FrameContainer laid out by FrameSetLayout
 * refits its frames around the new position. FrameSetLayout sets orientation and reads thickness.
 */
package horst.webwindow;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Implements a dragbar component suitable for dividing two AWT or Swing
 * components.
 */

public final class SplitterBar extends Component implements MouseListener
{
    /**
     * 0 for a bar between side-by-side frames, moving left and right; 1 for one between stacked
     * frames, moving up and down.
     */
    int orientation = 0;
    /**
     * Outline shown during a drag; non-null means a drag is under way. Disposed on release or by
     * FrameContainer.removeFrames.
     */
    Window dragWindow;
    /**
     * When false, the mouse handlers return before doing anything.
     */
    boolean enabled = true;
    /**
     * Extent along the layout axis in pixels, which FrameSetLayout subtracts from the space given
     * to frames.
     */
    int thickness = 3;

    public SplitterBar(int _orientation)
    {
        orientation = _orientation;

        setBackground(SystemColor.control);
        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        // Motion events must be enabled for processMouseMotionEvent to see drags; enter and
        // release reach this object through the listener.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        addMouseListener(this);
    }

    public final void mouseClicked(MouseEvent me)
    {
    }

    public final void mouseEntered(MouseEvent me)
    {
        if (!enabled)
            return;

        // The cursor shows the direction the bar can move.
        if (orientation == 0)
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        else
            setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    }

    public final void mouseExited(MouseEvent me)
    {
    }

    public final void mousePressed(MouseEvent me)
    {
    }


    public final void mouseReleased(MouseEvent me)
    {
        if (!enabled)
            return;

        // Only a drag that opened the outline window makes a release move the bar; a plain click
        // does nothing.
        if (dragWindow != null)
        {
            SplitterBar previous = null;
            SplitterBar next = null;
            Rectangle bounds = getBounds();
            Container container = getParent();
            Dimension pdim = container.getSize();
            Insets inset = container.getInsets();
            Point lp = container.getLocationOnScreen();

            // Don't move mouse past any sister splitter bars into their territory
            // (as we're now going to be placed in their borders).

            if (container instanceof FrameContainer)
            {
                // Neighbouring bars bound the move so this bar cannot cross into them.
                previous = ((FrameContainer) container).previousDivider(this);
                next = ((FrameContainer) container).nextDivider(this);
            }

            int x, y;
            if (orientation == 0)
            {
                // Release point in screen coordinates. Example: previous bar at screen x 200 and
                // release at 202 gives 204; next bar at 500 and release at 510 gives 497.
                int mouseX = getLocationOnScreen().x + me.getX();
                if (previous != null)
                {
                    Point pt = previous.getLocationOnScreen();
                    if (mouseX <= pt.x + 3)
                        mouseX = pt.x + 3 + 1;
                }

                if (next != null)
                {
                    Point pt = next.getLocationOnScreen();
                    if (mouseX >= pt.x)
                        mouseX = pt.x - 3;
                }

                // Then kept inside the parent: no further left than its left inset and no further
                // right than its width minus the bar width.
                if (mouseX < lp.x + inset.left)
                    mouseX = lp.x + inset.left;
                else if (mouseX > lp.x + pdim.width - bounds.width)
                    mouseX = lp.x + pdim.width - bounds.width;

                // Back to parent-relative coordinates for setBounds.
                x = mouseX - lp.x;
                y = getBounds().y;
            }

            else
            {
                // The same limits on the vertical axis for a bar between stacked frames.
                int mouseY = getLocationOnScreen().y + me.getY();
                if (previous != null)
                {
                    Point pt = previous.getLocationOnScreen();
                    if (mouseY <= pt.y + 3)
                    {
                        mouseY = pt.y + 3 + 1;
                    }
                }

                if (next != null)
                {
                    Point pt = next.getLocationOnScreen();
                    if (mouseY >= pt.y)
                    {
                        mouseY = pt.y - 3;
                    }
                }

                if (mouseY < lp.y + inset.top)
                    mouseY = lp.y + inset.top;
                else if (mouseY > lp.y + pdim.height - bounds.height)
                    mouseY = lp.y + pdim.height - bounds.height;

                y = mouseY - lp.y;
                x = getBounds().x;
            }

            // Moving the bar and revalidating the parent makes FrameSetLayout, once past its first
            // pass, size the frames around the new position.
            setBounds(x, y, bounds.width, bounds.height);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // The drag ends here, so the next drag builds a fresh outline window.
            dragWindow.dispose();
            dragWindow = null;
            invalidate();
            container.invalidate();
            container.validate();
        }
    }

    @Override
    public final void paint(Graphics g)
    {
        Dimension dim = getSize();
        g.setColor(SystemColor.control);

        g.fillRect(0, 0, dim.width, dim.height);
        // Highlight on the top and left edges and shadow on the bottom and right give a raised
        // look.
        g.setColor(UtilBase.highlightColor);
        g.drawLine(0, 0, dim.width - 1, 0);
        g.drawLine(0, 0, 0, dim.height - 1);

        g.setColor(UtilBase.shadowColor);
        g.drawLine(0, dim.height - 1, dim.width - 1, dim.height - 1);
        g.drawLine(dim.width - 1, 0, dim.width - 1, dim.height - 1);
    }

    @Override
    protected final void processMouseMotionEvent(MouseEvent me)
    {
        super.processMouseEvent(me);

        if (!enabled)
            return;

        Rectangle bounds = getBounds();
        Container container = getParent();
        Dimension pdim = container.getSize();
        Insets inset = container.getInsets();
        Point lp = container.getLocationOnScreen();

        // Don't move mouse past any sister splitter bars into their territory
        // (as we're now going to be placed in their borders).

        SplitterBar vp = null;
        SplitterBar vn = null;
        SplitterBar sp = null;
        SplitterBar sn = null;

        // Neighbours are looked up on every motion event, so the limits follow bars moved earlier.
        if (container instanceof FrameContainer)
        {
            sp = vp = ((FrameContainer) container).previousDivider(this);
            sn = vn = ((FrameContainer) container).nextDivider(this);
        }

        // Only drag events move the outline; other motion events do nothing further here.
        if (me.getID() == MouseEvent.MOUSE_DRAGGED)
        {
            if (dragWindow == null)
            {
                Container parent;
                Frame par = null;
                // The outline window is owned by the nearest Frame ancestor, or by a new Frame
                // when the bar has none.
                for (parent = getParent(); parent != null; parent = parent.getParent())
                {
                    if (parent instanceof Frame)
                    {
                        par = (Frame) parent;
                        break;
                    }
                }

                if (par != null)
                    dragWindow = new Window(par);
                else
                    dragWindow = new Window(new Frame());
                dragWindow.setBackground(SystemColor.controlDkShadow);
            }

            Window dragWin = dragWindow;
            if (orientation == 0)
            {
                // The outline follows the mouse horizontally at the bar's own screen y, kept 3
                // pixels right of the previous bar and 3 left of the next, then inside the parent.
                int x = getLocationOnScreen().x + me.getX();
                int y = getLocationOnScreen().y;

                if (vp != null)
                {
                    Point pt = vp.getLocationOnScreen();
                    if (x <= pt.x + 3)
                        x = pt.x + 3;
                }

                if (vn != null)
                {
                    Point pt = vn.getLocationOnScreen();
                    if (x >= pt.x)
                        x = pt.x - 3;
                }

                if (x < lp.x + inset.left)
                    x = lp.x + inset.left;
                else if (x > lp.x + pdim.width - bounds.width)
                    x = lp.x + pdim.width - bounds.width;

                dragWin.setBounds(x, y, bounds.width, bounds.height);
            }

            else
            {
                // Vertical case: the outline is as wide as the parent and 3 pixels tall, so the
                // bottom limit uses 3 instead of the bar height.
                int x = getLocationOnScreen().x;
                int y = getLocationOnScreen().y + me.getY();

                if (sp != null)
                {
                    Point pt = sp.getLocationOnScreen();
                    if (y <= pt.y + 3)
                        y = pt.y + 3 + 1;
                }

                if (sn != null)
                {
                    Point pt = sn.getLocationOnScreen();
                    if (y >= pt.y)
                        y = pt.y - 3;
                }

                if (y < lp.y + inset.top)
                    y = lp.y + inset.top;
                else if (y > lp.y + pdim.height - 3)
                    y = lp.y + pdim.height - 3;

                dragWin.setBounds(x, y, pdim.width, 3);
            }

            // Shown on the first drag event and only repositioned after that.
            if (!dragWin.isVisible())
                dragWin.setVisible(true);
        }
    }
}
