/*
 * Wraps an AWT Graphics and forwards almost every Graphics call to it unchanged; because it
 * extends Graphics itself, it can be passed wherever a Graphics is expected. setColor, setFont and
 * setClip skip the forward when the value equals the current one. translate records its offsets so
 * that getTranslatedClipRectange can move the clip bounds by them. scale, rotate and the
 * background and hint hooks do nothing here; subclasses that can support them override them.
 */
package com.belvitor.belroto.shapes.impl;

import com.belvitor.belroto.shapes.Graphics2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;

public abstract class GraphicsWrapper extends Graphics implements Graphics2 {

	/**
	 * This is the target of every forwarded call; Graphics2DWrapper casts it to Graphics2D for
	 * strokes and transforms.
	 */
	protected Graphics graphics;
	/**
	 * Holds only the offsets of the most recent translate call, and stays null until translate is
	 * first called.
	 */
	private Point origin;

	public GraphicsWrapper(Graphics graphics) {
		this.graphics = graphics;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor,	observer);
	}

	public void setClip(int x1, int y1, int x2, int y2) {
		graphics.setClip(x1, y1, x2, y2);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
				observer);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		graphics.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public FontMetrics getFontMetrics(Font f) {
		return graphics.getFontMetrics(f);
	}

	public Rectangle getClipBounds() {
		return graphics.getClipBounds();
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		graphics.drawPolygon(xPoints, yPoints, nPoints);
	}

	public void drawOval(int x, int y, int width, int height) {
		graphics.drawOval(x, y, width, height);
	}

	public void drawString(String str, int x, int y) {
		graphics.drawString(str, x, y);
	}

	public void dispose() {
		graphics.dispose();
	}

	public Graphics create() {
		return graphics.create();
	}

	public Graphics create(int x, int y, int width, int height) {
		return graphics.create(x, y, width, height);
	}

	public Color getColor() {
		return graphics.getColor();
	}

	public void clearRect(int x, int y, int width, int height) {
		graphics.clearRect(x, y, width, height);
	}

	public void setColor(Color c) {
		// The call is skipped when the color already matches; c must not be null, because equals
		// is called on it.
		if (!c.equals(graphics.getColor()))
			graphics.setColor(c);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor,
			ImageObserver observer) {
		return graphics.drawImage(img, x, y, bgcolor, observer);
	}

	public void setClip(Shape clip) {
		// A null clip is always forwarded, which removes clipping; a non-null shape is forwarded
		// only when it is not equal to the current clip.
		if (clip == null || !clip.equals(graphics.getClip()))
			graphics.setClip(clip);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height,
			Color bgcolor, ImageObserver observer) {
		return graphics
				.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	public void clipRect(int x, int y, int width, int height) {
		graphics.clipRect(x, y, width, height);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		graphics.copyArea(x, y, width, height, dx, dy);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		graphics.fillPolygon(xPoints, yPoints, nPoints);
	}


	public Shape getClip() {
		return graphics.getClip();
	}

	public void fillOval(int x, int y, int width, int height) {
		graphics.fillOval(x, y, width, height);
	}

	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(x, y, width, height);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height,
			ImageObserver observer) {
		return graphics.drawImage(img, x, y, width, height, observer);
	}

	

	
	public void setFont(Font font) {
		// Same rule as setColor: the font must not be null, and an equal font is not set again.
		if(!font.equals(graphics.getFont()))
			graphics.setFont(font);
	}

	public Font getFont() {
		return graphics.getFont();
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return graphics.drawImage(img, x, y, observer);
	}

	
	public void setXORMode(Color c1) {
		graphics.setXORMode(c1);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		graphics.drawPolyline(xPoints, yPoints, nPoints);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		graphics.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public void translate(int x, int y) {
		// The stored offsets replace the earlier ones instead of adding to them: after
		// translate(5,5) and then translate(3,3), origin is (3,3) while the wrapped graphics has
		// moved by (8,8).
		this.origin = new Point(x, y);
		graphics.translate(x, y);
	}

	public void setPaintMode() {
		graphics.setPaintMode();
	}

	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		graphics.draw3DRect(x, y, width, height, raised);
	}

	public void drawBytes(byte[] data, int offset, int length, int x, int y) {
		graphics.drawBytes(data, offset, length, x, y);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y) {
		graphics.drawChars(data, offset, length, x, y);
	}

	public void drawPolygon(Polygon p) {
		graphics.drawPolygon(p);
	}

	public void drawRect(int x, int y, int width, int height) {
		graphics.drawRect(x, y, width, height);
	}

	public void fill3DRect(int x, int y, int width, int height, boolean raised) {
		graphics.fill3DRect(x, y, width, height, raised);
	}

	public void fillPolygon(Polygon p) {
		graphics.fillPolygon(p);
	}

	/**
	 * Both abstract clip queries are left to subclasses; Graphics2DWrapper forwards them directly.
	 */
	public abstract Rectangle getClipBounds(Rectangle r);

	public Rectangle getClipRect() {
		return graphics.getClipRect();
	}

	public FontMetrics getFontMetrics() {
		return graphics.getFontMetrics();
	}

	public abstract boolean hitClip(int x, int y, int width, int height);

	public String toString() {
		return graphics.toString();
	}

	/**
	 * scale and rotate do nothing at this level, so calls on a wrapper that does not override them
	 * have no effect.
	 */
	public void scale(double sx, double sy) {
	}

	public void rotate(double theta, double x, double y) {
	}

	/**
	 * @return clip bounds shifted by the offset of the last translate call
	 */
	public Rectangle getTranslatedClipRectange() {
		// Copies the clip bounds, so a clip must be set; the Rectangle copy constructor reads the
		// fields of the bounds it is given.
		Rectangle clipBounds = new Rectangle(getClipBounds());

		if (this.origin == null) {
			return clipBounds;
		}

		// Example: after translate(5,7) with clip bounds (0,0,100,50), the result is (5,7,100,50).
		clipBounds.translate(origin.x, origin.y);
		return clipBounds;
	}

	/**
	 * These background and rendering-hint hooks do nothing here.
	 */
	public void setDefaultRenderingHints() {
	}

	public void removeBackgroundColor() {
	}

	public void setBackgroundColor(String color) {
	}
	
	public void paintBackgroundColor(Rectangle r) {
	}
}
