/*
 * Captures a view's anchor and font family; hasLink is true when the element has href, when tag 11
 * has usemap and an anchor was captured, or when the view has an anchor.
 */
package horst.webwindow;

/**
 * Tells whether a view acts as a link.
 */
public final class LinkChecker {

  ViewNode node;
  String url;
  String name;

  public LinkChecker(ViewNode v) {
    node = v;
    url = v.anchor;
    name = v.fontFamily;
  }

  public final boolean hasLink() {
  if(node != null) {
    ViewNode v = node;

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
