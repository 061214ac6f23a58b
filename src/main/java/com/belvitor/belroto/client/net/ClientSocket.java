/*
 * Transport a Connection writes through and controls, including pause, reconnect and close.
 */
package com.belvitor.belroto.client.net;

public interface ClientSocket
{
	void sendData(String message, boolean flush);

	void resume();

	void pause();

	long getLastReceiveTime();

	Object getInputStream();

	void reconnect();

	void close();

	void flush();
}
