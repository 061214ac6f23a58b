/*
 * Sizes and places the frames and splitter bars of a frame container along one axis. Each frame's
 * LayoutSettings, registered through setConstraint, picks a type in its width field: fixed frames
 * take height pixels, percent frames take zoom times the space left after bar thickness, and
 * relative frames split what fixed and percent frames leave in proportion to their flags weight.
 * The first layoutContainer pass computes sizes from these settings and records the parent size.
 * Later passes on a bordered layout call layoutSimple instead, which keeps each splitter bar where
 * it is, for instance after a drag, and stretches the frames to fill the gaps between bars.
 */
package horst.webwindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class FrameSetLayout implements the layout manager for FrameSetElements.
 * Orientation 0 lays the frames out side by side, orientation 1 stacks them.
 * Constraint types are 0 (fixed), 1 (percent) and 2 (relative).
 *
 * @see FrameSetElement
 */
public final class FrameSetLayout implements LayoutManager
{
    /**
     * 0 sizes along the width, 1 along the height; the first pass also copies it into each
     * SplitterBar.
     */
    private int orientation;
    /**
     * Maps each frame component to its LayoutSettings; components without an entry are left out of
     * every size sum and keep their current bounds unless spare pixels are handed to all frames.
     */
    private Hashtable constraints;
    /**
     * Parent size from the last full layout; -1 means no full pass has run yet, which keeps
     * layoutContainer on the full path.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;
    /**
     * When set, every pass is a full layout, so bar positions are recomputed from the constraints
     * rather than kept.
     */
    private boolean borderless = false;

    public FrameSetLayout()
    {
        constraints = new Hashtable();
        orientation = 0;
    }

    /**
     * Constraints come only from setConstraint, so names passed through Container.add are ignored.
     */
    public final void addLayoutComponent(String name, Component component)
    {
    }

    /**
     * Returns true if every component of the given type has a zero extent
     * along the layout orientation.
     */

    private boolean extentsNonZero(Component components[], int type)
    {
        LayoutSettings s;
        for (int i = 0; i < components.length; i++)
        {
            s = (LayoutSettings) constraints.get(components[i]);
            if (s != null)
            {
                if (s.width == type)
                {
                    Rectangle bounds = components[i].getBounds();
                    boolean zero = (orientation == 0 ? bounds.width == 0 : bounds.height == 0);
                    if (!zero)
                        return false;
                }
            }
        }

        // Also true when no component has the given type, which lets the shrink loops in
        // layoutContainer stop.
        return true;
    }

    /**
     * Sums zoom times size over percent frames; the += on an int truncates after each addition, so
     * with size 394 and zoom 0.25 the sum is 98.
     */
    private int percentTotal(Component components[], int size)
    {
        LayoutSettings s;
        int sum = 0;
        for (int i = 0; i < components.length; i++)
        {
            s = (LayoutSettings) constraints.get(components[i]);
            if (s != null)
            {
                if (s.width == 1)
                    sum += (s.zoom * size);
            }
        }

        return sum;
    }

    /**
     * Sums the pixel counts that fixed frames keep in their height field.
     */
    private int fixedTotal(Component components[])
    {
        LayoutSettings s;
        int sum = 0;
        for (int i = 0; i < components.length; i++)
        {
            s = (LayoutSettings) constraints.get(components[i]);
            if (s != null)
            {
                if (s.width == 0)
                    sum += s.height;
            }
        }

        return sum;
    }

    /**
     * Sums the relative weights kept in flags; FrameSetElement stores 1 for a bare * or an
     * unreadable size.
     */
    private int relativeTotal(Component components[])
    {
        LayoutSettings s;
        int sum = 0;
        for (int i = 0; i < components.length; i++)
        {
            s = (LayoutSettings) constraints.get(components[i]);
            if (s != null)
            {
                if (s.width == 2)
                    sum += s.flags;
            }
        }

        return sum;
    }

