/*
 * Builds a text shape as an ordered list of plain and superscript segments, each placed where the
 * one before it ends. keyDown edits the list as keys arrive: it opens a new segment whenever the
 * Alt state changes and steps back through segments on backspace. toString writes the font, id and
 * tagged segments as colon-separated fields, and toShape reads them back in the same order. Both
 * paint and toString draw an XOR caret at the end of the text. currentSegment and prevSegment
 * track the last two segments and must stay in step with the list.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.AppletLog;
import com.belvitor.belroto.utils.texteditor.PlainTextSegment;
import com.belvitor.belroto.utils.texteditor.SuperScriptTextSegment;
import com.belvitor.belroto.utils.texteditor.TextSegment;
import com.belvitor.belroto.utils.texteditor.TextSegmentFactory;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/* Text shape */
public class Text extends Shapes {
	/**
	 * Shared counter that each constructor call pre-increments, so the first Text gets id 1.
	 */
	private static int nextTextId = 0;
	private StringBuffer txtStr = null;
	private FontMetrics fm;
	private FontMetrics superscriptfm;
	private Font superscriptFont;
	private Font normalFont;

	private final String OPEN_SUPERSCRIPT = "<S>";
	private final String CLOSE_SUPERSCRIPT = "</S>";
	private final int NORMAL = 0;
	private final int SUPERSCRIPT = 1;

	private Vector vTextSegment;
	private TextSegment currentSegment;
	private TextSegment prevSegment;

	private int state;
	private Canvas drawCanvas;

	/**
	 * Set by toShape so that the next paint skips the caret; it is cleared by a paint made while
	 * the draw control is not repainting.
	 */
	private boolean fromToShape = false;

	private int textId;

	public boolean valid() {
		if (vTextSegment != null && vTextSegment.size() > 0)
			return true;
		else
			return false;
	}

	public void setCanvas(Canvas c) {
		drawCanvas = c;
	}

	public void createTextSegment(Color foreColor) {
		createTextSegment(state, foreColor);
	}

	public void createTextSegment(Font font) {
		createTextSegment(state, getForeground(), font);
	}

	public void createTextSegment(int st, Color foreColor) {
		createTextSegment(st, foreColor, getFont());
	}

	/**
	 * Opens a new empty segment of the given state at the end of the list and makes it current. It
	 * starts where the previous segment ended, or at the shape origin if there is none, and its
	 * left margin is always the shape's x.
	 */
	public void createTextSegment(int st, Color foreColor, Font font) {
		this.font = font;
		if (vTextSegment == null) {
			vTextSegment = new Vector();
		}
		if (currentSegment != null) {
			prevSegment = currentSegment;
		}
		if (st == SUPERSCRIPT) {
			currentSegment = new SuperScriptTextSegment(drawCanvas, "");
		} else if (st == NORMAL) {
			currentSegment = new PlainTextSegment(drawCanvas, "");
		}
		currentSegment.setWorkScreen(workScreen);
		currentSegment.setForeColor(foreColor);
		vTextSegment.addElement(currentSegment);
		currentSegment.setFont(getFont());
		if (prevSegment != null) {
			currentSegment.setLocation(prevSegment.getEndX(), prevSegment
					.getEndY());
		} else {
			currentSegment.setLocation(x, y);
		}
		currentSegment.setLeft(x);
		setForeground(foreColor);
	}

