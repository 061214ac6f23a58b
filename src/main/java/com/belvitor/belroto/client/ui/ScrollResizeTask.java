package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;

/**
* Adjusts the scrollbars of a SyncScrollPanel to a new content size.
*/
final class ScrollResizeTask implements Runnable
{
    private int newX;
    private int newY;

    private Dimension newSize;
    private SyncScrollPanel owner;

    /**
     * maxWidth and maxHeight are the content extent; size is the visible area.
     */
    ScrollResizeTask(SyncScrollPanel owner, int maxWidth, int maxHeight, Dimension size)
    {
        this.owner = owner;

        newX = maxWidth; newY = maxHeight; newSize = size;
    }

    public void run()
    {
        // When content exactly matches the view in both axes and the bars already reflect that,
        // nothing changes.
        if (newX == newSize.width && newY == newSize.height
                && !owner.horizontalBar.isVisible()
                && owner.horizontalBar.getMaximum() == newX
                && owner.verticalBar.getMaximum() == newY)
            return;

        boolean needLayout = false;

        if (newX > newSize.width)
        {
            if (!owner.horizontalBar.isVisible())
            {
                // The bar is sized to the current panel width before being shown, so it does not
                // first appear with a zero width.
                owner.horizontalBar.reshape(0, 0, owner.getSize().width, 20); // enforce for now

                // show the scrollbar
                owner.horizontalBar.setVisible(true);
                owner.add(owner.horizontalPanel, java.awt.BorderLayout.SOUTH);

                WindowUtils.getInstance().refresh(owner);

                needLayout = true;
            }
        }
        else
        {
            // Content that is not wider than the view always drops the horizontal panel, even if
            // it was never added.
            owner.remove(owner.horizontalPanel);
            owner.horizontalBar.setVisible(false);

            needLayout = true;
        }

        // The vertical bar is enabled only when content is taller than the view.
        if (newY < newSize.height)
           owner.verticalBar.setEnabled(false);
        else if (newY == newSize.height)
           owner.verticalBar.setEnabled(false);
        else
           owner.verticalBar.setEnabled(true);

        // The maximum is set before the visible amount so the amount is not clamped to the old
        // range; for example 800 high content in a 500 high view gives a range of 300.
        owner.verticalBar.setMaximum(newY);
        owner.horizontalBar.setMaximum(newX);

        owner.verticalBar.setVisibleAmount(newSize.height);
        owner.horizontalBar.setVisibleAmount(newSize.width);

        if (owner.content != null && needLayout)
           owner.content.repaint();

        if (needLayout)
        {
            // A synthetic resize event makes resize listeners relayout after the bar is shown or
            // removed.
            owner.getToolkit().getSystemEventQueue().postEvent(
                new ComponentEvent(owner, ComponentEvent.COMPONENT_RESIZED));
        }
    }

}
