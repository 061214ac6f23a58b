package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Map;

/**
 * A shape that can be painted, selected and serialized.
 */

public interface Shape2
{
	void loadFromMap(Map attrs, String body);

	public boolean isComposite();
	
	/**
	 * Get the shape's type
	 * 
	 * @return the type string for this shape
	 */
	String getType();
	
	
	public void setCanvas(ClientView canvas);

	public Rectangle getCornerRect();

	/**
	 * Implementations may return null (see NullShape). Callers that pass the result straight on
	 * will then fail.
	 */
	public Rectangle getHitBox();

	/**
	 * Return a selection rectangle for the shape.
	 *
	 * @return A selection rectangle for this shape instance
	 */
	public Rectangle getSelectionBounds();
	
	/**
	 * Initialize the shape from its serialized text form.
	 * 
	 * @param text the serialized shape data
	 * @return remaining data after parsing, or null
	 */
	String parseText(String text) throws ShapeException;
	
	public boolean isVisible();

	/**
	 * Whether the canvas takes the shape onto its board; marker shapes such as Undo answer true
	 * so that they reach the board, which acts on them.
	 */
	public boolean isDrawable();
	
	public void paintClipped(Graphics2 g, final Rectangle clip);
	
	
	public boolean isSelected();
	
	public void paintSelection(Graphics2 graphics2);
	
	public String serialize();
	
	public void accept(ShapeManager visitor);
	
	/**
	 * @param selected
	 */
	public void setSelected(boolean selected);
	
	public boolean isHovered();

	public void paint(Graphics2 g);

	public void setBoundsFromCorners(int x0, int y0, int x1, int y1);
	
	/**
	 * Takes the drag start corner (x0, y0) and the current mouse position (x1, y1).
	 * Implementations typically repaint the shape during the drag.
	 */
	public void handleDrag(int x0, int y0, int x1, int y1, Graphics2 g);

	public void moveTo(int x, int y);
	
	public String getBodyText();
	
	/**
	 * Return a flag indicating whether this shape is "selectable".
	 *
	 * @return true if the shape is selectable; false otherwise
	 */
	public boolean isSelectable();
	
	public void movePosition(int deltaX, int deltaY);
	
	public void setLocked(boolean locked);

	public boolean isLocked();
	
	public void setSize(int width, int height);

	public void setFont(Font font);
	
	public boolean isEditable();
	
	public void setData(String s);
	
	public void setNote(String s);
	
	public int getPositionX();
	
	public int getPositionY();
	
	public int getWidth2();
	
	public int getHeight2();
	
	public void setPosition(int x, int y);
	
	public void setBounds(int x, int y, int width, int height);
	
	public String getId();

	public void setId(String id);

	public boolean intersectsBounds(Rectangle bounds);

	/**
	 * @param dx : amount to add to x
	 * @param dy : amount to add to y
	 * @param dw : amount to increase width
	 * @param dh : amount to increase height
	 */
	public void moveAndResize(int dx, int dy, int dw, int dh);

	public void setColor(Color color);
	
	public Color getColor();
}
