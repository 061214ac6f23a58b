/*
 * Keeps one shared Properties set backed by config.properties in Messages.cyveriaDir. getInstance
 * loads it once, and every change writes the whole file back at once.
 */
package com.cyveria.vckernel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigWorker {

  private static ConfigWorker instance;

  private Properties properties = new Properties();

  private String path;

  private ConfigWorker() {
    path = Messages.cyveriaDir + "config.properties";
    // A missing or unreadable file leaves the properties empty.
    try {
      FileInputStream in = new FileInputStream(path);
      properties.load(in);
      in.close();
    } catch (Exception e) {
    }
  }

  /**
   * Synchronized so that two first callers cannot each build and load an instance.
   */
  public static synchronized ConfigWorker getInstance() {
    if (instance == null) {
      instance = new ConfigWorker();
    }
    return instance;
  }

  public String getProperty(String key) {
    return properties.getProperty(key);
  }

  public void setProperty(String key, String value) {
    properties.setProperty(key, value);
    save();
  }

  public void removeProperty(String key) {
    properties.remove(key);
    save();
  }

  private void save() {
    // Write errors are ignored, so the change stays in memory even when the file is not updated.
    try {
      FileOutputStream out = new FileOutputStream(path);
      properties.store(out, null);
      out.close();
    } catch (Exception e) {
    }
  }
}
