/*
 * Loads configuration once, in the constructor, from the folder named by a system property, and
 * serves it as trimmed string and integer parameters with defaults. Writes go either to the
 * in-memory table or, through the loader, to properties files.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.PropertiesLoader;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Configuration read from the folder named by the com.belroto.upgrade.rootFolder system
 * property, for use outside an applet.
 */
public final class FolderConfig implements ClientConfig {
   private PropertiesLoader loader;
   private Hashtable parameters = new Hashtable();

   public FolderConfig() {
      this.loader = new PropertiesLoader(System.getProperty("com.belroto.upgrade.rootFolder"));
      this.loader.loadConfiguration(new String[0]);
      // Replaces the empty table from the field initializer, so every lookup and setParameter uses
      // the loader's table.
      this.parameters = this.loader.getProperties();
   }

   public final int getParameterInt(String name) {
      return this.getParameterInt(name, 0);
   }

   public final int getParameterInt(String name, int defaultValue) {
      String value;
      if((value = this.getParameter(name)) == null) {
         return defaultValue;
      } else {
         int result = defaultValue;

         try {
            // getParameter has already trimmed the value, so " 42 " gives 42, while "4x" or a
            // number outside the int range falls back to defaultValue.
            result = Integer.parseInt(value);
         } catch (Exception e) {
            ;
         }

         return result;
      }
   }

   public final String getParameter(String name) {
      return this.getParameter(name, (String)null);
   }

   public final String getParameter(String name, String defaultValue) {
      String value;
      return (value = (String)this.parameters.get(name)) == null?defaultValue:value.trim();
   }

   public final Properties getClientProperties() {
      return this.loader.getEffectiveProperties();
   }

   public final void setParameter(String name, String value) {
      // Hashtable rejects null, so a null name or value throws NullPointerException.
      this.parameters.put(name, value);
   }

   public final void updatePropertiesFiles(Map properties, String fileName) {
      this.loader.saveProperties(properties, fileName);
   }

   public final boolean isApplet() {
      return false;
   }
}
