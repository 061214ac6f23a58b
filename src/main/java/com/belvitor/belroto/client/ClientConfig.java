/*
 * Extends ConfigManager with saving properties to a named file and reading client properties.
 */
package com.belvitor.belroto.client;

import java.util.Map;
import java.util.Properties;

public interface ClientConfig extends ConfigManager {
   void updatePropertiesFiles(Map properties, String fileName);

   Properties getClientProperties();
}
