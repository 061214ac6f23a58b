package horst.webwindow;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

/**
 * Class FrameContainer is an AWT container subclass which holds an
 * arbitrary number of WebWindows and SplitterBars.
 *
 * @see FrameSetElement
 */

public final class FrameContainer extends Container
{
    /**
     * Removes all of the frames (WebWindows) from the FrameContainer, and
     * disposes of the WebWindows and of the splitter bars' drag windows.
     */

    final void removeFrames()
    {
        // Only direct WebWindow children are disposed; nested FrameContainers are just removed.
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof WebWindow)
                ((WebWindow) components[i]).dispose();
        }

        SplitterBar bars[] = getDividers();
        for (int i = 0; i < bars.length; i++)
        {
            // A drag window exists only during a drag; clearing it stops a later release from
            // using a disposed window.
            if (bars[i].dragWindow != null)
            {
                bars[i].dragWindow.dispose();
                bars[i].dragWindow = null;
            }
        }

        removeAll();
    }

    /**
     * Gets all of the dividers in the container and returns them in an array.
     */

    private SplitterBar[] getDividers()
    {
        // Dividers keep the container order, so neighbours in this array are neighbouring bars on
        // screen.
        Vector v = new Vector(4);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof SplitterBar)
                v.addElement(components[i]);
        }

        SplitterBar bars[] = new SplitterBar[v.size()];
        v.copyInto(bars);
        return bars;
    }

    /**
     * Returns the divider before the given one, or null.
     */

    final SplitterBar previousDivider(SplitterBar div)
    {
        // Compares by identity; null for the first divider or for one not in this container.
        SplitterBar bars[] = getDividers();
        for (int i = 0; i < bars.length; i++)
        {
            if (bars[i] == div)
            {
                if (i > 0)
                    return bars[i - 1];
                else
                    return null;
            }
        }

        return null;
    }

    /**
     * Returns the divider after the given one, or null.
     */

    final SplitterBar nextDivider(SplitterBar div)
    {
        SplitterBar bars[] = getDividers();
        for (int i = 0; i < bars.length; i++)
        {
            if (bars[i] == div)
            {
                if (i + 1 < bars.length)
                    return bars[i + 1];
                else
                    return null;
            }
        }

        return null;
    }
}
