/*
 * Reads and writes named string settings, with integer and default-taking lookups and an
 * applet-mode flag.
 */
package com.belvitor.belroto.client;

public interface ConfigManager {

	String getParameter(String propertyName);

	String getParameter(String propertyName, String defaultValue);

	int getParameterInt(String propertyName);

	int getParameterInt(String propertyName, int defaultValue);

	void setParameter(String key, String value);

	boolean isApplet();
}
