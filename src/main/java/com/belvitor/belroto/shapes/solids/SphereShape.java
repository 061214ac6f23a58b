/*
 * Draws a sphere as a full outer ellipse plus a thin horizontal and a thin vertical ellipse
 * through the centre, with one half of each inner ellipse drawn dashed.
 */
package com.belvitor.belroto.shapes.solids;

import com.belvitor.belroto.shapes.Graphics2;

public final class SphereShape extends SolidShape {

	public SphereShape() {
		super("Sphere");
	}

	@Override
	public final void drawBody(Graphics2 g) {
		final Graphics2 graphics2 = (Graphics2) g;
		final SolidShape sphere = this;
		
		// The upper and lower halves together make the full outline.
		graphics2.drawArc(sphere.positionX, sphere.positionY, sphere.width,  sphere.getHeight2(), 180, -180);
		graphics2.drawArc(sphere.positionX, sphere.positionY, sphere.width,  sphere.getHeight2(), 0, -180);
		// This ellipse is 10% of the height tall and starts at 45%, so it is centred at 50%; its
		// upper half is solid here and its lower half is dashed below.
		graphics2.drawArc(sphere.positionX, sphere.yAt(0.45), sphere.width, (int)(sphere.getHeight2() * 0.1), 180, -180);
		// This ellipse is 10% of the width wide and starts at 45%. Starting at 90° with extent
		// 180° traces the left half counter-clockwise; the dashed arc from −90° traces the right
		// half.
		graphics2.drawArc(sphere.xAt(0.45), sphere.positionY, (int)(sphere.getWidth2() * 0.1), sphere.getHeight2(), 90, 180);		

		graphics2.withSaveAndRestore(new Runnable() {
			
			@Override
			public void run() {
				graphics2.setDashedLineMode();
				graphics2.drawArc(sphere.positionX, sphere.yAt(0.45), sphere.width, (int)(sphere.getHeight2() * 0.1), 0, -180);
				graphics2.drawArc(sphere.xAt(0.45), sphere.positionY, (int)(sphere.getWidth2() * 0.1), sphere.getHeight2(), -90, 180);
			}
		});
	}
}
