/*
 * Endpoint as used by Connection and SocketFactory: name, port, proxy use, validity.
 */
package com.belvitor.belroto.client.net;

public interface IHost
{
    void markValid();

    boolean isValid();

    boolean isUseProxy();

    String getHostName();

    int getPort();
}
