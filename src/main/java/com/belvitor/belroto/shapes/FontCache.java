/*
 * Keeps one shared cache that hands out Font and FontMetrics objects. Each one is created on its
 * first request, and later requests get the stored object back. Fonts are looked up by name, style
 * and size through FontKey. Metrics are looked up by the Font itself, so fonts taken from getFont
 * share one metrics entry each.
 */
package com.belvitor.belroto.shapes;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Hashtable;

/**
 * This class implements a Font Cache that's used to
 * optimize the usage of system fonts and metrics.
 */

public final class FontCache
{

  private FontCache()
  {
  }

  private Hashtable fontTable = new Hashtable();

  private Hashtable metricsTable = new Hashtable();

  private static FontCache instance;

  private static Object lock = new Object();

  /**
   * The cache is created on the first call. The null test is repeated inside the lock so that a
   * caller who waited on the lock does not replace an instance another caller has just made.
   */
  public static FontCache getInstance()
  {
    if (instance == null)
    {
      synchronized (lock)
      {
        if (instance == null)
        {
          instance = new FontCache();
        }
      }
    }
    return instance;
  }

  /**
   * The first request for a font asks the default Toolkit for its metrics and stores them. Later
   * requests for an equal Font return the stored object.
   */
  public final FontMetrics getMetrics(Font f)
  {
    FontMetrics metrics = (FontMetrics) metricsTable.get(f);
    if (metrics == null)
    {
      metrics = Toolkit.getDefaultToolkit().getFontMetrics(f);
      metricsTable.put(f, metrics);
    }
    return metrics;
  }

  /**
   * The plain face at the AWT default size of 12.
   */
  public final Font getFont(String name)
  {
    return getFont(name, Font.PLAIN, 12);
  }

  public final Font getFont(String name, int style, int size)
  {
    FontKey key = new FontKey(name, style, size);
    Font f = (Font) fontTable.get(key);
    if (f == null)
    {
      f = new Font(name, style, size);
      fontTable.put(key, f);
    }
    return f;
  }

  /**
   * Drops the shared instance, so the next getInstance builds a new cache with empty tables. Code
   * still holding the old instance keeps using the old tables.
   */
  public static void reset()
  {
    synchronized (lock)
    {
      instance = null;
    }
  }
}
