package horst.webwindow;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Hashtable;

/**
 * View for a list that numbers its items.
 */
final class HeadingView extends ElementView {

  HeadingView(Element elem, ViewNode parent, PageContext content, ViewFactory res, HTMLPane panel) {
    super(elem, parent, content, res, panel);
    Font f = res.currentFont;
    Hashtable att = element.attributes;

    // "start" - establishes the ordinal of the first list item
    if(att != null) {
      // Kept as text and only parsed in applyStyle.
      startValue = (String)att.get("start");
    }
  }

  private String startValue;

  protected final void applyStyle() {

    // For tag id 23, numbering and insets are computed once. For other tags the flag is never set,
    // so the inset is reapplied on every call.
    if(!initialized) {

      setInsets(0, 15, 0, 0);

      if (element.tagId == 23) {
        if (children != null) {

        Integer i_start = null;
        int idx;
        int i = 1;         // always start at 1
        // A start value that is missing, not an integer, or not positive falls back to 1, e.g.
        // start="0" gives 1.
        if (startValue != null && (i_start = UtilBase.getInteger(startValue)) != null && i_start.intValue() > 0) {
          i = i_start.intValue();     // start at specified #.
        }
        int w = 0;
        Font f;
        FontMetrics fm;
        for (idx = 0; idx < children.length; idx++) {
          // Only ListItemView children take a number; other children neither consume one nor get
          // an inset.
          if (children[idx] instanceof ListItemView) {
            f = ((ListItemView)children[idx]).font;
            fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            // Each ordinal is measured in its item's font, e.g. start=8 with three items measures
            // "8", "9" and "10", and "10" is widest.
            w = Math.max(fm.stringWidth(String.valueOf(i)), w); // to get the max
                                                                         // width of all ordinal renderings
                                                                         // for this list
            ((ListItemView)children[idx]).ordinal = i++;
          }
        }

        // All items get the same left inset so their numbers line up.
        w += 6; // plus a little for the '.'
        for (idx = 0; idx < children.length; idx++) {
          if (children[idx] instanceof ListItemView) {
            ((ListItemView)children[idx]).insets.left = w;
          }
        }
        }
        initialized = true;
      }
    }
  super.applyStyle();
  }

  protected final boolean isCollapsible() {
    return true;
  }

}
