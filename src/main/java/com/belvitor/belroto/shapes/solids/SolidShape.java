/*
 * Provides the frame for solid shapes. paint sets the shape's color and a round-capped stroke,
 * calls drawBody inside withSaveAndRestore, and then paints the selection outside that block.
 * Subclasses place their points with xAt and yAt.
 */
package com.belvitor.belroto.shapes.solids;

import com.belvitor.belroto.shapes.Graphics2;
import com.belvitor.belroto.shapes.ResizableShape;

import java.awt.BasicStroke;
import java.util.List;

public abstract class SolidShape extends ResizableShape {

	protected SolidShape(String name) {
		super(name);
	}
	
	public final int xAt(double percent) {
		// Converts a fraction of the width into an absolute x, truncating the scaled part: with
		// width 200, positionX 50 and percent 0.45, (int)90.0 + 50 = 140.
		return (int) (getWidth2() * percent) + positionX;
	}
	
	public final int yAt(double percent) {
		return (int) (getHeight2() * percent) + positionY;
	}
	
	@Override
	public final void paint(final Graphics2 g) {
		((Graphics2)g).withSaveAndRestore(new Runnable() {

			@Override
			public void run() {
				g.setColor(color);
				((Graphics2)g).setStroke((float)(margin + 0.5), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND );
				drawBody(g);
			}
		});
		paintSelection(g);	
	}

	public abstract void drawBody(Graphics2 g);

	public static void drawPolylines(Graphics2 g, List<Polyline> lines) {
		// A null list draws nothing.
		if(lines == null) {
			return;
		}
		
		for (int i = 0; i < lines.size(); i++) {
			Polyline line = lines.get(i);
			// The point count comes from xs, so ys must have at least as many entries.
			g.drawPolyline(line.xs, line.ys,  line.xs.length);
		}
	}
	
}
