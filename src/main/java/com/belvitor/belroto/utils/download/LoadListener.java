/*
 * Callbacks for the outcome of a URL load: onLoaded does nothing unless overridden, while both
 * failure callbacks must be implemented.
 */
package com.belvitor.belroto.utils.download;

import java.net.URL;

public abstract class LoadListener {

  //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------------

  public void onLoaded() {
  }

  public abstract void onError(URL url, Exception ee);

  public abstract void onInvalidUrl(String strUrl);
}
