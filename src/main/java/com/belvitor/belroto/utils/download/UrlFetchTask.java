/*
 * Fetches one URL on a worker thread and parses its XML with the loader's shared message handler,
 * which feeds entries to the loader's player. It then tells the player to play and the load
 * listener that the load finished. Read failures go to the listener's onError, an interrupted read
 * is only printed, and the reader is closed in every case.
 */
package com.belvitor.belroto.utils.download;

import com.belvitor.belroto.utils.NetImageUtils;
import com.microstar.xml.XmlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.URL;

final class UrlFetchTask implements Runnable {

  private LoadListener listener;
  private URL url;
  private UrlLoader loader;

  //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------------

  UrlFetchTask(UrlLoader loader, URL url, LoadListener listener) {
    this.loader = loader;
    this.url = url;
    this.listener = listener;
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------------

  @Override
  public final void run() {

    InputStreamReader reader = null;

    try {

      reader = (InputStreamReader) NetImageUtils.openReader(url);

      final BufferedReader inBuf = new BufferedReader(reader);

      // the handler is created once and reused by later loads
      if(loader.handler == null)
        loader.handler = new MessageXmlHandler(loader.listener);

      final MessageXmlHandler handler = loader.handler;

      XmlParser parser;
      parser = new XmlParser();
      parser.setHandler(handler);

      try {

        parser.parse(null, null, inBuf);
      }
      catch(Exception ex) {
        // A parser failure becomes an unchecked exception, so play, onLoaded and onError are all
        // skipped, though the reader is still closed.
        throw new RuntimeException(ex.getMessage());
      }

      loader.listener.play();
      listener.onLoaded();
    }

    catch (InterruptedIOException e) {
      // This clause must stay before the IOException one, its superclass, or an interrupted read
      // would reach onError.
      e.printStackTrace();
    }

    catch (IOException ex) {
      listener.onError(url, ex);
    }

    finally {

      if (reader != null) {

        try {
          reader.close();
        }

        catch (IOException ex1) {
          ex1.printStackTrace();
        }
      }
    }
  }
}