    /**
     * Full pass: take bar thickness out of the axis extent, size percent and fixed frames, share
     * the rest among relative frames or among all frames, shrink if the total overflows, then
     * place every component end to end. Example: a 400-wide parent with cols "100,25%,*" and two
     * 3-pixel bars gives frameSize 394, fixed 100, percent 98 and remaining 196, so frames at x 0,
     * 103 and 204 with bars at 100 and 201.
     */
    public final void layoutContainer(Container parent)
    {
        // Once laid out, keep the splitter bar positions and fit the frames between them.

        if (!borderless && (orientation != 0 || lastWidth != -1) &&
            (orientation != 1 || lastHeight != -1))
        {
            // For orientation 0 or 1, a bordered layout that has already had a full pass takes
            // this path, so bars moved by dragging keep their place.
            layoutSimple(parent);
            return;
        }

        // Calculate the usable size of the parent.

        FrameSetLayout layout = this;
        // Space along the layout axis inside the insets, before the bars are taken out.
        Insets insets = parent.getInsets();
        Dimension dim = parent.getSize();

        int top = insets.top;
        int bottom = dim.height - insets.bottom;
        int left = insets.left;
        int right = dim.width - insets.right;

        int frameSize = (layout.orientation == 0 ? right - left : bottom - top);

        // Make sure SplitterBars get drawn in the right orientation.

        Component components[] = parent.getComponents();
        Vector frames = new Vector();
        int borderSize = 0;

        for (int i = 0; i < components.length; i++)
        {
            // Subtract border size from available frame sizes.

            if (components[i] instanceof SplitterBar)
            {
                // Each bar spans the full cross axis and gets the layout's orientation so its
                // cursor and drag follow the right axis; its position along the axis is set by the
                // placement loop at the end.
                SplitterBar bar = (SplitterBar) components[i];
                int bborder = bar.thickness;
                borderSize += bborder;

                ((SplitterBar) components[i]).orientation = layout.orientation;
                if (layout.orientation == 0)
                    components[i].setBounds(left, top, bborder, dim.height);
                else
                    components[i].setBounds(left, top, dim.width, bborder);
            }

            else
            {
                frames.addElement(components[i]);
            }
        }

        // Clamped at zero so a tiny parent never gives percent frames a negative base.
        frameSize = Math.max(0, frameSize - borderSize);

        // Get the frames contained in the FrameContainer.

        Component vector[] = new Component[frames.size()];
        // From here on, components holds only frames, while allComponents keeps the container
        // order with bars for placement.
        frames.copyInto(vector);
        Component allComponents[] = components;
        components = vector;

        // Calculate any percent or fixed size frames.

        int fixedTotal = layout.fixedTotal(components);
        int percentTotal = layout.percentTotal(components, frameSize);
        int relativeTotal = layout.relativeTotal(components);
        // Space left for relative frames; negative when fixed and percent frames ask for more than
        // fits, which leads to the shrink branch below.
        int remaining = frameSize - percentTotal - fixedTotal;

        // Calculate percent frames.

        LayoutSettings s;
        for (int i = 0; i < components.length; i++)
        {
            s = (LayoutSettings) constraints.get(components[i]);
            if (s != null)
            {
                if (s.width == 1)
                {
                    // Percent frames are computed from frameSize, not remaining, and truncated;
                    // the 0,0 location is replaced by the final placement loop.
                    int size = (int) (s.zoom * frameSize);
                    if (layout.orientation == 0)
                        components[i].setBounds(0, 0, size, dim.height);
                    else
                        components[i].setBounds(0, 0, dim.width, size);
                }
            }
        }

        // Calculate fixed size frames.

        for (int i = 0; i < components.length; i++)
        {
            s = (LayoutSettings) constraints.get(components[i]);
            if (s != null)
            {
                if (s.width == 0)
                {
                    // Fixed frames take their pixel count unchanged, even when it exceeds the
                    // available space.
                    if (layout.orientation == 0)
                        components[i].setBounds(0, 0, s.height, dim.height);
                    else
                        components[i].setBounds(0, 0, dim.width, s.height);
                }
            }
        }

        // Calculate relative frames, account for rounding errors as well.

        relativeTotal = layout.relativeTotal(components);
        int unit;

        // Relative frames are sized only when space remains; otherwise they keep their previous
        // bounds.
        if (remaining > 0 && relativeTotal > 0)
        {
            // Integer division: remaining 100 over weights 1 and 2 gives unit 33, so sizes 33 and
            // 66, and the spare pixel is not assigned in this branch.
            unit = (int) (remaining / relativeTotal);
            for (int i = 0; i < components.length; i++)
            {
                s = (LayoutSettings) constraints.get(components[i]);
                if (s != null)
                {
                    if (s.width == 2)
                    {
                        int size = s.flags * unit;
                        if (layout.orientation == 0)
                            components[i].setBounds(0, 0, size, dim.height);
                        else
                            components[i].setBounds(0, 0, dim.width, size);
                    }
                }
            }
        }

        // Distribute remaining size.  If there are fewer pixels than frames, the
        // first frames get one extra pixel each.  Otherwise we distribute a
        // share (1/size) of the remaining pixels to each frame.

        else if (remaining > 0)
        {
            // Reached when space remains but no relative weight exists; the spare pixels are added
            // to the current extent of every frame, whatever its type.
            int size = components.length;
            int done = 0;
            int fuzz;
            if (remaining < size)
            {
                // Example: 2 spare pixels and 3 frames give the first two frames one pixel each.
                for (int i = 0; i < remaining; i++)
                {
                    Rectangle bounds = components[i].getBounds();
                    if (layout.orientation == 0)
                        components[i].setBounds(0, 0, bounds.width + 1, dim.height);
                    else
                        components[i].setBounds(0, 0, dim.width, bounds.height + 1);
                }
            }
            else
            {
                // Each frame but the last gets the truncated share and the last takes what is
                // left, so the total matches; 10 pixels over 3 frames adds 3, 3 and 4.
                double end = 1.0 / size;
                for (int i = 0; i < size; i++)
                {
                    if (i == size - 1)
                        fuzz = remaining - done;
                    else
                        fuzz = (int) (end * (float) remaining);

                    done += fuzz;
                    Rectangle bounds = components[i].getBounds();
                    if (layout.orientation == 0)
                        components[i].setBounds(0, 0, bounds.width + fuzz, dim.height);
                    else
                        components[i].setBounds(0, 0, dim.width, bounds.height + fuzz);
                }
            }
        }

        // Remove pixels if we have too many.  First shrink percentages, then
        // relative, then fixed.  Make sure never to shrink zero size frames.

        else if (remaining < 0)
        {
            // Overflow: each pass removes one pixel from every non-empty percent frame, then every
            // non-empty relative frame, until the pixels are gone or all those frames are empty;
            // only after that are fixed frames shrunk the same way.
            int pixels = Math.abs(remaining);
            while (pixels > 0 && (!extentsNonZero(components, 1) ||
                   !extentsNonZero(components, 2)))
            {
                if (pixels > 0)
                    pixels = shrinkType(components, 1, pixels);

                if (pixels > 0)
                    pixels = shrinkType(components, 2, pixels);
            }

            // Ends once no fixed frame has extent left; any pixels still owed remain as overflow.
            while (pixels > 0 && !extentsNonZero(components, 0))
            {
                if (pixels > 0)
                    pixels = shrinkType(components, 0, pixels);
            }
        }

        // Set component locations, splitter bars included.

        int x = left;
        int y = top;

        // Components are laid end to end in container order, so each bar sits right after the sum
        // of everything before it.
        for (int i = 0; i < allComponents.length; i++)
        {
            allComponents[i].setLocation(x, y);
            if (layout.orientation == 0)
                x += allComponents[i].getBounds().width;
            else
                y += allComponents[i].getBounds().height;
        }

        // Recording the size sends later passes to layoutSimple unless the layout is borderless.
        layout.lastWidth = dim.width;
        layout.lastHeight = dim.height;
    }

