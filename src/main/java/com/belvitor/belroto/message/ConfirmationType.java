/*
 * Pairs the two confirmation choices with the strings sent on the wire, which getWireName returns.
 */
package com.belvitor.belroto.message;

public enum ConfirmationType {
	CONFIRM("Confirm"), //
	DECLINE("Decline");

	private String wireName;

	private ConfirmationType(final String wireName) {
		this.wireName = wireName;
	}

	public final String getWireName() {
		return wireName;
	}

}
