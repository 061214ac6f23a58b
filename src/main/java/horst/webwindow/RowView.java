/*
 * Lays out one table cell. Content is laid out as a container inside the cell padding plus the
 * view's own padding, while bounds3 holds the outer cell box that getBounds, background painting
 * and clip tests use. Minimum and preferred widths add both paddings on each side and honour the
 * width attribute, cached until invalidate. After layout, adjustVerticalExtent shifts content for
 * middle or bottom valign and, with floats enabled, lets them grow the cell. Colour and alignment
 * fall back to the enclosing row's.
 */
package horst.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Hashtable;

/** 
 * View for a single table cell.
 */
public final class RowView extends ContainerView {

  String widthText;

  int rowSpan;
  int colSpan;
  int spanStart;
  int borderWidth;

  int cellX;
	int cellY;
  

  private Color   bgColor;

  private int minWidthCache;
  private int maxWidthCache;

  int width;
	int height; 

  int     padding;

  Rectangle bounds3;

  private HtmlTable row;
  private  TableLayout rowStyle;

  private int      valign;       // value of the valign attribute

  private String         backgroundUrl;
  private Image          backgroundImage;

  public RowView(Element elem, ViewNode parent, PageContext content, ViewFactory res, HTMLPane panel) {

    super(elem, parent, content, res, panel);
    Hashtable att = element.attributes;

    minWidthCache = maxWidthCache = -1;

    row = (HtmlTable)parent;
    rowStyle           = row.table;
    if(rowStyle == null)
      rowStyle = null;

    bounds3 = new Rectangle();

    widthText = (String) att.get("width");

    width               = UtilBase.intAttribute(-1, "width", att);
    height              = UtilBase.intAttribute(-1, "height", att);

    bgColor             = UtilBase.colorAttribute( row.bgColor, "bgcolor", att);

    colSpan          = UtilBase.intAttribute(1, "colspan", att);

    rowSpan            = UtilBase.intAttribute(1, "rowspan", att);

    backgroundUrl       = (String)att.get("background");

    colSpan = Math.max(1, colSpan);
		rowSpan = Math.max(1, rowSpan);

    // Tag 4 cells always get alignment flag 1; other cells use their align attribute, or the row's
    // flags when parseAlign returns -1.
    switch (element.tagId) {
      case 4:
        flags = 1;
        break;
      default:
        flags = UtilBase.parseAlign(false,-1,"align",att);
        if(flags == -1) {
          flags = row.flags;
        }
        break;
    }

    valign              = UtilBase.parseAlign(true,-1,"valign",att);
    if(valign == -1) {
		  valign = row.vAlign;
    }

    // nowrap marks layout invalid; getPreferredSize then remeasures with layout valid when the
    // content is wider than the width attribute.
    if(element.hasAttribute("nowrap")) {
		  setLayoutValid(false);
    }
  }

  /**
   * Outer height is the height attribute plus twice padding when that attribute less twice
   * cellPadding exceeds the content height; otherwise it is content height plus both paddings on
   * each side. Example: cellPadding 2, padding 0, content 20, height 30 gives 30-4=26>20, so 30.
   */
  private void resetState() {

	 if(height != -1 && height - (rowStyle.cellPadding*2) >
       bounds.height) {

		bounds3.height = height + (2 * padding);

	 } else {

		bounds3.height = (2 * padding) + (2*rowStyle.cellPadding) + bounds.height;
	 }
  }

  protected final int adjustVerticalExtent(FloatManager h) {

 	Rectangle childBounds = super.getBounds();
	int shift = 0;

	if(bounds3 != null && childBounds != null) {

	  int  cpadding = rowStyle.cellPadding;

	  // 5: middle, 4: bottom
	  if(valign == 5) {

		int unusedSpace = 0;
		// Space inside both paddings; e.g. outer 64 with cellPadding 2 leaves 60, and 20 pixels of
		// content shift by 20 for middle or 40 for bottom.
		if((unusedSpace = (bounds3.height - (2*cpadding) - (2*padding))) > childBounds.height) {
          super.shift(0,(unusedSpace - childBounds.height) / 2,true);

		}
		
	  } else if(valign == 4) {

  		int unusedSpace = 0;
		if((unusedSpace = (bounds3.height - (2*cpadding) - (2*padding))) > childBounds.height) {
          super.shift(0,unusedSpace - childBounds.height,true);

		}

	  }

	  // With floats enabled, content is offset around them and the height is recomputed; any
	  // shrink is undone by growHeight, so the returned shift is the growth of the outer height
	  // and never negative.
	  if(h.enabled) {

		h.adjustBounds(bounds3.y);
		int size = bounds3.height;
		super.getOffset(h);
		bounds3.height = (2*padding) + (2*rowStyle.cellPadding) + bounds.height;

		if(size > bounds3.height) {
		  growHeight(size-bounds3.height);
		} 

		shift = (bounds3.height - size);

	  }
	}
	return shift;
  }

  protected final void dispose() {
      if(backgroundImage != null) {
         backgroundImage.flush();
         backgroundImage = null;
      }
  }


  public final Rectangle getBounds() {
	return bounds3;
  }

