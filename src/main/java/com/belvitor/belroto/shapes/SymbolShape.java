package com.belvitor.belroto.shapes;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Draws a single character taken from a fixed table, chosen by a 1-based index.
 */
public final class SymbolShape extends AbstractShape {
	
	private String palette;

	private int index;
	
	
	public static Point origin() {
		return new Point(0, 0);
	}

	public SymbolShape() {
		super("Symbol");
	}

	/**
	 * Select the symbol character for the current index
	 */
	public final void loadSymbol()
	{
		canvas.getState().getDocument().println("Symbol.loadImageFromTool:Loading image " + palette + " " + index);

		// The index is 1-based. An index of 0 or anything above 20 throws
		// ArrayIndexOutOfBoundsException.
		symbol = symbols[index - 1];
	}
	
	
	private char[] symbols = new char[] {'\u03C0', '\u03B8', '\u003C', '\u003E', '\u0032', '\u0033', '\u003F', '\u03A6', '\u03A3', '\u03B1', '\u03B2', '\u0394', '\u00F7', '\u0284', '\u0454', '\u221E', '\u222B', '\u03BB', '\u003F', '\u00B1'};
	private char symbol = '\u003F';
	
	// \u00B1 = plus minus

	@Override
	public final void paint(Graphics2 g) {
		// Width and height are recomputed from the font at each paint, so the stored size follows
		// the current font. The height covers the ascent and the descent of the glyph.
		FontMetrics fm = canvas.getFontMetrics(g.getFont());
		width = fm.stringWidth(String.valueOf(symbol));
		setHeight(fm.getAscent() + fm.getDescent());
		// The position is the bottom-right anchor, so the text is drawn up and to the left of it.
		g.drawString(String.valueOf(symbol), positionX - width, positionY - fm.getDescent());
		
		paintSelection(g);
	}

	
	/**
	 * Construct a new symbol shape
	 * 
	 * @param palette the palette name
	 * @param index   the 1-based index of the symbol
	 */
	public SymbolShape(String palette, int index)
	{
		super("Symbol");

		this.palette = palette;
		this.index = index;
	}

	@Override
	public final String toString() {

		StringBuffer sb = new StringBuffer(512);
		
		sb.append(super.toString());
		
		sb.append(":").append(palette);
		sb.append(":").append(index);
		
		return sb.toString();
	}
	
// ---------------------------- File i/o methods -------------------------

	/**
	 *
	 * @param attrs
	 * @param body
	 */
	@Override
	public final void loadFromMap(Map attrs, String body) {
		super.loadFromMap(attrs, body);
		
		this.palette = (String) attrs.get("palette");
		this.index = Integer.parseInt((String) attrs.get("index"));
		
		// The symbol can be resolved only once a canvas is attached, because loadSymbol logs
		// through it.
		if (canvas != null)
			loadSymbol();
	}

	@Override
	protected final String openTag()
	{
		StringBuffer body = new StringBuffer(1024);
		
		body.append("\n<").append(getType()).append(" ");
		body.append("id=\"").append(getId()).append("\" ");
		
		// position and size
		body.append("x=\"").append(positionX).append("\" ")
			.append("y=\"").append(positionY).append("\" ");
		body.append("width=\"").append(width).append("\" ")
			.append("height=\"").append(getHeight2()).append("\" ");
		
		// fill
		body.append("fill=\"").append((filled ? "F" : "O"))
			.append("\" ");
		
		// line color
		String s = ColorTable.nameOf(color);
		body.append("color=\"").append(s)
			.append("\"");
		
		// other attributes
		body.append(" palette=\"").append(palette).append("\"")
			.append(" index=\"").append(index).append("\"");
		
		// close tag
		body.append(">");

		return body.toString();
	}

	/**
	 * @param text the serialized shape
	 * @return null
	 * @throws ShapeException
	 */
	@Override
	public final String parseText(String text) throws ShapeException {

		String body = super.parseText(text);
		if (body == null)
			return null;
		// The remainder is expected to be palette:index.
		StringTokenizer tokens = new StringTokenizer(body, ":");

		try {
			this.palette = tokens.nextToken();
			this.index = Integer.parseInt(tokens.nextToken());

			if (canvas != null)
				loadSymbol();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ShapeException(e);
		}
		
		return null;
	}

	@Override
	protected final void reset()
	{
	}
	
	@Override
	public final Rectangle getHitBox() {
		// Built only once. setBounds clears it, but paint changes width and height without calling
		// setBounds, so the box can stay at an older size.
		if (hitBox == null) {
			hitBox = new Rectangle();
			hitBox.x = positionX - width;
			// don't bother with margin
			if (hitBox.x < 0)
				hitBox.x = 0;
			hitBox.y = positionY - getHeight2();
			if (hitBox.y < 0)
				hitBox.y = 0;
			hitBox.width = width;
			hitBox.height = getHeight2();
		}
		return hitBox;
	}

}
