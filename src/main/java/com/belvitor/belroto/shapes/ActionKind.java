package com.belvitor.belroto.shapes;

/**
 * The elementary handle codes a ShapeAction groups; the numbers are the codes
 * AbstractShape.paintHandleSet paints (1 outline, 2-9 resize squares, 10 rotation point).
 */
public final class ActionKind {
	/**
	 * Codes run from 1 to 10 with no gaps.
	 */
	public static final int MOVE = 1;
	public static final int RESIZE_TOP_LEFT = 2;
	public static final int RESIZE_BOTTOM_RIGHT = 3;
	public static final int RESIZE_TOP_RIGHT = 4;
	public static final int RESIZE_BOTTOM_LEFT = 5;
	public static final int RESIZE_TOP = 6;
	public static final int RESIZE_BOTTOM = 7;
	public static final int RESIZE_LEFT = 8;
	public static final int RESIZE_RIGHT = 9;
	public static final int ROTATE = 10;

	/**
	 * Holds constants only; the private constructor prevents instances.
	 */
	private ActionKind() {
	}
}
