/*
 * Draws a cube in a fixed oblique view from fractional corner positions. The solid lines are the
 * outline and the visible edges; the three edges meeting at the hidden corner (60%, 70%) are drawn
 * dashed inside a save-and-restore block.
 */
package com.belvitor.belroto.shapes.solids;

import com.belvitor.belroto.shapes.Graphics2;

import java.util.ArrayList;
import java.util.List;

public final  class CubeShape extends SolidShape {
	
	public CubeShape() {
		super("Cube");
	}
	
	@Override
	public final void drawBody(final Graphics2 g) {
		
		final SolidShape cube = this;
		
		List<Polyline> lines = new ArrayList<Polyline>();
		// Seven points trace the outer silhouette; the last point repeats the first, (0, 0.2), so
		// the outline closes.
		final int[] xs = new int[] { xAt(0), xAt(0), xAt(0.4), xAt(1.0), xAt(1.0), xAt(0.6), xAt(0.0) };
		final int[] ys = new int[] { yAt(0.2), yAt(0.8), yAt(1), yAt(0.9), yAt(0.3), yAt(0.1), yAt(0.2) };
		
		lines.add(new Polyline(xs, ys));
		// The front vertical edge meets the two top edges at the near corner (40%, 40%).
		lines.add(new Polyline(new int[] {xAt(0), xAt(0.4), xAt(0.4)}, 
								new int[] {yAt(0.2), yAt(0.4), yAt(1)}));
		lines.add(new Polyline(new int[] {xAt(0.4), xAt(1)}, new int[] {yAt(0.4), yAt(0.3)}));

		drawPolylines( g, lines);
		
		((Graphics2)g).withSaveAndRestore(new Runnable() {
			
			@Override
			public void run() {
				((Graphics2)g).setDashedLineMode();
				List<Polyline> lines1 = new ArrayList<Polyline>();
				// The hidden corner at (0.6, 0.7) is joined to the top-back corner, to the
				// bottom-left corner and to the bottom-right corner (1, 0.9).
				lines1.add(new Polyline(new int[] {cube.xAt(0.6), cube.xAt(0.6), cube.xAt(0)}, 
						new int[] {cube.yAt(0.1), cube.yAt(0.7), cube.yAt(0.8)}));
				lines1.add(new Polyline(new int[] {cube.xAt(0.6), cube.xAt(1)}, new int[] {cube.yAt(0.7), cube.yAt(0.9)}));
				
				drawPolylines(g, lines1);
				
			}
		});
	}
}
