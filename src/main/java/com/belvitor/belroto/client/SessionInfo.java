/*
 * A session's title, label, description, priority, type and time-based checks.
 */
package com.belvitor.belroto.client;

public interface SessionInfo {
	String getTitle();

	boolean isAllowed(long l);

	String getLabel();

	String getDescription();

	int getPriority();

	SessionType getType();

	boolean isAvailable(long l);
}