	public boolean keyDown(Event ev, int key) {
		if (workScreen.getDC().getRepaint()) {
			workScreen.getDC().setRepaint(false);
		}

		// Alt held down switches to superscript
		if ((ev.modifiers & Event.ALT_MASK) != 0) {
			// A new segment is made only when the Alt state changes or when there is no segment,
			// so a run of keys with the same modifier goes into one segment.
			if (state == NORMAL || currentSegment == null) {
				state = SUPERSCRIPT;
				createTextSegment(state, foreground);
			}
		} else {
			if (state == SUPERSCRIPT || currentSegment == null) {
				state = NORMAL;
				createTextSegment(state, foreground);
			}
		}

		switch (key) {
		case Event.BACK_SPACE:
			if (currentSegment != null) {
				// An empty segment left by a state change is dropped first, so backspace then
				// removes a character from the segment before it. Example: with segments [A, B]
				// and B empty, B is removed, A becomes current, and prevSegment becomes null
				// because one element remains.
				if (currentSegment.length() <= 0) {
					vTextSegment.removeElement(currentSegment);
					if (prevSegment != null) {
						currentSegment = prevSegment;
					} else {
						currentSegment = null;
					}

					if (vTextSegment.size() > 1) {
						prevSegment = (TextSegment) vTextSegment
								.elementAt(vTextSegment.size() - 2);
					} else {
						prevSegment = null;
					}
				}
			}
			if (currentSegment != null && currentSegment.length() > 0) {
				currentSegment.remove();

				// If the removed character was the segment's last, the segment is dropped too, so
				// no empty segment stays in the list.
				if (currentSegment.length() <= 0) {
					vTextSegment.removeElement(currentSegment);
					if (prevSegment != null) {
						currentSegment = prevSegment;
					} else {
						currentSegment = null;
					}

					if (vTextSegment.size() > 1) {
						prevSegment = (TextSegment) vTextSegment
								.elementAt(vTextSegment.size() - 2);
					} else {
						prevSegment = null;
					}
				}
			}

			if (currentSegment != null) {
				// Typing continues in the colour of the segment now being edited.
				foreground = currentSegment.getForeColor();
			}
			break;
		case '\n':
		case '\t':
		case '\r':
			// Line breaks and tabs fall through to default and are stored as a single space.
			key = ' ';
		default:
			currentSegment.append(String.valueOf((char) key));
			break;
		}
		return true;
	}

	private void adjust() {
		Font f = font;
		Toolkit tk = Toolkit.getDefaultToolkit();
		FontMetrics fm = tk.getFontMetrics(f);

		height = fm.getMaxAscent();
		// Moves x from the anchor to the left edge. Align 1 centres, so with width 40 x moves 20
		// left; align 2 right-aligns and moves it 40 left. Align is then reset to 0 so a second
		// call does not shift x again.
		switch (align) {
		case 1:
			x -= width / 2;
			break;
		case 2:
			x -= width;
			break;
		}
		align = 0;
	}

	public String toString() {

		adjust();

		String shapeStr = super.toString();
		StringBuffer buffer = new StringBuffer(128);
		buffer.append(shapeStr);
		Font f = getFont();

		/* add font family */
		if (f != null) {
			buffer.append(":").append(f.getFamily());
			buffer.append(":").append(f.getStyle());
			buffer.append(":").append(f.getSize());
		}
		// Fields follow as :family:style:size:id, then one :open-tag text close-tag field per
		// segment; toShape reads them in this order.
		buffer.append(":").append(textId);

		Enumeration enm = vTextSegment.elements();
		TextSegment segment;
		while (enm.hasMoreElements()) {
			buffer.append(":");
			segment = (TextSegment) enm.nextElement();
			buffer.append(segment.getOpenTag());
			buffer.append(segment.toString()).append(segment.getCloseTag());
		}

		//add cursor at the end of the shape while its on drawcontrol buffer.
		int hgt = getFont().getSize();
		if (currentSegment != null) {
			Graphics g = workScreen.getDC().getDblBuffer().getGraphics();
			g.setColor(foreground);
			// The caret is drawn in XOR mode on the double buffer, so drawing it a second time in
			// the same place removes it.
			g.setXORMode(Color.white);
			g.drawLine(currentSegment.getEndX(), currentSegment.getEndY(),
					currentSegment.getEndX(), currentSegment.getEndY() - hgt);
			g.dispose();
			g = null;
		}
		return buffer.toString();
	}

	public String toShape(String content) throws InvalidShapeException {
		String s = super.toShape(content);
		if (s == null) {
			return null;
		}

		// Marks the shape as loaded so that the next paint draws no caret.
		fromToShape = true;
		StringTokenizer tokener = new StringTokenizer(s, ":");

		try {
			String fontFamily = tokener.nextToken();
			if (fontFamily != null) {
				int fontStyle = Integer.parseInt(tokener.nextToken());
				int fontSize = Integer.parseInt(tokener.nextToken());

				setFont(new Font(fontFamily, fontStyle, fontSize));
			} else {
				tokener.nextToken(); // style
				tokener.nextToken(); // size
			}

			textId = Integer.parseInt(tokener.nextToken());
			if (vTextSegment == null) {
				vTextSegment = new Vector();
			} else {
				vTextSegment.removeAllElements();
			}
			TextSegment segToAdd = null;
			while (tokener.hasMoreTokens()) {
				s = tokener.nextToken();
				segToAdd = TextSegmentFactory.getInstance().getTextSegment(s);
				segToAdd.setWorkScreen(workScreen);
				segToAdd.setCanvas(drawCanvas);
				// Every loaded segment starts at the origin here, and paint then chains each one
				// to the end of the one before it.
				segToAdd.setLocation(x, y);
				segToAdd.setLeft(x);
				vTextSegment.addElement(segToAdd);
			}
		} catch (Exception e) {
			// Any failure while reading tokens, such as a missing field or a non-numeric size, is
			// logged and reported as InvalidShapeException.
			AppletLog.getDefaultLog().println(
					" #### Exception in TEXT " + e.getMessage());
			e.printStackTrace();
			throw new InvalidShapeException();
		}
		// The parsed state is kept in this shape, and the result is always null.
		return null;
	}

