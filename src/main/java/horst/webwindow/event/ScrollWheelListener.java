/*
 * Turns mouse wheel movement into scrolling of an Adjustable such as a scrollbar, and consumes the
 * wheel event so no other component scrolls as well.
 */
package horst.webwindow.event;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public final class ScrollWheelListener
        implements MouseWheelListener
{
    private final Adjustable scrollable;

    public ScrollWheelListener(Adjustable scrollable)
    {
        this.scrollable = scrollable;
    }

    public final void mouseWheelMoved(MouseWheelEvent event)
    {
        int i = event.getWheelRotation();
        String str = "\r\n";
        event.consume();
        if (i < 0)
        {
            new StringBuilder().append("Mouse wheel moved UP ").append(-i).append(" notch(es)").append(str);
        }
        else
        {
            new StringBuilder().append("Mouse wheel moved DOWN ").append(i).append(" notch(es)").append(str);
        }

        int j;
        // Scroll type 0 is MouseWheelEvent.WHEEL_UNIT_SCROLL, which steps by the unit increment;
        // any other type uses the block increment.
        if (event.getScrollType() == 0)
                j = this.scrollable.getUnitIncrement();
        else
                j = this.scrollable.getBlockIncrement();
        Adjustable adjustable = this.scrollable;
        // Upward rotation gives negative units. With unit increment 10, three units and value 50,
        // the target is 80. A target outside minimum..maximum leaves the value unchanged instead
        // of being clamped.
        int k = j * event.getUnitsToScroll();
        k += adjustable.getValue();
        if ((adjustable.getValue() != k) && (k <= adjustable.getMaximum()) && (k >= adjustable.getMinimum()))
        {
            // Ids 601 and 5 are AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED and TRACK. The cast
            // requires the Adjustable to be a Component.
            AdjustmentEvent adjustmentEvent = new AdjustmentEvent(adjustable, 601, 5, k);
            ((Component)adjustable).dispatchEvent(adjustmentEvent);
            adjustable.setValue(k);
        }
    }
}
