/*
 * Holds a labelled message with two numbers and a creation time, and serves them through the
 * ConnectionInfo getters: the address is the label, the username the text, the port the level, the
 * timeout the offset and the version the creation time. The active flag starts false and changes
 * only through setActive.
 */
package com.belvitor.belroto.message;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampedEntry implements ConnectionInfo {

	private String timestamp;

	private boolean flagged;

	private String text;

	private String label;

	private int sequence;

	private int priority;

	/**
	 * The pattern gives twelve-hour time with an AM or PM marker, for example "02:05:09 PM", and
	 * carries no date.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

	public TimestampedEntry(final String address, final String message, final int level, final int offset) {
		label = address;
		text = message;
		sequence = level;
		priority = offset;
		// The time is taken once, when the entry is built, and stays fixed afterwards.
		timestamp = timeFormat.format(new Date(System.currentTimeMillis()));
	}

	@Override
	public final String getAddress() {
		return label;
	}

	@Override
	public final String getUsername() {
		return text;
	}

	@Override
	public final int getPort() {
		return sequence;
	}

	@Override
	public final int getTimeout() {
		return priority;
	}

	@Override
	public final String getVersion() {
		return timestamp;
	}

	@Override
	public final void setActive(final boolean flag) {
		flagged = flag;
	}

	@Override
	public final boolean isActive() {
		return flagged;
	}
}
