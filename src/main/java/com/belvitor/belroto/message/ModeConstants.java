/*
 * Holds two mode values on separate bits, 1 and 2; MODES lists both.
 */
package com.belvitor.belroto.message;

public final class ModeConstants {

	public static final int MODE_ONE = 0x1;

	public static final int MODE_TWO = 0x2;

	private static final int[] MODES = { MODE_ONE, MODE_TWO };
}
