package com.belvitor.belroto.client.net;

/**
 * The JSockets gateway and the HTTP proxy in front of it, as read from the parameters; HostList
 * hands them to each SocketHost.
 */
final class ProxySettings
{
	String gateway;
	String proxyHost;
	int proxyPort;
	String proxyUser;
	String proxyPassword;

	/**
	 * Gateway only: no HTTP proxy, so the host is null, the port is 0, and the credentials are
	 * null.
	 */
	ProxySettings(String gateway)
	{
		this(gateway, null, 0, null, null);
	}

	ProxySettings(String gateway, String proxyHost, int proxyPort, String proxyUser, String proxyPassword)
	{
		this.gateway = gateway;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}
}
