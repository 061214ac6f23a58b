package com.belvitor.belroto.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A ColorSelector component which allows a color to be chosen from a palette
 * or specified by its hue, saturation, and brightness. It is used inside
 * ColorSelectorDialog.
 */
public class ColorSelector extends Canvas {

	Color fColor; // tasteful flat color for the panel background

	// color chart selector
	int cx, cy, cw, ch, xsep, ysep, zsep, px, py, sy, satx, saty, satw, sath,
			horx, hory, horw, horh, mainx, mainy, mainw, mainh;

	/**
	 * Stored as double, but narrowed to float for every Color call.
	 */
	double hValue, sValue, bValue; // hue, saturation, brightness: range 0.0 to 1.0

	Image offs; // may need a double buffered graphics context
	Graphics grf;

	private int width;
	private int height;

	// ========================================================
	/** Public Method : Sets the HSB in the object **/
	// ========================================================

	public void setHSB(float h, float s, float b) {
		hValue = h;
		sValue = s;
		bValue = b;
		repaint();
	}

	// ========================================================
	/** Public Method : Sets the Color **/
	// ========================================================
	public void setColor(Color color) {
		if (color != null) {
			float[] CS = null;
			CS = Color.RGBtoHSB(color.getRed(), color.getGreen(), color
					.getBlue(), null);
			setHSB(CS[0], CS[1], CS[2]);
		}
	}

	// ========================================================
	/** Public Method : Gets the Color **/
	// ========================================================
	public Color getColor() {
		Color color = null;
		int cs = Color.HSBtoRGB((float) hValue, (float) sValue, (float) bValue);
		color = new Color(cs);
		return color;
	}




	// ========================================================
	/** Public Method : PAINT **/
	// ========================================================

	public void paint(Graphics g) {

		int xupperleft = 0;
		int yupperleft = 0;

		// A new offscreen image is made on each paint, so the palette always matches the current
		// brightness.
		offs = createImage(width, height);
		grf = offs.getGraphics();

		// clear color chooser to background color
		grf.setColor(Color.lightGray);
		grf.fillRect(0, 0, width, height);

		// draw the color wheel with the current brightness
		int i, j;
		for (i = 0; i < xsep; i++) {
			for (j = 0; j < ysep; j++) {
				xupperleft = i * cw + cx;
				yupperleft = j * ch + cy;
				// Palette cell (i, j) has hue i/xsep and saturation j/ysep at the current
				// brightness. For example, with 48 columns, column 24 has hue 0.5.
				int cs = Color.HSBtoRGB((float) ((double) i / xsep),
						(float) ((double) j / ysep), (float) bValue);
				Color c = new Color(cs);
				grf.setColor(c);
				grf.fillRect(xupperleft, yupperleft, cw, ch);
			}
		}
		g.drawImage(offs, 0, 0, this);
		paintHorizontal(g);
		g.setColor(Color.lightGray);

		offs.flush();
		grf.dispose();
	}

	// ========================================================
	/** Public Method : PAINT HORIZONTAL **/
	// ========================================================

	public void paintHorizontal(Graphics g) {
		// draw brightness select bar with the current hue, saturation values

		//this will set up the horizontal line.
		for (int i = 0; i < xsep; i++) {
			int px = (int) (i * cw + cx);
			// The bar sits below the palette plus one more cy gap: 24*8+10+10 = 212, the same as
			// hory.
			int py = (int) (ysep * ch + cy + cy);
			int cs = Color.HSBtoRGB((float) hValue, (float) sValue,
					(float) ((double) i / xsep));
			Color c = new Color(cs);
			g.setColor(c);
			g.fillRect(px, py, cx, ch * 3);
		}

		// draw and record color point as an x mark
		px = (int) (hValue * cw * xsep) + cx;
		py = (int) (sValue * ch * ysep) + cy;

		/* draw the selection marker */
		g.setColor(Color.white);
		//set the rectangular outside on the progression of colors
		// top and right also.
		g.drawRect(px - 5, py - 2, 6, 6);
		g.setColor(Color.black);
		g.drawRect(px - 6, py - 3, 8, 8);

		// draw brightness point
		int bx = (int) (bValue * xsep * cw) + cx;
		g.setColor(Color.white);
		g.drawRect(bx - 5, mainy + ch + ch + ysep * 8 - 1, 6, 6);
		g.setColor(Color.black);
		g.drawRect(bx - 6, mainy + ch + ch + ysep * 8 - 2, 8, 8);

		paintColor(g);

	}

