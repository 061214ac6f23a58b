/*
 * Lifecycle contract for the launched application class: init, start, and receiving application
 * events.
 */
package com.belvitor.belroto.application;

public interface ApplicationComponent {

	public abstract void init(String[] args);

	public abstract void init();

	public abstract void start();

	public abstract void dispatchApplicationEvent(ApplicationEvent event);
}
