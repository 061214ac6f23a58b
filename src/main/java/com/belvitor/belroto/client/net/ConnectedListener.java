/*
 * Callback run by ConnectionNotifier when a Connection reports it is connected.
 */
package com.belvitor.belroto.client.net;

public interface ConnectedListener
{
    void onConnected();

}