	private void paintColor(Graphics g) {
		/* paint chosen color in sample box */
		int cs = Color.HSBtoRGB((float) hValue, (float) sValue, (float) bValue);
		Color sample = new Color(cs);
		g.setColor(sample);
		float[] CS = Color.RGBtoHSB(sample.getRed(), sample.getGreen(), sample
				.getBlue(), null);

		g.fill3DRect(mainx + horw + 10, mainy, 50, 50, true);
	}

	// ========================================================
	/** Public Method : MOUSEUP **/
	// ========================================================

	public boolean mouseUp(Event evt, int x, int y) {

		int fuzz = 1; // "catch" radius for mouse location

		// is this mouse release in the brightness bar?
		if (x >= (horx - fuzz) && x <= (horx + horw + fuzz)
				&& y >= (hory - fuzz) && y <= (hory + horh + fuzz)) {

			// set brightness with mouse release in the bar
			bValue = (x - horx) / (double) horw;
			// The hue and saturation are read back from the current marker position, so they keep
			// the value last picked in the palette.
			hValue = (px - mainx) / (double) mainw;
			sValue = (py - mainy) / (double) mainh;
			if (bValue < 0.0)
				bValue = 0.0;
			if (bValue > 1.0)
				bValue = 1.0;
			repaint();
			sy = x;
		}

		// is this mouse release in color wheel?
		if (x >= (mainx - fuzz) && x <= (mainx + mainw + fuzz)
				&& y >= (mainy - fuzz) && y <= (mainy + mainh + fuzz)) {

			// move the x by erasing it and draw it new.
			repaint(px - 7, py - 7, 14, 14);

			// set hue, saturation with mouse position in color wheel
			px = x;
			py = y;
			// Hue stays below 1.0 because HSB hue wraps, so 1.0 would look the same as 0.0.
			// Saturation is capped a little under 1.0.
			hValue = (x - mainx) / (double) mainw;
			sValue = (y - mainy) / (double) mainh;

			if (hValue < 0.0)
				hValue = 0.0;
			if (hValue > 0.999)
				hValue = 0.999;
			if (sValue < 0.0)
				sValue = 0.0;
			if (sValue > 0.995)
				sValue = 0.995;

			paintHorizontal(getGraphics());

		}
		return true;
	}

	// ========================================================
	/** Public Method : MOUSE DRAG **/
	// ========================================================
	public boolean mouseDrag(Event evt, int x, int y) {

		int fuzz = 1; // "catch" radius for mouse location


		// is this mouse drag in the brightness bar?
		if (x >= (horx - fuzz) && x <= (horx + horw + fuzz)
				&& y >= (hory - fuzz) && y <= (hory + horh + fuzz)) {

			// set brightness with mouse drag in the bar
			bValue = (x - horx) / (double) horw;
			hValue = (px - mainx) / (double) mainw;
			sValue = (py - mainy) / (double) mainh;
		}


		if (bValue < 0.0)
			bValue = 0.0;
		if (bValue > 1.0)
			bValue = 1.0;
		if (hValue < 0.0)
			hValue = 0.0;
		if (hValue > 0.999)
			hValue = 0.999;
		if (sValue < 0.0)
			sValue = 0.0;
		if (sValue > 0.995)
			sValue = 0.995;


		paintColor(getGraphics());

		return true;
	}

	/**
	 * Calls paint directly, so the canvas is never cleared first. The full offscreen paint covers
	 * the whole area anyway.
	 */
	public void update(Graphics g) {
    	paint(g);
    }

	public ColorSelector(int w, int h) {
		width = w;
		height = h;

		// color chart selector
		cy = 10;
		cx = 10;
		cw = 8;
		ch = 8;
		xsep = 48;
		ysep = 24;
		zsep = 16;

		hValue = 0.0;
		sValue = 0.0;
		bValue = 1.0;

		// With cx=10, cw=8 and xsep=48, satx is 404 and the brightness bar spans x 10 to 394.
		satx = xsep * cw + cx * 2;
		satw = cx * 2;
		saty = cy;
		sath = ysep * ch;

		horx = cx;
		horw = xsep * cw;
		hory = ysep * ch + cy * 2;
		horh = cy * 2;

		sy = saty + sath;

		// The marker starts at the top-left of the palette, which matches hue 0 and saturation 0.
		mainx = px = cx;
		mainy = py = cy;

		// width of main color chooser = 48 * 8 = 384
		// height of main color chooser = 24 * 8= 192

		mainw = xsep * cw;
		mainh = ysep * ch;
	}
}
