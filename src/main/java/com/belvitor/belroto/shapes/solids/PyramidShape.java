/*
 * Draws a square pyramid. One solid path covers the visible edges, and three dashed edges join the
 * hidden base corner to the other base corners and to the apex.
 */
package com.belvitor.belroto.shapes.solids;

import com.belvitor.belroto.shapes.Graphics2;

import java.util.ArrayList;
import java.util.List;

public final class PyramidShape extends SolidShape {
	
	public PyramidShape() {
		super("Pyramid");
	}

	@Override
	public final void drawBody(final Graphics2 g) {
		final PyramidShape pyramid = this;
		
		List<Polyline> lines = new ArrayList<Polyline>();
		// The path goes from the apex down the left edge, across the front-left base edge to the
		// near corner (30%, 100%), back up to the apex, down the right edge to (1, 0.9), and back
		// to the near corner.
		lines.add(new Polyline(new int[] {xAt(0.5), xAt(0), xAt(0.3), 
										xAt(0.5), xAt(1), xAt(0.3)}, 
				new int[] {yAt(0), yAt(0.8), yAt(1), yAt(0), yAt(0.9), yAt(1)}));
		
		drawPolylines(g, lines);
		
		((Graphics2)g).withSaveAndRestore(new Runnable() {
			
			@Override
			public void run() {
				((Graphics2)g).setDashedLineMode();
				List<Polyline> lines2 = new ArrayList<Polyline>();
				// The hidden base corner sits at (60%, 70%); with (0, 0.8), (0.3, 1) and (1, 0.9)
				// it completes the four-cornered base.
				lines2.add(new Polyline(new int[] {pyramid.xAt(0.6), pyramid.xAt(0)}, 
						new int[] {pyramid.yAt(0.7), pyramid.yAt(0.8)}));
				lines2.add(new Polyline(new int[] {pyramid.xAt(0.6), pyramid.xAt(0.5)}, 
						new int[] {pyramid.yAt(0.7), pyramid.yAt(0)}));
				lines2.add(new Polyline(new int[] {pyramid.xAt(0.6), pyramid.xAt(1)}, 
						new int[] {pyramid.yAt(0.7), pyramid.yAt(0.9)}));

				drawPolylines(g, lines2);	
			}
		});		
	}
}
