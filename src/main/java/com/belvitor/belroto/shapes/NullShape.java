package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Map;

/**
 * A shape that does nothing.
 */
public class NullShape implements Shape2 {

	@Override
	public final Rectangle getHitBox() {
		// Returns null, so getSelectionBounds also returns null and intersectsBounds returns
		// false.
		return null;
	}

	@Override
	public void loadFromMap(Map attrs, String body) {
		// no op
	}
	
	@Override
	public boolean isComposite() {
		return false;
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public void setCanvas(ClientView theCanvas) {
		// no op
	}

	/**
	 * Version of parseText method that does nothing
	 */
	@Override
	public final String parseText(String text) {
		// no op
		return null;
	}

	@Override
	public final boolean isVisible() {
		return true;
	}

	/** A null shape never goes onto a board. */
	@Override
	public final boolean isDrawable() {
		return false;
	}

	@Override
	public final void paintClipped(Graphics2 g, Rectangle r) {
		// no op
	}

	@Override
	public final boolean isSelected() {
		// no op
		return false;
	}

	@Override
	public final void paintSelection(Graphics2 g) {
		// no op
	}

	@Override
	public String serialize() {
		// no op
		return null;
	}

	@Override
	public final void setSelected(boolean selected) {
		// no op
	}

	@Override
	public final boolean isHovered() {
		return false;
	}

	@Override
	public final void paint(Graphics2 g) {
		// no op
	}

	@Override
	public final void setBoundsFromCorners(int x0, int y0, int x1, int y1) {
		// no op
	}

	@Override
	public final void handleDrag(int x0, int y0, int x1, int y1, Graphics2 g) {
		//noop
	}

	@Override
	public final void moveTo(int x, int y) {
		// no op
	}

	@Override
	public final String getBodyText() {
		// no op
		return null;
	}

	@Override
	public final boolean isSelectable() {
		// no op
		return false;
	}

	@Override
	public final void movePosition(int deltaX, int deltaY) {
		// noop
	}

	@Override
	public final void setLocked(boolean locked) {
		// no op

	}

	@Override
	public final boolean isLocked() {
		return false;
	}

	@Override
	public final void setSize(int width, int height) {
		// no op
	}

	@Override
	public void setFont(Font font) {
		// no op
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public final void setData(String s) {
		// no op
	}

	@Override
	public final void setNote(String s) {
		// no op
	}

	@Override
	public final String getId() {
		// Always returns the fixed id "0", and setId ignores its argument.
		return "0";
	}

	@Override
	public final void setId(String id) {
		//no op
	}

	@Override
	public final int getWidth2() {
		// no op
		return 0;
	}

	@Override
	public final Rectangle getSelectionBounds() {
		return getHitBox();
	}

	@Override
	public final boolean intersectsBounds(Rectangle bounds) {
		Rectangle hitBox = getHitBox();
		return hitBox != null && hitBox.intersects(bounds);
	}

	@Override
	public final void moveAndResize(int dx, int dy, int dw, int dh) {
		//no op
	}

	@Override
	public void setColor(Color color) {
		//no op
	}

	@Override
	public final void accept(ShapeManager visitor) {
		//no op
	}

	@Override
	public final int getHeight2() {
		return 0;
	}

	@Override
	public final void setPosition(int x, int y) {
		//no op
	}

	@Override
	public final void setBounds(int x, int y, int width, int height) {
		//no op
	}

	@Override
	public Color getColor() {
		return null;
	}

	@Override
	public final Rectangle getCornerRect() {
		return null;
	}

	@Override
	public final int getPositionX() {
		return 0;
	}

	@Override
	public final int getPositionY() {
		return 0;
	}
}
