package com.belvitor.belroto.client.browser;

/**
 * A page load status from a web view: type 0 is an error (value holds the message), 1 a finished
 * load (value holds the URL) and 2 progress (value holds the percentage).
 */
public final class PageStatusEvent {
	private int type;
	private String value;
	private Object component;

	/**
	 * Any int is accepted for type; only 0, 1 and 2 have a meaning described here.
	 */
	public PageStatusEvent(int type, String value, Object component) {
		this.type = type;
		this.value = value;
		this.component = component;
	}

	public final int getType() {
		return type;
	}

	public final String getValue() {
		return value;
	}

	/** The component whose page the status is about. */
	public final Object getComponent() {
		return component;
	}
}
