/*
 * Holds one client's description: user agent, session, OS, browser, platform and state flags. It
 * is read from either a colon-separated line or a pipe-separated record, and toString writes the
 * pipe form back. The constructor always calls resolveFeatures, which parses the session string as
 * a Version and collects into matchedTypes the FeatureVersion values it reaches. The parsers set
 * the remaining fields directly after construction. On any exception they print it and return what
 * was built so far: null if the failure came before the constructor, otherwise a partly filled
 * instance.
 */
package com.belvitor.belroto.utils;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.utils.version.Version;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ClientInfo {
	/**
	 * osIndex stores a position in this array, and toString and getOsName read it back, so entries
	 * must keep their order.
	 */
	static String[] osNames = {
		"Mac OS" , "Mac OS X", "Windows", "Windows XP", "Windows 98"
		, "Windows 2000", "Windows Me", "Windows NT", "Windows 95", "Unknown", "Windows Vista", "Windows 7", "Windows 8", "Windows 10"
	};

	private byte osIndex;
	private String browserName, platform, session, osVersion, userAgent, alternateId;
	private String lastAccess, clientId;
	private Version version;
	String osFamily;
	private String extra;
	private boolean active, done;
	private HashSet matchedTypes = new HashSet();

	static {
		new Version("0");
		new Version("6.0.1.20");
		new Version("5.6.2");
		new Version("5.7");
	}

	public ClientInfo(String userAgent, byte osIndex, String osVersion,
		String session, String browserName, String platform)
	{
		this.userAgent = userAgent;
		this.osIndex = osIndex;
		this.osVersion = osVersion;
		this.session = session;
		this.browserName = browserName;
		this.platform = platform;

		version = resolveFeatures();
	}

	public final String getOsFamily() {
		return osFamily;
	}

	/**
	 * The null check makes the body run once per instance: the constructor's call sets version, so
	 * later calls return it without rebuilding matchedTypes. Each FeatureVersion whose minVersion
	 * ver.isAtLeast accepts is added.
	 */
	public final Version resolveFeatures() {
		if (version == null) {
			Version ver = new Version(session);
			matchedTypes.clear();

			FeatureVersion[] types = FeatureVersion.values();
			for (int i = 0, length = types.length; i < length; i++) {
				FeatureVersion type = types[i];
				Version minVer = new Version(type.minVersion);
				if (ver.isAtLeast(minVer)) {
					matchedTypes.add(type);
				}
			}
			version = ver;
		}

	    return version;
	}

	public final String getSession() {
		return session;
	}

	public final String getPlatform() {
	    return platform;
	}

	public final byte getOsIndex() {
	    return osIndex;
	}

	public final String getOsVersion() {
	    return osVersion;
	}

	public final String getBrowserName() {
	    return browserName;
	}

	public final String getUserAgent() {
	    return userAgent;
	}

	public static ClientInfo parseLine(String info) {
		return parseTokens(new StringTokenizer(info, ":"));
	}

	/**
	 * Tokens are split on ':', with empty fields collapsed by StringTokenizer. Expected order: an
	 * optional "LogPrefix" plus one skipped token, session, user agent, a token whose first four
	 * characters are dropped to give the browser, and a token with the platform before ')' and the
	 * OS name after "Os(". Then come a token with the OS version before ')' and an optional
	 * ClientID, and the last-access value.
	 */
	private static ClientInfo parseTokens(StringTokenizer sst) {
		ClientInfo clientInfo = null;
		try {

			String prefix = sst.nextToken();
			if (prefix.equals("LogPrefix")) {
				sst.nextToken();
			}

			String session = sst.nextToken();

			String userToken = sst.nextToken();
			String userAgent = userToken;

			String revToken = sst.nextToken();
			String browserName = revToken.substring(4);

			String speeds = sst.nextToken();
			String plat = speeds.substring(0, speeds.indexOf(')'));
			String osName = speeds.substring(speeds.indexOf("Os(") + 3);
			byte osIndex = (byte) Utilities.indexOfIgnoreCase(osName, osNames);
			// Unknown OS names fall back to index 9, "Unknown", so that osNames[osIndex] stays in range.
			if (osIndex == -1) {
				osIndex = 9;
			}

			String osToken = sst.nextToken();
			String osVersion = osToken.substring(0, osToken.indexOf(')'));


			clientInfo = new ClientInfo(userAgent
				, osIndex, osVersion, session, browserName, plat
			);
       		clientInfo.osFamily = resolveOsFamily(osName);
			int iClientId;
			// The client id starts one character past the end of "ClientID", skipping a single
			// separator.
			if ((iClientId = osToken.indexOf("ClientID")) >= 0) {
				clientInfo.clientId = osToken.substring(iClientId + "ClientID".length() + 1);
			}

			clientInfo.lastAccess = sst.nextToken();

			// Trailing layout: two ignored tokens, an active flag that must parse as an integer
			// with 1 meaning true, one ignored token, then URL-encoded extra data.
			if (sst.hasMoreTokens()) {
				// two fields that are skipped
				sst.nextToken();
				sst.nextToken();
				if (sst.hasMoreTokens()) {
					clientInfo.active = Integer.parseInt(sst.nextToken()) == 1;
				}
				if (sst.hasMoreTokens()) {
					sst.nextToken();
				}
				if (sst.hasMoreTokens()) {
					clientInfo.extra = ClientSupport.decodeUrl(sst.nextToken());
				}
			}

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return clientInfo;
	}

	private static String resolveOsFamily(String osName) {
		String result = osName;
		if (osName.indexOf("Windows") >= 0) {
            result = "Windows";
		}
		else if (osName.indexOf("Mac") >= 0) {
			result = "Mac";
		}
		else if (osName.indexOf("Android") >= 0) {
            result = "Android";
	    }

		return result;
	}

	/**
	 * Reads the layout toString writes: userAgent|session|osName|osVersion|browser|platform.
	 * Optional 0/1 active and done flags, an alternate id and extra data can follow, the last two
	 * URL-decoded.
	 */
	public static ClientInfo parseDelimited(String info) {
		ClientInfo clientInfo = null;
		try {
			StringTokenizer tokens = new StringTokenizer(info, "|");
			String userAgent = tokens.nextToken();
			String session = tokens.nextToken();
			String osId = tokens.nextToken();
			byte osIndex = (byte) Utilities.indexOfIgnoreCase(osId, ClientInfo.osNames);
			if (osIndex == -1) {
				osIndex = 9;
			}
			String osVersion = tokens.nextToken();
			String browserName = tokens.nextToken();
			String platform = tokens.nextToken();

			clientInfo = new ClientInfo(userAgent, osIndex, osVersion
				, session, browserName, platform
			);
			if (tokens.hasMoreTokens() ) {
				clientInfo.active = Integer.parseInt( tokens.nextToken() ) == 1;
			}
			if (tokens.hasMoreTokens() ) {
				clientInfo.done = Integer.parseInt( tokens.nextToken() ) == 1;
			}
			if (tokens.hasMoreTokens() ) {
				clientInfo.alternateId = ClientSupport.decodeUrl( tokens.nextToken() );
			}
			if (tokens.hasMoreTokens() ) {
				clientInfo.extra = ClientSupport.decodeUrl( tokens.nextToken() );
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return clientInfo;
	}

	@Override
	public final String toString() {
		// A null user agent is left out, which shifts every later field one place for
		// parseDelimited. The id field holds getEffectiveId, so a parsed copy gets the user agent
		// as its alternateId when none was set.
		final String DELIMITER = "|";

		Vector values = new Vector(5);
		if (userAgent != null) {
			values.addElement(userAgent);
		}
		values.addElement(session);
		values.addElement(osNames[osIndex]);
		values.addElement(osVersion);
		values.addElement(browserName);
		values.addElement(platform);
		values.addElement(active? "1": "0");
		values.addElement(done? "1": "0");
		
		values.addElement(URLEncoder.encode(getEffectiveId()));
		if (!Utilities.isBlank(extra)) {
			values.addElement(URLEncoder.encode(extra));
		}

		String[] fields = new String[values.size()];
		values.copyInto(fields);

		return Utilities.join(fields, DELIMITER).toString();
	}

	public static ClientInfo createDefault(String sessionId) {

		ClientInfo info = null;
		try {
			// The session id goes in as the user agent and "4166" as the session, so "4166" is
			// what resolveFeatures parses as the version; OS index 8 is "Windows 95".
			info = new ClientInfo(sessionId, (byte) 8, "DEFAULT",  "4166", "DEFAULT", "DEFAULT"
			);

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return info;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isDone() {
		return done;
	}
	
	public final void markDone() {
		done = true;
	}
	
	public final String getOsName() {
		return osNames[osIndex];
	}

	public final String getLastAccess() {
		return lastAccess;
	}

	public final String getClientId() {
		return clientId;
	}
	
	public final void setAlternateId(String alternateId) {
		this.alternateId = alternateId;
	}
	
	/**
	 * Prefers a non-blank alternate id and otherwise falls back to the user agent, which may be
	 * null.
	 */
	public final String getEffectiveId() {
		String result;
		if (!Utilities.isBlank(alternateId)) {
			result = alternateId;
		}
		else {
			result = userAgent;
		}

		return result;
	}

	/**
	 * True only when the browser name is "Safari", ignoring case, and extra matches "Phone" per
	 * Utilities.equalsIgnoreCaseTrimmed.
	 */
	public final boolean isSafariPhone() {
		boolean result = false;
		if (browserName != null && browserName.equalsIgnoreCase("Safari")) {
			if (Utilities.equalsIgnoreCaseTrimmed(extra, "Phone")) {
				result = true;
			}
		}
		return result;
	}

	public final String getExtra() {
		return extra;
	}
}
