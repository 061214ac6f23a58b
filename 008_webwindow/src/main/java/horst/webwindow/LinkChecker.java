package horst.webwindow;

/**
 * Tells whether a view acts as a link.
 */
public final class LinkChecker {

  View node;
  String url;
  String name;

  public LinkChecker(View v) {
    node = v;
    url = v.anchor;
    name = v.fontFamily;
  }

  /**
   * True if the element has href, or is tag id 11 with usemap while the anchor was non-null at
   * construction, or if the view has an anchor now.
   */
  public final boolean hasLink() {
  if(node != null) {
    View v = node;

    if ((v.element != null) && (v.element.hasAttribute("href") ||
       (v.element.tagId == 11 && v.element.hasAttribute("usemap") && url != null))) {
      return true;
    }
    if (node.anchor != null) {
      return true;
    }
    return false;
   }
   else
     return false;
  }

}
