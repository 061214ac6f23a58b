package com.belroto.client.event;

/**
 * Marker interface for an application specific listener. A listener is any object that subscribes to events. Regardless of its application specific type all event listeners must be
 * subclass of Listener.
 *
 */
public interface Listener {
}
