package horst.webwindow;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Stack;
import java.util.Vector;

/**
 * FloatManager manages the positioning of floats and left and/or right clears.
 */
public final class FloatManager implements Serializable {

	/** A stack of left-floats. */
	private Stack               leftFloats;

	/** A stack of right-floats. */
	private Stack               rightFloats;

	/* ----- public members ----- */

	/** The complete collection of float objects. */
	Vector                      floats;

	/** Height of all floats on the left side. */
	int                         leftHeight;

	/** Height of all floats on the right side. */
	int                         rightHeight;

	/** Offset in float manager. */
	int                         clearY;

	/** Clear offset in float manager. */
	int                         clearOffset;

	/** Approximate line height. */
	int                         lineHeight;

	/** Approximate page height. */
	int                         pageHeight;

	/** The current float bounds. */
	Rectangle                   floatBounds;

	/** If we should enable float management. */
	boolean                     enabled;

	/**
	 * Creates a new FloatManager.
	 */
	public FloatManager() {
		leftFloats = new Stack();
		rightFloats = new Stack();
		floats = new Vector();
		leftHeight = 0;
		rightHeight = 0;
		clearY = 0;
		clearOffset = 0;
		lineHeight = 40;
		pageHeight = 300;
		floatBounds = new Rectangle(0, pageHeight,
				Integer.MAX_VALUE, lineHeight);
		enabled = false;
	}

	/**
	 * Resets this object to a default state (page break).
	 */
	final void reset() {
		leftFloats.removeAllElements();
		rightFloats.removeAllElements();
		leftHeight = 0;
		rightHeight = 0;
		floatBounds.x = 0;
		floatBounds.y = pageHeight;
		floatBounds.width = Integer.MAX_VALUE;
		floatBounds.height = lineHeight;
	}

	/**
	 * Clears all left-pushed floats.
	 * 
	 * @return the max. bottom coordinate of all floats that have been cleared.
	 */
	final int clearLeft() {
		int result = -1;
		while (leftFloats.size() > 0) {
			// Returns -1 when nothing was pushed, so callers can tell there is no clear position.
			result = Math.max(result, ((IntPair) leftFloats.pop()).bottom);
		}
		leftHeight = 0;
		return result;
	}

	/**
	 * Clears all left and right pushed floats.
	 * 
	 * @return the max. bottom coordinate of all floats that have been cleared.
	 */
	final int clearBoth() {
		int y = clearLeft();
		y = Math.max(y, clearRight());
		return y;
	}

	/**
	 * Clears all right-pushed floats.
	 * 
	 * @return the max. bottom coordinate of all floats that have been cleared.
	 */
	final int clearRight() {
		int result = -1;
		while (rightFloats.size() > 0) {
			result = Math.max(result, ((IntPair) rightFloats.pop()).bottom);
		}
		rightHeight = 0;
		return result;
	}

	/**
	 * Clears all left, right and collected floats.
	 */
	final void clearAll() {
		floats.removeAllElements();
		leftFloats.removeAllElements();
		rightFloats.removeAllElements();
	}

	/**
	 * Returns the bottom of the last pushed float on the left-side.
	 * 
	 * @return the bottom of the last pushed float on the left-side, or -1.
	 */
	final int getLeftBottom() {
		if (leftFloats.size() > 0) {
			IntPair row;
			row = (IntPair) leftFloats.peek();
			return row.bottom;
		}
		return -1;
	}

	/**
	 * Returns the bottom of the last pushed float on the right-side.
	 * 
	 * @return the bottom of the last pushed float on the right-side, or -1.
	 */
	final int getRightBottom() {
		if (rightFloats.size() > 0) {
			IntPair flt;
			flt = (IntPair) rightFloats.peek();
			return flt.bottom;
		}
		return -1;
	}

	/**
	 * Removes the currently active left-float from the stack of left-floats.
	 * 
	 * @return the currently active left float.
	 */
	final IntPair popLeft() {
		IntPair result = null;
		if (leftFloats.size() > 0) {
			result = (IntPair) leftFloats.pop();
			leftHeight -= result.height;
			// Clamped at zero so an uneven push and pop can never make the height negative.
			leftHeight = Math.max(0, leftHeight);
		}
		return result;
	}

	/**
	 * Removes the currently active right-float from the stack of right-floats.
	 * 
	 * @return the currently active right float.
	 */
	final IntPair popRight() {
		IntPair result = null;
		if (rightFloats.size() > 0) {
			result = (IntPair) rightFloats.pop();
			rightHeight -= result.height;
			rightHeight = Math.max(0, rightHeight);
		}
		return result;
	}

	/**
	 * Adds a new float to the stack of left-floats.
	 * 
	 * @param fe
	 *            the left-float to add.
	 */
	final void pushLeft(IntPair fe) {
		leftHeight += fe.height;
		leftFloats.push(fe);
	}

	/**
	 * Adds a new float to the stack of right-floats.
	 * 
	 * @param fe
	 *            the right-float to add.
	 */
	final void pushRight(IntPair fe) {
		rightHeight += fe.height;
		rightFloats.push(fe);
	}

	/**
	 * Adjust the float bounds by finding the page band in which the currently
	 * laid out float lies.
	 * 
	 * @param y
	 *            the y-coordinate of the currently laid out float.
	 */
	final void adjustBounds(int y) {
		if (enabled) {
			int bstart = pageHeight;
			int bend = bstart + lineHeight;

			// Steps through bands of one page plus one line. With 300 and 40, y 700 passes 300–340
			// and lands in the 640–680 band; a y above the first band keeps that band.
			while (!(y >= bstart && y <= bend) && y >= bstart) {
				bstart = bend + pageHeight;
				bend = bstart + lineHeight;
			}

			// Without enable the bounds stay as they were after reset.
			floatBounds.setBounds(0, bstart, Integer.MAX_VALUE, lineHeight);
		}
	}
}
