/*
 * Reports load failures to a work screen as error messages, one for a fetch that failed and one
 * for a URL that could not be parsed; a successful load uses the inherited empty callback.
 */
package com.belvitor.belroto.utils.download;

import com.belvitor.belroto.client.WorkScreen;

import java.net.URL;

public class ConsoleLoadListener extends LoadListener {


  private WorkScreen output;


  public ConsoleLoadListener(WorkScreen output) {
    this.output = output;
  }


  //--------------------------------------------------------------
  // Implementation of LoadListener
  //--------------------------------------------------------------

  @Override
  public final void onError(URL url, Exception exc) {
    output.showErrorMessage("Error: loading " + url + " failed. Msg =" + exc.getMessage());
  }

  @Override
  public final void onInvalidUrl(String url) {
    output.showErrorMessage("Error: URL " + url + " is not valid. ");
  }
}
