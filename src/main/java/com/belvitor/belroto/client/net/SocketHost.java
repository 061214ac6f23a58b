/*
 * One server endpoint that opens its own Socket, either directly or through a gateway with
 * optional proxy settings. A non-null gateway is the only thing that turns proxy use on, and proxy
 * host, port and credentials are kept only then. Direct connects resolve the name once and reuse
 * that address afterwards.
 */
package com.belvitor.belroto.client.net;

import COM.pelvira.jsockets.client.JSocket;
import COM.pelvira.jsockets.client.JSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

public final class SocketHost implements IHost
{
	private String host;
	private int port;
	private boolean useProxy;
	private String gateway;
	private String proxyHost;
	private int proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private boolean valid;
	private InetAddress address;

	public SocketHost(String host, int port)
	{
		this(host, port, null);
	}

	public SocketHost(String host, int port, String gateway)
	{
		this(host, port, gateway, null, 0, null, null);
	}

	public SocketHost(String host, int port, String gateway, String proxyHost, int proxyPort, String proxyUser, String proxyPassword)
	{
		this.host = host;
		this.port = port;
		// With a null gateway the proxy arguments are dropped even when given.
		if (gateway != null)
		{
			this.useProxy = true;
			this.gateway = gateway;
			this.proxyHost = proxyHost;
			this.proxyPort = proxyPort;
			this.proxyPassword = proxyPassword;
			this.proxyUser = proxyUser;
		}
		// the proxy password itself is never written to the log
		System.out.println("Adding host:" + this.getHostName() + ":" + this.getPort() + ":" + this.gateway + ":" + this.proxyHost + ":" + this.proxyPort + ":" + (this.proxyPassword != null ? "****" : null));
	}

	@Override
	public final void markValid()
	{
		this.valid = true;
	}

	@Override
	public final boolean isValid()
	{
		return this.valid;
	}

	@Override
	public final boolean isUseProxy()
	{
		return this.useProxy;
	}

	/**
	 * Connect failures propagate as IOException. Proxied opens install a factory for the gateway
	 * through the static JSocket.setSocketImplFactory on every call, then connect by name; proxy
	 * keys go into its config only when a proxy host is set.
	 */
	public final Socket openSocket() throws IOException
	{
		Socket s;
		if (this.useProxy)
		{
			Properties config = new Properties();
			if (this.proxyHost != null)
			{
				config.put("PROXY_USE", "TRUE");
				config.put("PROXY_HOST", this.proxyHost);
				config.put("PROXY_PORT", String.valueOf(this.proxyPort));
				if (this.proxyUser != null)
				{
					config.put("PROXY_USER", this.proxyUser);
				}
				if (this.proxyPassword != null)
				{
					config.put("PROXY_PASSWORD", this.proxyPassword);
				}
			}
			System.out.println("Connecting using JSockets to " + this.getHostName() + " " + this.getPort() + " Using proxy " + this.proxyHost + " " + this.proxyPort + " bridging to gateway " + this.gateway);
			JSocket.setSocketImplFactory(new JSocketFactory(this.gateway, config));
			s = new JSocket(this.getHostName(), this.getPort());
		} else
		{
			// The first plain connect resolves the name and keeps the address; later opens reuse
			// it, so the name is not looked up again.
			if (this.address == null)
			{
				System.out.println("Connecting using plain sockets to " + this.getHostName() + " " + this.getPort());
				s = new Socket(this.getHostName(), this.getPort());
				this.address = s.getInetAddress();
			} else
			{
				System.out.println("Connecting using plain sockets to " + this.address + " " + this.getPort());
				s = new Socket(this.address, this.getPort());
			}
		}
		return s;
	}

	@Override
	public final String getHostName()
	{
		return this.host;
	}

	@Override
	public final int getPort()
	{
		return this.port;
	}
}
