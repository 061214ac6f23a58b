package horst.webwindow;

import horst.webwindow.css.StyleSheet;

/**
 * Page context that owns the page's style sheet.
 */
public final class Page extends PageContext {


  StyleSheet handler;


  public Page (StyleSheet handler) {
      this.handler = handler;
  }

  protected final void   clearAll(){

      super.clearAll();

      // After this the handler reference is null, so nothing may parse into it until a new Page is
      // built.
      if(handler != null)
          handler.clear();
      handler = null;

  }

}
