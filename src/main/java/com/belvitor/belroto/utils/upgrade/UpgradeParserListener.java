/*
 * Callbacks the XML handler makes while parsing an upgrade response: properties, server version,
 * jars, completion and parse errors.
 */
package com.belvitor.belroto.utils.upgrade;

import java.util.Hashtable;

public interface UpgradeParserListener {

    void setProperty(String key, String value);

    void setServerVersion(String newVersion);

    JarManager createJarManager(Hashtable attrs);

    void endXMLParsing();

    void exceptionInXMLParsing();
    
}
