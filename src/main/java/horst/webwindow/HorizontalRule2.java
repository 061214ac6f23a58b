package horst.webwindow;

import java.util.Hashtable;

/**
 * General view for text blocks.
 */
public final class HorizontalRule2 extends ElementView {

  public HorizontalRule2(Element elem, ViewNode parent, PageContext content, ViewFactory res, HTMLPane panel) {
    super(elem, parent, content, res, panel);
    Hashtable att = element.attributes;

    // 6 px above and below the block.
    setInsets(6,0,6,0);

	// Inside a FlowSpacerView (center), alignment is forced to 1 and the align attribute is ignored.
	if(parent != null && (parent instanceof FlowSpacerView)) { 
          flags = 1;
    } else {
        // A missing align gives 0, which makes isLineBreak true.
        flags = UtilBase.parseAlign(false, 0, "align", att);
    }
  }


  /**
   * Only alignment 0, the default when align is absent, counts as a line break.
   */
  protected final boolean isLineBreak() {
    return (flags == 0);
  }

  protected final boolean isCollapsible() {
    return true;
  }


}