    /**
     * Both sizes echo the parent's current size, so this layout never asks the parent to grow or
     * shrink.
     */
    public final Dimension minimumLayoutSize(Container parent)
    {
        return parent.getSize();
    }

    public final Dimension preferredLayoutSize(Container parent)
    {
        return parent.getSize();
    }

    /**
     * Entries enter constraints only through setConstraint and are not taken out here.
     */
    public final void removeLayoutComponent(Component component)
    {
    }

    /**
     * Shrinks each non-empty component of the given type by one pixel until
     * the pixels run out, and returns the pixels still left to remove.
     */

    private int shrinkType(Component components[], int type, int pixels)
    {
        LayoutSettings s;
        for (int i = 0; i < components.length; i++)
        {
            if (pixels <= 0)
                break;

            s = (LayoutSettings) constraints.get(components[i]);
            if (s != null)
            {
                if (s.width == type)
                {
                    Rectangle bounds = components[i].getBounds();
                    int size = (orientation != 0 ? bounds.height : bounds.width);
                    // Only components with a positive extent lose a pixel, so no frame goes below
                    // zero.
                    if (size > 0)
                    {
                        pixels--;
                        size--;
                        if (orientation == 0)
                            bounds.width = size;
                        else
                            bounds.height = size;
                        components[i].setBounds(bounds);
                    }
                }
            }
        }

        return pixels;
    }

