/*
 * Names the three session report kinds by their wire strings; getWireName returns that string, so
 * SURVEY gives "Survey".
 */
package com.belvitor.belroto.message;

public enum SessionReportType {
	END_OF_SESSION_REPORT("EndOfSession"), END_OF_SESSION_REPORT_IN_SESSION(
			"EndOfSessionInSession"), SURVEY("Survey");

	private final String wireName;

	private SessionReportType(final String wireName) {
		this.wireName = wireName;
	}

	public final String getWireName() {
		return wireName;
	}
}
