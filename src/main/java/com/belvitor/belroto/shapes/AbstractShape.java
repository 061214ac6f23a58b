package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Base for most shapes. It holds position, size, colour and selection state, and it reads and
 * writes both the colon-delimited text form and the tag form with attributes.
 */
public abstract class AbstractShape implements Shape2
{
	/**
	 * Padding around the hit box. getHitBox grows the shape by 2*margin on every side, which is
	 * 4*margin in total width and height.
	 */
	public int margin = 3;
	
	
	protected int layer = 0;

	protected String type;

	static float defaultScale = 1;
	
	public int positionX;
	public int positionY;
	public int width;
	/**
	 * This field is private, so subclasses reach it only through getHeight2 and setHeight.
	 */
	private int height;
	
	int strokeWidth = 1;
	
	/**
	 * The shape's color
	 */
	public Color color = Color.white;
	/**
	 * The shape's outline color
	 */
	protected Color outlineColor;
	
	/**
	 * The font used to paint text in the shape
	 */
	protected Font font;

	/**
	 * Reference to this shape's containing ClientView instance
	 */
	protected ClientView canvas;


	/**
	 * <q>The "selected" flag</q> (indicates whether a shape is selected)
	 */
	protected boolean selected;

	/**
	 * A flag indicating whether the shape's interior is painted or not
	 */
	protected boolean filled;

	/**
	 * These are lazy caches. setBounds clears them so that the next call rebuilds them from the
	 * new geometry.
	 */
	protected Rectangle cornerRect = null;

	protected Rectangle hitBox = null;
	
	
	protected boolean locked = false;
	
	protected boolean visible = true;

	
	protected String bodyText;
	
	protected String shapeId;
	
	private HashSet defaultHandles = new HashSet();
	
	/**
	 * Rebuilt on every paintSelection call, with one entry per painted handle.
	 */
	private List overlays = new ArrayList(); 

	/**
	 * When this set is empty, the defaultHandles are painted instead. setSelected(false) empties
	 * it.
	 */
	private HashSet activeHandles = new HashSet();

	/**
	 * Every shape starts with the MOVE handle, and subclasses may add more with addHandles.
	 */
	protected AbstractShape(String type)
	{
		this.type = type;
		addHandles(new ShapeAction[] {ShapeAction.MOVE });
	}
	
	public final Point getPosition()
	{
		return new Point(positionX, positionY);
	}
	
	@Override
	public void setPosition(int x, int y)
	{
		setBounds(x, y, width, height);
	}
	
	/**
	 * Every change to position or size passes through here, which is what keeps the cached
	 * rectangles in step with the geometry.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		this.positionX = x;
		this.positionY = y;
		setSize(width, height);
		hitBox = null;
		cornerRect = null;
	}
	
	private Point dragStart;

	/**
	 *
	 * @param p1x start x of dragged box
	 * @param p1y start y of dragged box
	 * @param mouseX
	 * @param mouseY
	 * @param graphics
	 */
	@Override
	public void handleDrag(int p1x, int p1y, int mouseX, int mouseY, Graphics2 graphics) {
		// ignore moves of 3 pixels or less since the last handled one
		if (dragStart != null && dragStart.distanceSq(mouseX, mouseY) <= 9) {
			return;
		}
		// The first call of a drag creates the point, and later calls update the same point in
		// place. The point is never reset to null here, so the 3-pixel threshold keeps measuring
		// from the last handled move even across separate drags.
		if (dragStart == null) {
			dragStart = new Point(mouseX, mouseY);
		}
		dragStart.x = mouseX;
		dragStart.y = mouseY;
		
		// erase
		canvas.getCanvas().visit(this, graphics);
		setBoundsFromCorners(p1x, p1y, mouseX, mouseY);
		paint(graphics);
	}

	@Override
	public void movePosition(int deltaX, int deltaY) {
		setBounds(positionX + deltaX, positionY + deltaY, width, height);
	}

	/**
	 * @param dx : amount to add to x
	 * @param dy : amount to add to y
	 * @param dw : amount to increase width
	 * @param dh : amount to increase height
	 */
	@Override
	public final void moveAndResize(int dx, int dy, int dw, int dh) {
		setBounds(positionX + dx, positionY + dy, width + dw, height + dh);
	}
	
	/**
	 * @param color
	 */
	public void setOutlineColor(Color color) {
		this.outlineColor = color;
	}
	
	public final Color getOutlineColor() {
		return outlineColor;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}
	
	@Override
	public final Color getColor() {
		return color;
	}

	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public final void setLayer(int layer)
	{
		this.layer = layer;
	}

	/**
	 * @param selected
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (!selected)
			activeHandles.clear();
	}

	@Override
	public final boolean isSelected()
	{
		return selected;
	}

	/**
	 * @param filled
	 */
	public final void setFilled(boolean filled) {
		this.filled = filled;
	}

