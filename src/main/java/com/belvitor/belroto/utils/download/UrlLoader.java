/*
 * Starts loading a session log from a URL string. A string that is not a valid URL is reported to
 * the given listener and nothing else happens. Otherwise the player is restarted and a fetch task
 * is submitted to the shared executor. The player and the lazily created message handler are
 * package fields that the fetch task reads.
 */
package com.belvitor.belroto.utils.download;

import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlLoader {

  MessageXmlHandler handler;

  //~ Instance fields --------------------------------------------------------------------------------------------------------------------------------------

  SessionLogPlayer listener;

  //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------------

  public UrlLoader(SessionLogPlayer messageXmlHandler) {
    this.listener = messageXmlHandler;
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------------

  public final void load(String strUrl, LoadListener loadListener) {

    URL url;

    try {
      url = new URL(strUrl);
    }
    catch (MalformedURLException e) {
      loadListener.onInvalidUrl(strUrl);

      return;
    }

    final URL fetchUrl = url;
    final LoadListener listenerCopy = loadListener;
    final UrlLoader self = this;

    // Restart runs before the fetch is queued, so it happens before any entry from this load is
    // added.
    listener.restart();

    try {
      TaskExecutor.getInstance().execute(new UrlFetchTask(self, fetchUrl, listenerCopy));
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
