/*
 * Contract for adding listeners per EventType and dispatching events to them.
 */
package com.belroto.client.event;

public interface EventBus {

	public void dispatch(Event2 event);

	public void addListener(EventType type, Listener listener);

}
