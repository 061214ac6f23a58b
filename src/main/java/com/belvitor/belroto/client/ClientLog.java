/*
 * Keeps machine, JVM, OS, host and session details in static fields and builds a log prefix line
 * from them. It also wraps a TimestampedLogger so that local output happens only when the
 * constructor's flag is set. initFromContext and initFromArgs fill the fields through initFields
 * and then return the prefix. The static delegate is the logger handed out to other classes, such
 * as ClassroomPanel. An exception passed with a message is always formatted with its stack trace
 * and sent through the ClientHost, even when local logging is off.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.audio.AudioClient;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class ClientLog extends TimestampedLogger {
	private static String clientId;
	private static String hostAddress;
	private static String hostName;
	private static String jvmVendor;
	private static String jvmVersion;
	private static String osName;
	private static String osVersion;
	private static String sessionId;
	// 1 when audio is supported, otherwise 0
	private static int audioSupport = 0;
	private static String userName;
	private static String machineId;
	/**
	 * Filled from the toolkit when it is unset or has a negative side.
	 */
	private static Dimension screenSize;
	/**
	 * Set from outside through setDelegate and null until then.
	 */
	private static TimestampedLogger delegate;

	public static TimestampedLogger getDelegate() {
		return delegate;
	}

	public static void setDelegate(TimestampedLogger delegate) {
		ClientLog.delegate = delegate;
	}

	/**
	 * The prefix ends with the machine id and a closing bracket, then the screen width, height,
	 * audio flag and, when known, the user name; for a 1280x800 screen with audio and user x, the
	 * tail reads ):1280:800:1:x.
	 */
	private static String buildLogPrefix() {
		StringBuffer buf = new StringBuffer();
		buf.append("LogPrefix:").append(getClientId()).append(":").append(getClientId()).append(":").append(
				sessionId).append(":");
		buf.append("JVM(").append(jvmVendor).append("::").append(jvmVersion).append(")");
		buf.append("Os(").append(osName).append(":").append(osVersion).append(")");
		buf.append("ClientID(").append(hostAddress).append(":").append(hostName).append("-");
		if (screenSize == null || screenSize.width < 0 || screenSize.height < 0)
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension screen = screenSize;
		buf.append(machineId);
		buf.append(")");
		buf.append(":").append(screen.width).append(":").append(screen.height);
		buf.append(":").append(audioSupport);
		if (userName != null) {
			buf.append(":").append(userName);
		}
		return buf.toString();
	}

	/**
	 * The first argument is kept as the session id and the second as the client id; both callers
	 * pass their version and language in those places.
	 */
	private static void initFields(String version, String language, String machineId) {
		sessionId = version;
		clientId = language;
		try {
			// Reading system properties can fail under a security manager; fields read before the
			// failure keep their new values and the rest keep their old ones.
			osName = System.getProperty("os.name");
			osVersion = System.getProperty("os.version");
			jvmVersion = System.getProperty("java.version");
			jvmVendor = System.getProperty("java.vendor");
			userName = System.getProperty("user.name");
		} catch (Exception securityEx) {
			;
		}
		ClientLog.machineId = Utilities.blankToEmpty(machineId);
		// A failed host lookup is printed and leaves the host fields as they were.
		try {
			initHostInfo(InetAddress.getLocalHost());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean enabled2 = false;
	private ClientHost context;

	/**
	 * The base logger is always enabled; the flag b alone decides whether logAt, print and println
	 * write anything locally. Construction also refreshes the static fields from the context.
	 */
	public ClientLog(boolean b, ClientHost context) {
		super();
		super.enable();
		this.context = context;
		enabled2 = b;
		initFromContext(context);
	}

	// When the host name does not resolve, the name of the topmost folder of the
	// upgrade root folder is used instead
	public static void initHostInfo(InetAddress addr) throws UnknownHostException {
		// A null address falls back to the local host.
		if (addr == null) {
			addr = InetAddress.getLocalHost();
		}
		hostAddress = addr.getHostAddress();
		hostName = addr.getHostName();
		// An address equal to the name means the lookup gave back only the address.
		if (hostAddress.equals(hostName)) {
			String rootFolder = System.getProperty("com.belroto.upgrade.rootFolder");
			if (rootFolder == null)
				return;
			File f = new File(rootFolder);
			String parent;
			// Climbs to the topmost ancestor; a relative root such as data/upgrade ends at data.
			while ((parent = f.getParent()) != null)
				f = new File(parent);
			hostName = f.getName();
			if (hostName == null)
				return;
		}
	}

	public static String initFromContext(ClientHost host) {
		initFields(host.getVersion(), host.getLanguage(), host.getProperty("com.belroto.properties.machine.id", ""));
		AudioClient audioMgr = host.getAudioManager();
		// Set to 1 only when an audio manager exists and reports support.
		audioSupport = (audioMgr != null && audioMgr.isSupported()) ? 1 : 0;
		return buildLogPrefix();
	}

	public static String initFromArgs(String sessionVersion, String lang, String machId) {
		initFields(sessionVersion, lang, machId);
		// Without a host there is no audio manager to ask, so audio support is recorded as 0.
		audioSupport = 0;
		return buildLogPrefix();
	}

	private static String getClientId() {
		// A missing client id is written as 0.
		return clientId == null ? "0" : clientId;
	}

	@Override
	public final void logAt(String s, int i) {
		// Local output depends only on the constructor flag.
		if (enabled2) {
			super.logAt(s, i);
		}
	}

	@Override
	public final void println(String s) {
		if (enabled2) {
			super.println(s);
		}
	}

	@Override
	public final void print(String s) {
		if (enabled2) {
			super.println(s);
		}
	}

	@Override
	public final void println(String s, Throwable throwable) {
		if (enabled2) {
			try {
				super.println(s, throwable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// The exception is always reported, whether or not local logging is enabled
			String msg = "";
			String exceptionName = "";
			String appVersion = "";
			// A failure while reading these values leaves the rest of them empty.
			try {
				String exceptionMsg = (throwable.getMessage() == null ? "" : throwable.getMessage());
				// The exception message comes first with the caller's text appended directly, so
				// the message timeout with the text Error gives timeoutError.
				msg = exceptionMsg + s;
				exceptionName = throwable.getClass().getName();
				appVersion = context.getVersion();
			} catch (Exception e1) {
			}
			System.out.println("In AppletLog.println(String,Exception), Exception is being sent");
			StringBuffer buf = new StringBuffer();
			StringWriter sbw = new StringWriter();
			PrintWriter writer = StringWriter.getStringPrintWriter(sbw);
			// The report is one header line, AppletException:version:exception class:message,
			// followed by the stack trace, handed to the host as a single string.
			writer.write("AppletException:");
			writer.write(appVersion);
			writer.write(":");
			writer.write(exceptionName);
			writer.write(":");
			writer.write(msg);
			writer.write("\n");
			throwable.printStackTrace(writer);
			context.hasFeature(sbw.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
