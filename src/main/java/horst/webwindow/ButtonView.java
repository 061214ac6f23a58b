/*
 * Loads the style sheet a LINK element points to, once, when the view is built. When style sheets
 * are enabled and rel is STYLESHEET or type is text/css, href is resolved against the page's base
 * URL. The stream is then parsed by the page's style-sheet handler, and the pane gets begin,
 * complete or error status events.
 */
package horst.webwindow;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * View that loads the style sheet its element links to.
 */
public final class ButtonView extends EmptyElement{

  public ButtonView(Element elem, ViewNode parent, PageContext context,
                  ViewFactory res, HTMLPane panel) {
	super(elem, parent, context, res, panel);
	load();
  }

  private boolean loaded;

  protected final void load() {

    if(loaded)
	return;

	if(pane.props.styleSheetsEnabled) {

        // we support loading of style sheets upon encountering a LINK
   	  String rel = (String)element.getAttribute("rel");
      String type = (String)element.getAttribute("type");
	  String href = (String)element.getAttribute("href");

	  if("STYLESHEET".equalsIgnoreCase(rel)
		  || "text/css".equalsIgnoreCase(type)) {

		URL url = UtilBase.getURL( content.baseURL, href );

        try {
          pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_BEGIN, url);

		  InputStreamReader in = new InputStreamReader(new BufferedInputStream(url.openStream()));
		  ((Page)content).handler.parse(in);
		  in.close();

          pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_COMPLETE, url);
		} catch (IOException e) {
        e.printStackTrace();

          pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_ERROR, e.getMessage());
        }
	  }
	}
    // Set even when nothing was loaded or the read failed, so a later load call never reads the
    // sheet again.
    loaded = true;
  }
}
