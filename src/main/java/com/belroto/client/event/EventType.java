package com.belroto.client.event;

import java.io.Serializable;

/**
 * Identifies a kind of event together with the class that its listeners must be assignable to.
 */
public final class EventType implements Serializable {
	private static int counter;

	/**
	 * Each event type is assigned an unique ID. Mainly used for hashing.
	 */
	private final int hash;

	/**
	 * The class associated with this event type. Listeners registered for this event type must be assignable to it.
	 */
	private final Class eventClass;

	public EventType(Class eventClass) {
		// Pre-increment makes the first id 1, with each new instance getting the next number.
		this.hash = ++counter;
		this.eventClass = eventClass;
	}

	public final Class getEventClass() {
		return this.eventClass;
	}

	/**
	 * Equality stays identity-based, so two types wrapping the same class remain distinct.
	 */
	@Override
	public final int hashCode() {
		return this.hash;
	}

	@Override
	public final String toString() {
		return "Event type";
	}

}