	@Override
	public String getType() {
		return type;
	}
	
	@Override
	public final boolean intersectsBounds(Rectangle bounds)
	{
		return getHitBox().intersects(bounds);
	}

// ---------------------------- File i/o methods -------------------------

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append(type).append(":").append(positionX)
		  .append(":").append(positionY).append(":").append(width)
		  .append(":").append(height).append(":").append((filled ? "F" : "O"))
		  .append(":").append(ColorTable.nameOf(color));

		return sb.toString();
	}

	protected abstract void reset();

	/**
	 *
	 * @param text - A single line of text containing all of a shape's attributes.
	 * @return the text following the shape's attributes, or null
	 * @throws ShapeException
	 */
	@Override
	public String parseText(String text) throws ShapeException
	{
		// Subclass state is cleared before parsing, so a shape that is parsed again does not keep
		// old values.
		reset();
		
		StringTokenizer tokens = new StringTokenizer(text, ":");

		String body = null;
		try {
			type = tokens.nextToken();
			positionX = Integer.parseInt(tokens.nextToken());
			positionY = Integer.parseInt(tokens.nextToken());
			width = Integer.parseInt(tokens.nextToken());
			height = Integer.parseInt(tokens.nextToken());

			// Any value other than "F" reads as not filled.
			filled = "F".equals(tokens.nextToken());

			String color = tokens.nextToken();
			this.color = ColorTable.parseColor(color);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ShapeException(ex);
		}

		// The rest of the line is returned whole. Passing an empty delimiter set to nextToken
		// makes the remainder a single token, so colons inside it are kept.
		if (tokens.hasMoreTokens()) {
			// don't use tokenizer.  may have ":" in note
			body = tokens.nextToken("");
		}
				
		return body;
	}

	/**
	 *
	 * @param attrs
	 * @param body
	 */
	@Override
	public void loadFromMap(Map attrs, String body)
	{
		try {

			this.shapeId = (String) attrs.get("id");
			this.positionX = Integer.parseInt((String) attrs.get("x"));
			this.positionY = Integer.parseInt((String) attrs.get("y"));
			this.width = Integer.parseInt((String) attrs.get("width"));
			this.height = Integer.parseInt((String) attrs.get("height"));
			this.filled = "F".equals((String) attrs.get("fill"));
			String s = (String) attrs.get("color");
			this.color = ColorTable.parseColor(s);
			
			bodyText = body;
		
		} catch (Exception ex) {
			// ShapeException is thrown without being declared
			throw sneakyThrow(new ShapeException("Error initializing shape from " + attrs + ", body data=" + body, ex));
		}
	}

	/**
	 * Move the shape to the given position
	 * @param x - new x
	 * @param y - new y
	 */
	@Override
	public void moveTo(int x, int y) {
		setBounds(x, y, width, height);
	}

	/**
	 * Reset the shape's position and size given the start and end positions on
	 * a drag event
	 * 
	 * @param x0 start x
	 * @param y0 start y
	 * @param x1 end x
	 * @param y1 end y
	 */
	@Override
	public void setBoundsFromCorners(int x0, int y0, int x1, int y1) {
		setBounds(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1-x0), Math.abs(y1-y0));
	}

	@Override
	public Rectangle getCornerRect() {
		if (cornerRect == null) {
			// The third and fourth arguments are the far corner coordinates, not a width and
			// height.
			cornerRect = new Rectangle(positionX, positionY, positionX + width, positionY + height);
		}
		return cornerRect;
	}

	@Override
	public Rectangle getHitBox() {
		if (hitBox == null) {
			hitBox = new Rectangle();
		}
		// This is recomputed on every call, even when the cached object exists. Using min and abs
		// handles a negative width or height. For example, with x=10, w=-20 and margin 3, this
		// gives hitBox.x=-16 and hitBox.width=32.
		hitBox.x = Math.min(positionX + width, positionX) - 2*margin;
		hitBox.y = Math.min(positionY + height, positionY) - 2*margin;
		hitBox.width = Math.abs(width) + 4*margin;
		hitBox.height = Math.abs(height) + 4*margin;
		return hitBox;
	}
	
	@Override
	public Rectangle getSelectionBounds() {
		return getHitBox();
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	public final void addHandles(ShapeAction... handles) {
		defaultHandles.addAll(Arrays.asList(handles));
	}
	
	@Override
	public void paintSelection(Graphics2 graphics2) {
		if (!selected)
			return;
		
		overlays.clear();
		
		if (activeHandles.isEmpty()) {
			paintHandleSet(defaultHandles, graphics2);
		} else {
			paintHandleSet(activeHandles, graphics2);
		}
	}
	
	/**
	 * Each ShapeAction can map to several codes. Code 1 outlines the hit box, codes 2-9 draw 8x8
	 * squares centred on corners or edge midpoints, and code 10 draws a rotation line with a
	 * square 30px above the top centre.
	 */
	private void paintHandleSet(HashSet handles, Graphics2 graphics2) {
		for (Iterator itr = handles.iterator(); itr.hasNext();) {
			Graphics2 g = graphics2;
			ShapeAction handle = (ShapeAction) itr.next();
			int[] codes = handle.getCodes();
			for (int i = 0; i < codes.length; i++) {
				int code = codes[i];
				Rectangle boundsRect = getHitBox();	
				// A copy is made so the painters do not hold the shared cached hitBox, which later
				// calls change.
				boundsRect = (Rectangle)boundsRect.clone();
				
				switch (code) {
				case 1: // MOVE
					Rectangle r = new Rectangle(boundsRect.x, boundsRect.y, boundsRect.width, boundsRect.height);
					overlays.add(new Stub());
					Runnable stateMask = new RectHighlighter(g, boundsRect);
					
					g.withSaveAndRestore(stateMask);
				
					break;
				case 2: { // top left
					int baseX = boundsRect.x - 4, baseY = boundsRect.y - 4;
					paintHighlight(new Rectangle(baseX,baseY, 8, 8), g);
					} break;
				case 3: { // bottom right point
					int baseX = boundsRect.x + boundsRect.width - 4, baseY = boundsRect.y + boundsRect.height - 4;
					paintHighlight(new Rectangle(baseX,baseY, 8, 8), g);
					} break;
				case 4: { // top right
					int baseX = boundsRect.x + boundsRect.width - 4, baseY = boundsRect.y - 4;
					paintHighlight(new Rectangle(baseX,baseY, 8, 8), g);
					} break;
				case 5: { // bottom left
					int baseX = boundsRect.x - 4, baseY = boundsRect.y + boundsRect.height - 4;
					paintHighlight(new Rectangle(baseX,baseY, 8, 8), g);
					} break;
				case 6: { // top
					int baseX = boundsRect.x + boundsRect.width/2 - 4, baseY = boundsRect.y - 4;
					paintHighlight(new Rectangle(baseX,baseY, 8, 8), g);
					} break;
				case 7: { // bottom
					int baseX = boundsRect.x + boundsRect.width/2 - 4, baseY = boundsRect.y + boundsRect.height - 4;
					paintHighlight(new Rectangle(baseX,baseY, 8, 8), g);
					} break;
				case 8: { // left
					int baseX = boundsRect.x - 4, baseY = boundsRect.y + boundsRect.height/2 - 4;
					paintHighlight(new Rectangle(baseX,baseY, 8, 8), g);
					} break;
				case 9: { // right
					int baseX = boundsRect.x + boundsRect.width - 4, baseY = boundsRect.y + boundsRect.height/2 - 4;
					paintHighlight(new Rectangle(baseX,baseY, 8, 8), g);
					} break;
				case 10: { // rotation handle above the top center
					int baseX = boundsRect.x + boundsRect.width/2, baseY = boundsRect.y - 30 /* rotation point */;
					Runnable lineMask = new LineHighlighter(g, baseX, boundsRect, baseY);
					g.withSaveAndRestore(lineMask);
					
					// rotation point handle
					baseX-=4;
					paintHighlight(new Rectangle(baseX,baseY-4, 8, 8), g);
					}
				}
			}
		}

	}
	
	/**
	 * The resize handle (ActionKind code 2-9) whose 8x8 square, as paintHandleSet places it,
	 * holds the point; 0 when the point is on none or the shape has no resize handles.
	 */
	public final int handleAt(int x, int y) {
		if (!defaultHandles.contains(ShapeAction.RESIZE))
			return 0;
		Rectangle b = getHitBox();
		int[][] centres = {
			{ActionKind.RESIZE_TOP_LEFT, b.x, b.y}, {ActionKind.RESIZE_BOTTOM_RIGHT, b.x + b.width, b.y + b.height},
			{ActionKind.RESIZE_TOP_RIGHT, b.x + b.width, b.y}, {ActionKind.RESIZE_BOTTOM_LEFT, b.x, b.y + b.height},
			{ActionKind.RESIZE_TOP, b.x + b.width/2, b.y}, {ActionKind.RESIZE_BOTTOM, b.x + b.width/2, b.y + b.height},
			{ActionKind.RESIZE_LEFT, b.x, b.y + b.height/2}, {ActionKind.RESIZE_RIGHT, b.x + b.width, b.y + b.height/2}};
		for (int i = 0; i < centres.length; i++) {
			if (new Rectangle(centres[i][1] - 4, centres[i][2] - 4, 8, 8).contains(x, y))
				return centres[i][0];
		}
		return 0;
	}

	/**
	 * Drags the given resize handle by (dx, dy): the sides the handle sits on follow the mouse,
	 * the opposite sides stay.
	 */
	public final void resizeBy(int handle, int dx, int dy) {
		int left = (handle == ActionKind.RESIZE_TOP_LEFT || handle == ActionKind.RESIZE_BOTTOM_LEFT
				|| handle == ActionKind.RESIZE_LEFT) ? dx : 0;
		int top = (handle == ActionKind.RESIZE_TOP_LEFT || handle == ActionKind.RESIZE_TOP_RIGHT
				|| handle == ActionKind.RESIZE_TOP) ? dy : 0;
		int right = (handle == ActionKind.RESIZE_BOTTOM_RIGHT || handle == ActionKind.RESIZE_TOP_RIGHT
				|| handle == ActionKind.RESIZE_RIGHT) ? dx : 0;
		int bottom = (handle == ActionKind.RESIZE_BOTTOM_RIGHT || handle == ActionKind.RESIZE_BOTTOM_LEFT
				|| handle == ActionKind.RESIZE_BOTTOM) ? dy : 0;
		moveAndResize(left, top, right - left, bottom - top);
	}

private void paintHighlight(Rectangle boundsRect, Graphics2 g) {
	
	g.withSaveAndRestore(new FillTask(g, boundsRect));
	
	overlays.add(new Stub());
}

	@Override
	public abstract void paint(Graphics2 g);
	
	public void setImage(Image image) {
		
	}

	/**
	 *
	 * @param canvas
	 */
	@Override
	public void setCanvas(ClientView canvas) {
		this.canvas = canvas;
	}

	@Override
	public void paintClipped(Graphics2 graphics2, Rectangle clip) {
		
		// only paint shapes in the dirty region
		if (clip == null || clip.intersects(getHitBox())) {
			paint(graphics2);
			
			Rectangle r = graphics2.getClipBounds();
			// Grows the caller's clip to take in the graphics clip area. The clip object passed in
			// is changed.
			if (clip != null && r != null && !r.equals(clip)) {
				clip.add(r);
			}
		}
	}

	@Override
	public final int getPositionX() {
		return positionX;
	}

	@Override
	public final int getPositionY() {
		return positionY;
	}

	@Override
	public final int getWidth2() {
		return width;
	}
	
	public final void setWidth(int width) {
		this.width = width;
	}

	
	@Override
	public boolean isHovered() {
		return false;
	}
	
	@Override
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public final boolean isLocked() {
		return locked;
	}
	
	@Override
	public final boolean isVisible() {
		return visible;
	}

	@Override
	public boolean isDrawable() {
		return true;
	}
	
	
	/**
	 *
	 * @return - A string of shape-specific attributes
	 */
	protected String openTag() {
		StringBuffer sb = new StringBuffer(1024);
		
		sb.append("\n<").append(getType()).append(" ");
		
		sb.append("id=\"").append(this.shapeId).append("\" ");
		
		// Position and width
		sb.append("x=\"").append(positionX).append("\" ")
		  .append("y=\"").append(positionY).append("\" ");
		sb.append("width=\"").append(width).append("\" ")
		  .append("height=\"").append(height).append("\" ");
		
		// fill
		sb.append("fill=\"").append((filled ? "F" : "O"))
		  .append("\" ");
		
		// line color
		String s = ColorTable.nameOf(color);
		sb.append("color=\"").append(s).append("\"");
		// close tag
		sb.append(">");
		
		return sb.toString();
	}

	protected final String closeTag() {
		return "</" + getType() + ">";
	}
	
	protected String getBody() {
		if (bodyText == null)
			return "";

		return bodyText;
	}
	
	
	@Override
	public String serialize() {
		StringBuffer sb = new StringBuffer(128);
	
		sb.append(openTag());
		sb.append(getBody());
		sb.append(closeTag());

		return sb.toString();
	}

	@Override
	public boolean isComposite() {
		return false;
	}

	@Override
	public void accept(ShapeManager visitor) {
		visitor.removeShape(this);
	}
	
	@Override
	public String getBodyText()
	{
		return bodyText;
	}

	@Override
	public final void setId(String id) {
		this.shapeId = id;
	}
	
	@Override
	public final String getId()
	{
		return shapeId;
	}

	@Override
	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public boolean isEditable() {
		return true;
	}
	
	@Override
	public void setData(String data) {
		// ignore
	}

	@Override
	public void setNote(String data) {
		// ignore
	}

	@Override
	public final int getHeight2() {
		return height;
	}

	protected final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Lets a checked exception be thrown from a method that does not declare it. The unchecked
	 * cast means the real ShapeException reaches callers as it is.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
