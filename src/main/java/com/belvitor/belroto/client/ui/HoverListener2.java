/*
 * Mouse listener that manages a hover bubble for one component. Entering the component, or moving
 * onto a new tooltip region of a TooltipSource, schedules a BubbleHideTask on the TaskExecutor
 * with the helper's delay, but only while the popup reports isShown(). Leaving or pressing
 * disposes the bubble and cancels a running task. positionAndShow places the bubble by the pointer
 * offset or under the component and shows the current hoverKey. The handlers share pendingTask,
 * hoverKey and the offsets, and all of them lock this object.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.reminder.Schedulable;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

final class HoverListener2 implements Schedulable, MouseListener, MouseMotionListener {
    private BubbleHelper source;
    private Component component;
    private BubbleWindow popup;
    String hoverKey;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Null when no task is held; scheduleShow and hidePopup cancel it if it is still running
     * before dropping it.
     */
    private BubbleHideTask pendingTask = null;

    /**
     * Schedulable settings: the delay comes from the helper, priority is fixed at 1, the task
     * never reports done, and polling does nothing.
     */
    @Override
    public final int initStrategy() {
        return (int)this.source.getDelay();
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    @Override
    public final boolean isDone() {
        return false;
    }

    @Override
    public final void poll() {
    }

    HoverListener2(Component component, BubbleWindow popup, String hoverKey, BubbleHelper source) {
        this.component = component;
        this.popup = popup;
        this.hoverKey = hoverKey;
        this.source = source;
    }

    /**
     * Identity is the component plus helper pair, and popup and hoverKey are ignored; hashCode
     * XORs the same two hashes so it stays consistent with equals.
     */
    @Override
    public final boolean equals(Object other) {
        boolean result = false;
        if (other instanceof HoverListener2) {
            HoverListener2 listener = (HoverListener2)other;
            if (listener.component.equals(this.component) && this.source.equals(listener.source)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return this.source.hashCode() ^ this.component.hashCode();
    }

    @Override
    public final synchronized void mouseEntered(MouseEvent event) {
        this.scheduleShow();
    }

    private synchronized void scheduleShow() {
        if (this.pendingTask != null && this.pendingTask.isRunning()) {
            this.pendingTask.cancel();
        }

        this.pendingTask = null;
        // Nothing is scheduled unless popup.isShown() is true at this moment.
        if (!this.popup.isShown()) {
            return;
        }
        this.pendingTask = new BubbleHideTask(this, this.source.getDelay());
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            TaskExecutor.getInstance().schedule(this.pendingTask);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    @Override
    public final synchronized void mouseExited(MouseEvent event) {
        hidePopup();
    }

    @Override
    public final synchronized void mousePressed(MouseEvent event) {
        hidePopup();
    }

    private synchronized void hidePopup() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dispose();
        }

        if (this.pendingTask != null && this.pendingTask.isRunning()) {
            this.pendingTask.cancel();
        }

        this.pendingTask = null;
    }

    @Override
    public final synchronized void mouseReleased(MouseEvent event) {
    }

    @Override
    public final synchronized void mouseClicked(MouseEvent event) {
    }

    @Override
    public final synchronized void mouseMoved(MouseEvent event) {
        String tooltip;
        // Only TooltipSource components are tracked, and the pointer offsets are stored as a side
        // effect of the lookup. The bubble is reset only when the tooltip under the pointer is
        // null or differs from hoverKey. Example: moving from region "A" to region "B" hides the
        // bubble, stores "B" and schedules again, while moving within "A" changes only the
        // offsets.
        if (this.component instanceof TooltipSource && ((tooltip = ((TooltipSource)this.component).getTooltipAt(this.offsetX = event.getX(), this.offsetY = event.getY())) == null || !tooltip.equals(this.hoverKey))) {
            this.hidePopup();
            this.hoverKey = tooltip;
            if (tooltip != null) {
                this.scheduleShow();
            }
        }

    }

    @Override
    public final synchronized void mouseDragged(MouseEvent event) {
    }

    final synchronized void positionAndShow() {
        if (this.popup.isShown()) {
            Point location = this.component.getLocationOnScreen();
            Dimension size = this.component.getSize();
            this.popup.setText(this.hoverKey);
            // TooltipSource bubbles sit 20 pixels right of and below the last pointer offset;
            // other components get the bubble 2 pixels below their bottom edge.
            if (this.component instanceof TooltipSource) {
                this.popup.setLocation(location.x + 20 + this.offsetX, location.y + 20 + this.offsetY);
            } else {
                int x = location.x;
                int right = x + this.popup.getPreferredSize().width;
                int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
                // Shift left so the bubble stays within the screen width
                if (right > screenWidth) {
                    // Example: with x at 1800, a preferred width of 200 and a screen 1920 wide,
                    // right is 2000, so x becomes 1800 - 80 - 2 = 1718.
                    x = x - (right - screenWidth) - 2;
                }

                this.popup.setLocation(x, location.y + size.height + 2);
            }

            this.popup.showMessage(this.hoverKey);
        }

    }
}
