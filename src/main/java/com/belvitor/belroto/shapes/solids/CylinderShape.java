/*
 * Draws a cylinder as two vertical sides, a full top ellipse, and a bottom ellipse with a solid
 * front half and a dashed back half.
 */
package com.belvitor.belroto.shapes.solids;

import com.belvitor.belroto.shapes.Graphics2;

import java.util.ArrayList;
import java.util.List;

public final class CylinderShape extends SolidShape {
	
	public CylinderShape() {
		super("Cylinder");
	}
	
	@Override
	public final void drawBody(final Graphics2 g) {
		final SolidShape cylinder = this;
		
		List<Polyline> lines = new ArrayList<Polyline>();
		// The sides span 10–90% of the height, which are the vertical centres of the two ellipses,
		// each 20% of the height tall.
		lines.add(new Polyline(new int[] {positionX, positionX},
				new int[] {yAt(0.1), yAt(0.9)}));
		lines.add(new Polyline(new int[] {getWidth2() + positionX, getWidth2() + positionX},
				new int[] {yAt(0.1), yAt(0.9)}));
		
		drawPolylines( g, lines);
		
		Graphics2 g2 = ((Graphics2)g);
		// The top ellipse covers 0–20% of the height; both halves are drawn solid because the
		// whole top face is visible.
		g2.drawArc(positionX, positionY, width, (int)(getHeight2() * 0.2), 180, -180);
		g2.drawArc(positionX, positionY, width, (int)(getHeight2() * 0.2), 0, -180);
		
		// The bottom ellipse covers 80–100% of the height; this lower half is its visible front
		// edge.
		g2.drawArc(positionX, yAt(0.8), width , (int)(getHeight2() * 0.2), 0, -180);
		
		((Graphics2)g).withSaveAndRestore(new Runnable() {
			
			@Override
			public void run() {
				((Graphics2)g).setDashedLineMode();
				((Graphics2)g).drawArc(cylinder.positionX, cylinder.yAt(0.8), cylinder.width, (int)(cylinder.getHeight2() * 0.2), 180, -180);
			}
		});
	}
}
