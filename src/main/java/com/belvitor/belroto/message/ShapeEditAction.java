/*
 * Lists six shape edit actions with their wire names; getWireName returns that name, so
 * COLOR_CHANGE gives "ColorChange".
 */
package com.belvitor.belroto.message;

public enum ShapeEditAction {
	REMOVE("Remove"), //
	EDIT("Edit"), //
	MOVE("Move"), //
	RESIZE("Resize"), //
	ROTATE("Rotate"), //
	COLOR_CHANGE("ColorChange");

	private String wireName;

	private ShapeEditAction(final String wireName) {
		this.wireName = wireName;
	}

	public final String getWireName() {
		return wireName;
	}
}
