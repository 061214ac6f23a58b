/*
 * An event names its EventType and delivers itself to a given listener.
 */
package com.belroto.client.event;

public interface Event2 {
	public EventType getType();

	public void deliverTo(Listener listener);
}
