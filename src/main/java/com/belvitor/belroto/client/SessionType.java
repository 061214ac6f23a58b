/*
 * Session kinds, each with a numeric code that getHeight returns and toString writes, so
 * PRACTICE_WHITEBOARD gives 4.
 */
package com.belvitor.belroto.client;

public enum SessionType implements Sized {
	LECTURE(1),
	INSTANT_ACCESS(0),
	NOT_LECTURE(2),
	PRACTICE_WHITEBOARD(4);

	private int value;

	SessionType(int value) {
		this.value = value;
	}

	@Override
	public final int getHeight() {
		return value;
	}

	@Override
	public final String toString() {
		return String.valueOf(value);
	}
}
