/*
 * Callbacks a socket connection uses to deliver received text, state codes with their host, errors
 * and I/O failures, and to ask whether the listener is ready.
 */
package com.belvitor.belroto.client.net;

public abstract interface ConnectionListener {

	public abstract void onMessage(String msg);

	public abstract void onState(int state,IHost host);

	public abstract void onError(String e,Exception ex);

	public abstract void onIoError(Exception ex);

	public abstract boolean isReady();

	}
