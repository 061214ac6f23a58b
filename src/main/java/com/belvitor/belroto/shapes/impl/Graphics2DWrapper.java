/*
 * Adds the Graphics2D-only operations to the plain delegating wrapper: strokes, rendering hints,
 * scaling, rotation and transform-guarded drawing, each done by casting the wrapped object to
 * Graphics2D. A single field, savedStroke, is written by setStroke(float, int, int), save and
 * setDashedLineMode and read by restoreOrigStroke, so whichever of these wrote last decides what
 * is put back. withSaveAndRestore wraps a block between save and restoreOrigStroke.
 */
package com.belvitor.belroto.shapes.impl;

import com.a.a.b.a.c.c;
import com.app.core.script.engine.bx;
import com.belvitor.belroto.shapes.ExpiringAction;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;

public class Graphics2DWrapper extends GraphicsWrapper {

	private Stroke savedStroke = null;

	public Graphics2DWrapper(Graphics graphics) {
		super(graphics);
	}

	public void setDefaultRenderingHints() {

		// A failure here, such as a ClassCastException when the wrapped object is not a
		// Graphics2D, is printed and the hints are left as they were, so drawing still goes on.
		try {
			((Graphics2D) graphics).setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			((Graphics2D) graphics).setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setStroke(Stroke stroke) {
		((Graphics2D) graphics).setStroke(stroke);
	}

	public Stroke getStroke() {
		return ((Graphics2D) graphics).getStroke();
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		graphics.drawString(iterator, x, y);
	}


	public Rectangle getClipBounds(Rectangle r) {
		return graphics.getClipBounds(r);
	}

	public boolean hitClip(int x, int y, int width, int height) {
		return graphics.hitClip(x, y, width, height);
	}

	@Override
	public void scale(double sx, double sy) {
		((Graphics2D) graphics).scale(sx, sy);

	}

	@Override
	public void rotate(double theta, double x, double y) {
		((Graphics2D) graphics).rotate(theta, x, y);
	}

	/**
	 * set stroke and remember prev stroke
	 * 
	 * @param width
	 * @param endCaps
	 * @param lineJoins
	 */
	public void setStroke(float width, int endCaps, int lineJoins) {
		Graphics2D g2d = (Graphics2D) graphics;
		savedStroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(width,   endCaps, lineJoins));
	}

	public void restoreOrigStroke() {
		setStroke(savedStroke);
	}

	/**
	 * Draws lineWidth nested one-pixel outlines, starting lineWidth/2 outside the box and moving
	 * one pixel inward on each pass, so the band straddles the given edge. With x=10, width=20 and
	 * lineWidth=4, the passes start at x 8, 9, 10 and 11 with widths 24, 22, 20 and 18. A
	 * lineWidth of zero or less draws nothing.
	 */
	public void drawRect(int x, int y, int width, int height, int lineWidth) {
		int allDelta = lineWidth / 2;
		int deltaX = x - allDelta;
		int deltaY = y - allDelta;
		int actualWidth = width + lineWidth;
		int actualHeight = height + lineWidth;

		for (int i = 0; i < lineWidth; i++) {
			graphics.drawRect(deltaX, deltaY, actualWidth, actualHeight);
			actualWidth -= 2;
			actualHeight -= 2;
			deltaX ++;
			deltaY ++;
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2, int width,
			String lineJoins) {
	}

	public void save() {
		// what restoreOrigStroke puts back when the runnable set no stroke of its own
		savedStroke = getStroke();
	}

	public void withSaveAndRestore(Runnable runnable) {
		// The finally block puts the saved stroke back even when the runnable throws.
		try {
			save();
			runnable.run();
		} finally {
			restoreOrigStroke();
		}
	}

	@Override
	public void setDashedLineMode() {
		// Keeps the current stroke so that restoreOrigStroke can bring back the solid line; the
		// dash array {2} gives two units drawn and then two units skipped.
		savedStroke = getStroke();
		setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND, 1.0f, new float[] { 2f }, 0f));
	}

	public void drawLaTeX(int x, int y, bx latex, ExpiringAction expiringAction) {
		c ctx = new c((Graphics2D) graphics);
		Graphics2D g2d = (Graphics2D) graphics;
		// The transform is captured before the call on latex and set back afterwards, so transform
		// changes made during that call do not affect later drawing; expiringAction is updated
		// after the reset.
		AffineTransform origT = g2d.getTransform();
		latex.a(null, ctx, x,y);
		g2d.setTransform(origT);
		expiringAction.update();
	}
}