  protected final int getPreferredSize(int axis) {

	if(axis == 1) {
		if(maxWidthCache != -1)
			return maxWidthCache;
		
		// Preferred width is content preferred width plus twice cellPadding and twice padding,
		// e.g. 100 + 2*3 + 2*0 = 106.
		int adjustments = (2*rowStyle.cellPadding) + (2*padding);

		maxWidthCache = adjustments;

		maxWidthCache += super.getPreferredSize(1);

		if(!layoutValid && width != -1 && maxWidthCache > width) {

			// laid out wider than specified, so lay out again and measure once more
			invalidateCache();
			setLayoutValid(true);
			maxWidthCache = adjustments;

			maxWidthCache += super.getPreferredSize(1);
			setLayoutValid(false);
		}

		return maxWidthCache;
		
	} else {

		// Height is cached in cachedDescent here, apart from getSize's cachedHeight; a
		// non-negative height attribute replaces the content value.
		if(cachedDescent != -1)
			return cachedDescent;

		cachedDescent = (height >= 0) ? height : super.getPreferredSize(axis);

		return cachedDescent;
	}
  }



  protected final int getSize(int axis) {

    if(axis == 1) {

        // returns the minimum width of this cell
	
	if(minWidthCache != -1)
		return minWidthCache;

	int adjustments = (2*rowStyle.cellPadding) + (2*padding);
    	int w = adjustments;

	w += super.getSize(axis);

        // With a width attribute, the minimum becomes that width unless content is wider. In that
        // case content is remeasured with layout valid, and the attribute is used only if the
        // preferred width fits within it.
        if(width > 0) {
            if(width < w) {

              invalidateCache();

		      if(!layoutValid)
		        setLayoutValid(true);


                w = adjustments + super.getPreferredSize(axis);


		        if(w <= width) {
                   w = width;
		        }
        	}
            else
                w = width;
        }

        minWidthCache = w;

	return minWidthCache;
    } else {

	  if(cachedHeight != -1)
		return cachedHeight;

      cachedHeight = (height >= 0) ? height : super.getSize(axis);

      return cachedHeight;

    }
  }

  protected final void growHeight(int h) {
	if(this.bounds3 != null) {
		this.bounds3.height += h;
	}
  }

protected final void invalidate() {
		minWidthCache = -1;
		maxWidthCache = -1;
		super.invalidate();
}

  protected final boolean isHighlighted() {
	return true;
  }

  /**
   * Content gets the inner width, clamped at 0; e.g. width 100 with cellPadding 2 gives 96 at
   * px+2. Floats are switched off for this layout, and the enabled flag and float bounds are
   * restored after it.
   */
  protected final Rectangle layout(int px, int py, int buildDepth, FloatManager h) {

	int x = px + (rowStyle.cellPadding) + padding;
	int y = py + (rowStyle.cellPadding) + padding;
	int ww = buildDepth - (2*rowStyle.cellPadding) - (2*padding);

	ww = Math.max(0,ww);
	

	boolean wasEnabled = h.enabled;
	Rectangle prev = new Rectangle(h.floatBounds);

	h.enabled = false;
	super.layout(x,y,ww,h);
	h.enabled = wasEnabled;
	h.floatBounds = prev;

	this.bounds3.x = px;
	this.bounds3.y = py;
    this.bounds3.width = buildDepth;
	this.bounds3.height = 0;

    resetState();

	return bounds3;
  }

  protected final void waitForLayout() throws InterruptedException {
	URL u;
	if(backgroundUrl != null && backgroundImage == null) {

	  if( (u = UtilBase.getURL(content.baseURL, backgroundUrl)) != null) {
		  backgroundImage = UtilBase.loadImageFromUrl(pane, u);
	  }
	}

	super.waitForLayout();
  }

  protected final void shift(int change_x, int change_y, boolean child) { 
	
	if(bounds3 != null) {
		super.shift(change_x, change_y, child);
		bounds3.x += change_x;
		bounds3.y += change_y;
	}
  }

  /**
   * Keeps the larger of the previous and recomputed outer height, so offsetting never shrinks the
   * cell.
   */
  protected final int getOffset(FloatManager h) {
	int prev = bounds3.height;

	int shft = super.getOffset(h);
	resetState();
	bounds3.height = Math.max(prev, bounds3.height);
	return shft;
  }

  public final void paint(Graphics graphics, Rectangle bounds)
  {
    if(!bounds3.intersects(bounds)) {
       return;
    }

	Graphics g = graphics;

	// The colour fills the whole outer box, while a background image is scaled to the content
	// bounds only.
	if (bgColor != null) {

	  Color stored = g.getColor();

	  g.setColor(bgColor);

	  g.fillRect(bounds3.x,bounds3.y,bounds3.width,bounds3.height);

	  g.setColor(stored);
	}

	if(backgroundImage != null) {

	  	g.drawImage(backgroundImage, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, null);
	}
    super.paint(graphics, bounds);

  }
  protected final void paintFocusRect(Graphics g, Rectangle bounds) {

	if(!bounds3.intersects(bounds)) {
	   return;
	}
    super.paintFocusRect(g, bounds);
  }
}
