/*
 * Prints timestamped log lines to standard output, but only while the static DEBUG switch is on.
 * info, debug and both error variants build the same prefix, timestamp, separator and message
 * string, then hand it to printIfDebug. The error variant that takes a Throwable also prints its
 * stack trace under the same switch.
 */
package com.cyveria.vckernel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class AppLogger {
	/**
	 * One formatter is held statically, so every instance and every call to currentTimestamp share
	 * it.
	 */
	public static final SimpleDateFormat formatter = new SimpleDateFormat(decodeString(""));

	private static AppLogger instance;

	/**
	 * Public and mutable: setting it false from anywhere silences every log method, including the
	 * stack traces in error.
	 */
	public static boolean DEBUG = true;

	/**
	 * Constructor for AppLogger.
	 */
	public AppLogger() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the public
	 * constructor still lets other instances exist.
	 */
	public static AppLogger getInstance() {
		if (instance == null) {
			instance = new AppLogger();
		}

		return instance;
	}

	public void info(String message) {
		printIfDebug(new StringBuffer(decodeString("")).append(currentTimestamp()).append(decodeString(""))
				.append(message).toString());
	}

	public void debug(String message) {
		printIfDebug(new StringBuffer(decodeString("")).append(currentTimestamp()).append(decodeString(""))
				.append(message).toString());
	}

	public void error(String message, Throwable exprs) {
		printIfDebug(new StringBuffer(decodeString("")).append(currentTimestamp()).append(decodeString(""))
				.append(message).toString());

		// exprs is only touched when DEBUG is true, so a null Throwable is harmless only while
		// logging is off.
		if (DEBUG)
			exprs.printStackTrace();
	}

	private String currentTimestamp() {
		return formatter.format(Calendar.getInstance().getTime());
	}

	private void printIfDebug(String message) {
		if (DEBUG)
			System.out.println(message);
	}

	public void error(String message) {
		printIfDebug(new StringBuffer(decodeString("")).append(currentTimestamp()).append(decodeString(""))
				.append(message).toString());
	}

	// XOR-decodes an obfuscated string literal with a repeating 5-value key
	private static String decodeString(String encodedString) {
		// Each character is XORed with the key value picked by its index mod 5. Applying this
		// twice restores the input, and the key differs from the copies in the other classes.
		char[] chars = encodedString.toCharArray();
		int charCount = chars.length;
		int charIndex = 0;
		do {
			chars[charIndex] = (char) (chars[charIndex] ^ (charIndex % 5 == 0 ? 29
					: (charIndex % 5 == 1 ? 91
							: (charIndex % 5 == 2 ? 4 : (charIndex % 5 == 3 ? 80 : 103)))));
			charIndex++;
		} while (charIndex < charCount);
		return new String(chars);
	}
}