	/**
	 *  Get a new text for breaking to the next Line. 
	 *  It starts at this shape's x, one text line below the current segment.
	 */
	public Text getNextLineShape() {
		Text nxtLnText = (Text) ShapeList.createShape(2, null, null, 0);
		nxtLnText.setAlign(align);
		nxtLnText.setForeground(foreground);
		nxtLnText.setFill(fill);
		nxtLnText.setFont(font);
		nxtLnText.setCanvas(drawCanvas);
		nxtLnText.setWorkScreen(workScreen);

		int x = this.x;
		int y =0;
		if (currentSegment != null) {
			// The next baseline is the current segment's end y plus its original text height; with
			// no segment, the font's maximum ascent is used instead.
			y = currentSegment.getOriginalTextHeight() + currentSegment.getEndY();
		} else {
			y = getCurrentFontMetrices().getMaxAscent();
		}
		nxtLnText.addPoint(x, y, x, y);
		return nxtLnText;
	}

	public void paint(Graphics g) {
		g.setColor(foreground);
		if (font != null) {
			g.setFont(font);
		}

		if (vTextSegment != null) {
			TextSegment segment = null;
			Enumeration enm = vTextSegment.elements();
			TextSegment prevSegment = null;
			while (enm.hasMoreElements()) {
				segment = (TextSegment) enm.nextElement();
				// Each segment is moved to where the previous one ended, because loaded segments
				// all start at the origin.
				if (prevSegment != null) {
					segment.setLocation(prevSegment.getEndX(), prevSegment
							.getEndY());
				}
				segment.paint(g);
				prevSegment = segment;
			}

			int hgt = getFont().getSize();
			if (segment != null) {
				// No caret is drawn right after toShape or while the draw control is repainting.
				if (!fromToShape && !(workScreen.getDC().getRepaint())) {
					g.setXORMode(Color.white);
					g.drawLine(segment.getEndX(), segment.getEndY(), segment
							.getEndX(), segment.getEndY() - hgt);
				}

				if (!(workScreen.getDC().getRepaint())) {
					fromToShape = false;
				}

			} else {
				g.setXORMode(Color.white);
				g.drawLine(x, y, x, y - hgt);
			}
		} else {
			int hgt = getFont().getSize();
			g.setXORMode(Color.white);
			g.drawLine(x, y, x, y - hgt);
		}

		// The outline is drawn with y raised by the text height and y is then restored, because y
		// holds the baseline.
		y -= height;
		outline(g);
		y += height;
	}

	private FontMetrics getCurrentFontMetrices() {
		// The metrics are computed once and cached until setFont clears them.
		if (fm == null) {
			Toolkit t = Toolkit.getDefaultToolkit();
			fm = t.getFontMetrics(font);
		}
		return fm;
	}

	public void setFont(Font font) {
		fm = null;
		super.setFont(font);

		// The superscript font is half the size plus one, so both 12 and 13 give 7.
		this.superscriptFont = new Font(font.getName(), font.getStyle(), font
				.getSize() / 2 + 1);
		this.normalFont = font;
		Toolkit t = Toolkit.getDefaultToolkit();
		this.superscriptfm = t.getFontMetrics(superscriptFont);
		this.fm = t.getFontMetrics(this.normalFont);
	}

	public int getTextId() {
		return textId;
	}

	/**
	 * Starts with an empty segment list in normal state; the first key typed creates the first
	 * segment.
	 */
	public Text() {
		super("Text");
		vTextSegment = new Vector();
		state = NORMAL;
		textId = ++nextTextId;
	}
}
