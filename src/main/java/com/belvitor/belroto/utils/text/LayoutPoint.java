/*
 * Pairs a text pane with a location, both fixed at construction, for delivery to layout point
 * listeners.
 */
package com.belvitor.belroto.utils.text;

import java.awt.Point;

public final class LayoutPoint {
	  private final TextPane layout;
	  private final Point location;

	  public LayoutPoint(TextPane _layout, Point _location) {
	    this.layout = _layout;
	    this.location = _location;
	  }

	  public final TextPane getLayout() {
			return layout;
		}

	  public final Point getLocation() {
			return location;
		}

			
}
