package horst.webwindow;

/**
 * Block view that searches its lines for the view at an offset.
 */
public final class InlineView extends ContainerView {
  public InlineView(Element elem, ViewNode parent, PageContext content, ViewFactory res, HTMLPane panel) {
    super(elem, parent, content, res, panel);
  }

  protected final boolean isBlock() {
    return true;
  }

  /**
   * Lines are searched in order and the first child with a match wins. lines must be non-null, and
   * each line's children come from waitForLayout.
   */
  protected final ViewNode findAtOffset(int off) {

    ViewNode[] kids = null;
    for(int i = 0, length = lines.length; i < length; i++) {
          for(int idx = 0, length2 = (kids = lines[i].getChildren()).length; idx < length2; idx++) {
              ViewNode  v = null;
              if ((v = kids[idx].findAtOffset(off)) != null)
                  return v;
          }
          // else check the next line
    }
    return null;
  }

}
