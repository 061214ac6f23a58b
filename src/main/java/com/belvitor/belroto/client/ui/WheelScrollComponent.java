package com.belvitor.belroto.client.ui;

import java.awt.AWTEvent;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

/**
 * A wrapper class for a component that is added to a ScrollPane, or any other
 * scrollable component. This adds the ability for the MouseWheel to initiate
 * scrolling in these components during MouseWheel events.
 * 
 */
public abstract class WheelScrollComponent extends BufferedCanvas {
    /**
     * Constructor. Simply adds support for mouse wheel events.
     */
    public WheelScrollComponent() {
        // Wheel events are only delivered to processEvent when this mask is enabled.
        super.enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    }

    /**
     * Overridden method, adds handling for MouseWheel events. These are
     * forwarded to the "scrollbar" child to initiate scrolling.
     */
    @Override
    protected void processEvent(AWTEvent ex) {
        if (ex.getID() == MouseEvent.MOUSE_WHEEL) {
            // handle the wheel ourself
            MouseEvent mwe = (MouseEvent) ex;
            Scrollbar scrollbar = getScrollbar();
            // grab the units (and fire adjusment events so the panel scrolls
            // too!)
            try {
                // getUnitsToScroll is looked up by reflection, so the class loads even where
                // MouseWheelEvent is not there; any failure drops the wheel event.
                Method meth = mwe.getClass().getMethod("getUnitsToScroll", null);
                // The scrollbar's unit increment scales the wheel units: 3 units with an increment
                // of 10 give 30.
                int increment = ((Integer) meth.invoke(mwe, null)).intValue() * scrollbar.getUnitIncrement();
                int value = scrollbar.getValue();
                // increment the bar manually
                scrollbar.setValue(value + increment);
                // fire the event for this scroller panel manually
                getToolkit().getSystemEventQueue().postEvent(
                        new AdjustmentEvent(scrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, scrollbar
                                .getValue()
                                + increment));
                // dont handle it twice
                return;
            } catch (Exception ex2) {
                // A wheel event is consumed here even when scrolling fails, so it never reaches
                // super.processEvent.
                return;
            }
        }
        // let the super class handle the event
        super.processEvent(ex);
    }

    /**
     * Subclasses should return their scrollbar here to be used as the listener.
     */
    protected abstract Scrollbar getScrollbar();
}
