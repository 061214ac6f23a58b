/*
 * Draws a cone as two slanted sides meeting at the top centre, plus an elliptical base whose back
 * half is dashed and whose front half is solid.
 */
package com.belvitor.belroto.shapes.solids;

import com.belvitor.belroto.shapes.Graphics2;

import java.util.ArrayList;
import java.util.List;

public final class ConeShape extends SolidShape {
	
	public ConeShape() {
		super("Cone");
	}
	@Override
	public final void drawBody(Graphics2 g) {
		
		
		List<Polyline> lines = new ArrayList<Polyline>();
		// The sides run from the apex down to 90% of the height, which is the vertical centre of
		// the base ellipse.
		lines.add(new Polyline(new int[] {xAt(0), xAt(0.5), xAt(1.0)}, 
				new int[] {yAt(0.9), yAt(0), yAt(0.9)}));
		
		drawPolylines( g, lines);
		
		final Graphics2 graphics2 = (Graphics2) g;
		final SolidShape cone2 = this;
		
		graphics2.withSaveAndRestore(new Runnable() {
			
			@Override
			public void run() {
				graphics2.setDashedLineMode(); 
				// The ellipse spans 80–100% of the height. An arc from 180° with extent −180° runs
				// clockwise over the top, giving the hidden back edge; the arc after the block,
				// from 0° with extent −180°, runs under the bottom and is drawn solid.
				graphics2.drawArc(cone2.positionX, cone2.yAt(0.8), cone2.width, (int)(cone2.getHeight2() * 0.2), 180, -180);
			}
		});
		graphics2.drawArc(cone2.positionX, cone2.yAt(0.8), cone2.width, (int)(cone2.getHeight2() * 0.2), 0, -180);	
	}
}
