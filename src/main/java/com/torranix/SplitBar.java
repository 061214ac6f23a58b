package com.torranix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
  * This class displays a 3D-view of the divider between two components of a
  * SplitPane, i.e. a vertical division between two components side by side, or
  * a horizontal division between two components stacked vertically. The class
  * handle events for dragging the divider and uses methods of SplitPane to
  * perform the actual dragging activity.
  */
final class SplitBar extends Panel implements MouseListener, MouseMotionListener {

	/**
	  * Label indicating whether this is a horizontal or vertical split bar.
	  */
	private String label = "Horizontal split";

	/**
	  * Indicates whether this component should be shown as 3D and raised
	  * or flat.
	  */
	private boolean raised = true;

	/**
	  * Color used to paint a 3D effect of this component.
	  */
	private java.awt.Color shade = null;

	/**
	  * Indicates whether this component should be active or inactive.
	  */
	private boolean active = false;

	/** Cursor restored when the bar is left or deactivated */
	private Cursor defaultCursor;

	/**
	  * Remembers whether the bar has been dragged since the button was pressed.
	  */
	private boolean dragged = false;

	/**
	  * Remembers whether a mouse button is pressed on the bar.
	  */
	private boolean pressed = false;

	public SplitBar() {
		// The new Vector is discarded at once and has no effect.
		new Vector<Object>();
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		// Captured once so mouseExited and setActive can restore it after a resize cursor.
		defaultCursor = Cursor.getDefaultCursor();
	}

	/**
	  * Invoked when the mouse has been clicked on a component.
	  */
	@Override
	public final void mouseClicked(MouseEvent evt) {
		pressed = false;
	}

	/**
	  * Invoked when a mouse button is moved while being held down to perform
	  * a drag operation.
	  */
	@Override
	public final void mouseDragged(MouseEvent evt) {
		// Every mouse handler returns early while inactive, so an inactive bar neither changes the
		// cursor nor moves the divider.
		if (!active)
			return;
		// Set even without a press, so the next release while active clears it.
		dragged = true;
		if (pressed) {
			// The axis is compared by string value against SplitPane.verticalSplit; any other
			// label gets the vertical (north) resize cursor.
			if (label.equals(SplitPane.verticalSplit))
				setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
			else
				setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
			((SplitPane) getParent()).dragDivider(evt);
		}
	}

	/**
	  * Invoked when the mouse enters a component.
	  */
	@Override
	public final void mouseEntered(MouseEvent evt) {
		if (!active)
			return;
		if (label.equals(SplitPane.verticalSplit))
			setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
		else
			setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
	}

	/**
	  * Invoked when the mouse is exited from a component.
	  */
	@Override
	public final void mouseExited(MouseEvent evt) {
		if (!active)
			return;
		// Put back the cursor captured at construction rather than inheriting the parent's.
		setCursor(defaultCursor);
	}

	/**
	  * Invoked when the mouse has been moved.
	  */
	@Override
	public final void mouseMoved(MouseEvent evt) {
	}

	/**
	  * Invoked when a mouse button has been pressed on a component.
	  */
	@Override
	public final void mousePressed(MouseEvent evt) {
		if (!active)
			return;

		// Only this flag gates dragging; the coordinates read below are not stored.
		pressed = true;
		int x = evt.getX();
		int y = evt.getY();
	}

	/**
	  * Invoked when a mouse button has been released on a component.
	  */
	@Override
	public final void mouseReleased(MouseEvent evt) {
		if (!active)
			return;

		// The parent's finishDrag runs on every active release, dragged or not.
		pressed = false;
		if (dragged) {
			dragged = false;
			int x = evt.getX();
			int y = evt.getY();
			boolean isVertical = label.equals(SplitPane.verticalSplit);
		}
		((SplitPane) getParent()).finishDrag();
	}

	/**
	  * Paints a 3D-effect for the split bar.
	  *
	  * @param g The graphics context in which the component should be drawn.
	  */
	@Override
	public final void paint(java.awt.Graphics g) {
		// Calculate colors to be used for drawing
		java.awt.Color light = shade;
		// When flat all four edge colors equal shade, so the bar paints as one solid color.
		java.awt.Color lightLight = shade;
		java.awt.Color dark = shade;
		java.awt.Color darkDark = shade;
		if (raised) {
			// Needs configure to have set a non-null shade first; the initial null would fail
			// here.
			light = shade.brighter();
			lightLight = light.brighter();
			dark = shade.darker();
			darkDark = dark.darker();
		}
		if (label.equals(SplitPane.verticalSplit)) {
			// The SplitBar separates their components vertically
			// (the SplitBar is vertical "|").
			// Paint light lines at left 2 px
			g.setColor(lightLight);
			// Edges take 2 px per side, so the middle fill is width - 4; with width 6 the fill is
			// x 2 to 3.
			g.drawLine(0, 0, 0, getSize().height-1);
			g.setColor(light);
			g.drawLine(1, 0, 1, getSize().height-1);

			// Fill main area of this component
			g.setColor(shade);
			g.fillRect(2, 0, getSize().width-4, getSize().height);

			// Paint dark lines at right 2 px
			g.setColor(dark);
			// With width 6 the dark lines fall at x 4 and 5, right after the fill.
			g.drawLine(getSize().width-2, 0, getSize().width-2, getSize().height-1);
			g.setColor(darkDark);
			g.drawLine(getSize().width-1, 0, getSize().width-1, getSize().height-1);
		} else {
			// The divider separates their children horizontally
			// (the SplitBar has horizontal shape).
			// Paint light lines at top 2 px
			g.setColor(lightLight);
			// Top light lines at y 0 and 1 span the full width, ending at x width - 1.
			g.drawLine(0, 0, getSize().width-1, 0);
			g.setColor(light);
			g.drawLine(0, 1, getSize().width-1, 1);

			// Fill main area of this component
			g.setColor(shade);
			// With height 6 the fill covers y 2 to 3, leaving y 4 and 5 for the dark lines.
			g.fillRect(0, 2, getSize().width, getSize().height-4);

			// Paint dark lines at bottom 2 px
			g.setColor(dark);
			g.drawLine(0, getSize().height-2, getSize().width-1, getSize().height-2);
			g.setColor(darkDark);
			g.drawLine(0, getSize().height-1, getSize().width-1, getSize().height-1);
		}
	}

	/**
	  * This method can be used to setup the visible properties for this
	  * component.
	  *
	  * @param axis Label indicating the split direction.
	  * @param raised Indicate whether this component should be shown as 3D
	  *   and raised or flat.
	  * @param color Color used to paint a 3D effect of this component.
	  */
	public final void configure(String axis, boolean raised, Color color) {
		label = axis;
		this.raised = raised;
		this.shade = color;
		// Repaint so the new axis, relief and color show at once.
		repaint();
	}

	/**
	  * This method sets the active state of this component, i.e. whether this
	  * component is active or inactive
	  *
	  * @param active Indicate whether this component is active or inactive.
	  */
	public final void setActive(boolean active) {
		// Repeated calls with the same state do nothing, leaving the cursor alone.
		if (this.active == active)
			return;
		this.active = active;
		if (!this.active) {
			setCursor(defaultCursor);
		}
	}

	/**
	  * Sets the label indicating the split direction.
	  */
	public final void setLabel(java.lang.String label) {
		// Unlike configure, no repaint is requested, so the old look stays until the next paint.
		this.label = label;
	}
}