    /**
     * Marks the frameset as borderless, so it is laid out from scratch on every pass.
     */

    final void setBorderless(boolean value)
    {
        borderless = true;
    }

    /**
     * A later call for the same component replaces its settings.
     */
    final void setConstraint(Component component, LayoutSettings settings)
    {
        constraints.put(component, settings);
    }

    final void setOrientation(int value)
    {
        orientation = value;
    }

    /**
     * Keeps each bar's position along the axis, stretches it across the other axis, and sizes each
     * frame from the running edge up to the bar that follows it, then moves the edge past that
     * bar. Example: width 300 with one 3-pixel bar at x 100 gives the first frame width 100 and
     * the second x 103, width 197.
     */
    private void layoutSimple(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension dim = parent.getSize();

        int top = insets.top;
        int bottom = dim.height - insets.bottom;
        int left = insets.left;
        int right = dim.width - insets.right;

        Component components[] = parent.getComponents();
        Component component;
        SplitterBar bar;

        for (int i = 0; i < components.length; i++)
        {
            component = components[i];
            if (component instanceof SplitterBar)
            {
                Rectangle bounds = components[i].getBounds();
                bar = (SplitterBar) component;
                int border = bar.thickness;
                if (orientation == 0)
                    components[i].setBounds(bounds.x, top, border, dim.height);
                else
                    components[i].setBounds(left, bounds.y, dim.width, border);
            }

            else if (i + 1 < components.length && components[i + 1] instanceof SplitterBar)
            {
                // A frame directly followed by a bar ends where that bar begins.
                SplitterBar next = (SplitterBar) components[i + 1];
                int extent = next.thickness;
                Point pt = components[i + 1].getLocation();
                if (orientation == 0)
                {
                    int width = pt.x - left;
                    components[i].setBounds(left, top, width, dim.height);
                    left += width + extent;
                }

                else
                {
                    int height = pt.y - top;
                    components[i].setBounds(left, top, dim.width, height);
                    top += height + extent;
                }
            }

            else if (i == components.length - 1)
            {
                // The last component takes all space from the running edge to the far inset; a
                // frame that is neither last nor followed by a bar keeps its bounds.
                if (orientation == 0)
                    components[i].setBounds(left, top, (right - left), dim.height);
                else
                    components[i].setBounds(left, top, dim.width, (bottom - top));
            }
        }
    }
}
