/*
 * Maps the numeric conference event codes 1 to 4 to enum constants, and back through fromCode.
 */
package com.belvitor.belroto.message;

public enum ConferenceEventType {
	CONFERENCE_END(4), CONFERENCE_START(3), CONNECT(1), DISCONNECT(2);

	/**
	 * Scans the constants in turn, so fromCode(3) gives CONFERENCE_START; a code with no match,
	 * such as 0 or 5, returns null.
	 */
	public static ConferenceEventType fromCode(final int code) {
		for (final ConferenceEventType candidate : values()) {
			if (code == candidate.code) {
				return candidate;
			}
		}
		return null;
	}

	private final int code;

	private ConferenceEventType(final int type) {
		this.code = type;
	}
}
