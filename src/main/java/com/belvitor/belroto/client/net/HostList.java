/*
 * Builds the ordered list of server endpoints from configuration and hands them out in turn.
 * Numbered host entries are used when hosts.count is positive; if the count is missing or zero, or
 * an entry fails to parse, it falls back to one localhost name with port and altPort, keeping any
 * entries added before the failure. Before adding hosts it sets JVM-wide proxy system properties
 * and picks the ProxySettings that addHost copies into each SocketHost. Loading adds to the
 * existing list, so reload appends rather than replaces.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ConfigManager;

import java.util.Properties;
import java.util.Vector;

public final class HostList {
	private int hostCount = 0;
	private Vector hosts;
	/**
	 * -1 until the first nextHost or getCurrentHost call.
	 */
	private int currentIndex = -1;
	private ProxySettings proxy;
	private boolean applet;

	/**
	 * Empty list with no gateway; applet stays false.
	 */
	HostList()
	{
		this.proxy = new ProxySettings(null);
		this.hosts = new Vector();
	}

	public HostList(ConfigManager preferences)
	{
		this.hosts = new Vector();
		this.applet = preferences.isApplet();
		this.loadHosts(preferences);
	}

	public final void reload(ConfigManager preferences)
	{
		this.loadHosts(preferences);
	}

	private void loadHosts(ConfigManager preferences)
	{
		String hc = preferences.getParameter("hosts.count");
		if (hc != null)
		{
			try
			{
				this.hostCount = Integer.parseInt(hc);
			} catch (Exception e)
			{
			}
		}
		if (this.hostCount > 0)
		{
			try
			{
				ConfigManager pm = preferences;
				HostList hl = this;
				hl.configureProxy(pm);
				for (int i = 0; i < hl.hostCount; ++i)
				{
					String hostName = "host." + i + ".name";
					String portName = "host." + i + ".port";
					hl.addHost(pm.getParameter(hostName), Integer.parseInt(pm.getParameter(portName)));
				}
				return;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		ConfigManager pm = preferences;
		HostList hl = this;
		hl.configureProxy(pm);
		String localHost = pm.getParameter("localhost");
		// Both ports default to 5000 when missing or not numeric, so with neither set the same
		// host is listed twice on 5000.
		int localPort = 5000;
		int altPort = 5000;
		try
		{
			localPort = Integer.parseInt(pm.getParameter("port"));
		} catch (Exception e)
		{
		}
		try
		{
			altPort = Integer.parseInt(pm.getParameter("altPort"));
		} catch (Exception e)
		{
		}
		hl.addHost(localHost, localPort);
		hl.addHost(localHost, altPort);
	}

	private void configureProxy(ConfigManager preferences)
	{
		String pgw = preferences.getParameter("proxy.gateway");

		String bps = Utilities.defaultIfBlank(preferences.getParameter("proxy.enabled"), null);
		String bph = Utilities.defaultIfBlank(preferences.getParameter("proxy.address"), null);

		// The explicit proxy is used only when proxy.enabled equals true ignoring case and an
		// address is set; its port falls back to 80 when missing or not a number.
		if (bps != null && bps.trim().equalsIgnoreCase("true") && bph != null)
		{
			String bpu = Utilities.defaultIfBlank(preferences.getParameter("proxy.username"), null);
			String bpp = Utilities.defaultIfBlank(preferences.getParameter("proxy.password"), null);

			System.getProperties().put("proxySet", "true");
			System.getProperties().put("proxyHost", bph);
			System.getProperties().put("proxyPort", "0");
			int port;
			try
			{
				port = Integer.parseInt(Utilities.defaultIfBlank(preferences.getParameter("proxy.port"), null));
			} catch (Exception e)
			{
				port = 80;
			}
			this.proxy = new ProxySettings(pgw, bph, port, bpu, bpp);
		} else
		{
			// Otherwise the web proxy settings, if a host is given, go only into system
			// properties, and each SocketHost gets just the gateway.
			String pHost = Utilities.defaultIfBlank(preferences.getParameter("com.belroto.webProxy.address"), null);
			String pPort = Utilities.defaultIfBlank(preferences.getParameter("com.belroto.webProxy.port"), null);
			String user = Utilities.defaultIfBlank(preferences.getParameter("com.belroto.webProxy.username"), null);
			String password = Utilities.defaultIfBlank(preferences.getParameter("com.belroto.webProxy.password"), null);
			System.out.println("Setting web Proxy to " + pHost + " " + pPort);
			if (pHost != null)
			{
				Properties systemSettings = System.getProperties();
				systemSettings.put("proxySet", "true");
				systemSettings.put("proxyHost", pHost);
				if (pPort != null)
				{
					systemSettings.put("proxyPort", pPort);
				}
				if (user != null)
				{
					systemSettings.put("proxyUserName", user);
				}
				if (password != null)
				{
					systemSettings.put("proxyPassword", password);
				}
			}
			this.proxy = new ProxySettings(pgw);
		}
	}

	/**
	 * In applet mode each endpoint is listed twice, direct first and then with the gateway, so
	 * nextHost reaches the direct one first. Otherwise a configured proxy host gives one proxied
	 * entry and no proxy gives one direct entry.
	 */
	private void addHost(String host, int port)
	{
		SocketHost sckHost;
		System.out.println("isApplet= " + this.applet + " " + this.proxy.gateway + " " + this.proxy.proxyHost + " " + this.proxy.proxyPort);
		if (this.applet)
		{
			SocketHost noProxy = new SocketHost(host, port);
			sckHost = new SocketHost(host, port, this.proxy.gateway);
			this.hosts.addElement(noProxy);
		} else if (this.proxy.proxyHost != null)
		{
			sckHost = new SocketHost(host, port, this.proxy.gateway, this.proxy.proxyHost, this.proxy.proxyPort, this.proxy.proxyUser, this.proxy.proxyPassword);
		} else
		{
			sckHost = new SocketHost(host, port);
		}
		this.hosts.addElement(sckHost);
	}

	/**
	 * With 3 hosts the index runs -1, 0, 1, 2, 0; on an empty list elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final SocketHost nextHost()
	{
		// advance to the next host, wrapping around at the end of the list
		this.currentIndex = ++this.currentIndex >= this.hosts.size() ? 0 : this.currentIndex;
		this.hosts.elementAt(this.currentIndex);
		return (SocketHost) this.hosts.elementAt(this.currentIndex);
	}

	/**
	 * Does not advance; before any nextHost call it settles on index 0.
	 */
	public final IHost getCurrentHost()
	{
		if (this.currentIndex == -1)
		{
			this.currentIndex = 0;
		}
		return (IHost) this.hosts.elementAt(this.currentIndex);
	}
}
