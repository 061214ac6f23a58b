/*
 * Paints an element's background and applies its margins. The constructor reads the background
 * image URL, the bgcolor and four margins from the element's attributes, and starts loading the
 * image asynchronously. The view registers itself as the image's observer, so imageUpdate clears
 * the image on failure and asks the pane to repaint as pixels arrive. paint fills the colour,
 * tiles the image, then calls the superclass paint so its output lands on top.
 */
package horst.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Hashtable;

/**
 * Handles the 'background' and 'bgcolor' attributes and the margins of an element.
 */
public final class BackgroundView extends ElementView implements ImageObserver {

    public BackgroundView(
	Element state,
	ViewNode parent,
	PageContext insets,
	ViewFactory factory,
	HTMLPane pane) {

	super(state, parent, insets, factory, pane);

	Element element = this.element;
	Hashtable attributes = element.attributes;

	// load background image, colour and margins from the element's attributes
	if (attributes != null) {
	    URL url;
	    if ((url = 
		UtilBase.urlAttribute(this.content.baseURL, "background", attributes))
		!= null) {
		// getImage only creates the handle; prepareImage with -1, -1 starts loading at the image's
		// natural size and reports progress to imageUpdate.
		image = Toolkit.getDefaultToolkit().getImage(url);
		if (image != null) {
		    Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
		}
	    }
	    // With a null default, a missing bgcolor leaves bgColor null and paint skips the fill.
	    bgColor = UtilBase.colorAttribute(null, "bgcolor", attributes);
	    
	    // Each missing margin falls back to 5; setInsets takes them in top, left, bottom, right
	    // order.
	    int leftMargin = UtilBase.intAttribute(5, "leftmargin", attributes);
	    int topMargin = UtilBase.intAttribute(5, "topmargin", attributes);
	    int rightMargin = UtilBase.intAttribute(5, "rightmargin", attributes);
	    int bottomMargin = UtilBase.intAttribute(5, "bottommargin", attributes);
	    
	    setInsets(topMargin, leftMargin, bottomMargin, rightMargin);
	}
    }

    public final boolean imageUpdate(
	Image img,
	int infoflags,
	int x,
	int y,
	int width,
	int height
    ) {
	// Returning false tells the toolkit to stop sending updates for this image.
	if (image == null) {
	    return false; // image no longer needed
	}
	// Clearing the image makes paint skip tiling after a failed load.
	if ((infoflags & (ABORT | ERROR)) != 0) {
	    image = null;
	    return false; // abort error
	}

	// A repaint is requested when a frame or the whole image is complete.
	if ((infoflags & (FRAMEBITS | ALLBITS)) != 0) {
	    pane.repaint(bounds.x);
	}
	return true;
    }

    @Override
    protected final boolean isHighlighted() {
	return true;
    }

    @Override
    protected final boolean isCollapsible() {
	return true;
    }

    @Override
    public final void paint(Graphics g, Rectangle visbounds) {
	if (bounds.intersects(visbounds)) {
	    // The painted area covers at least the visible rectangle and at least the view plus its
	    // horizontal insets.
	    int width = Math.max(visbounds.width,
	        bounds.width + insets.left + insets.right);
	    int height = Math.max(visbounds.height,
		bounds.height + insets.top + insets.bottom);
	    final HTMLPaneProps props = pane.props;
	    if (props.backgroundEnabled) {
		if (bgColor != null) {
		    g.setColor(bgColor);
		    g.fillRect(bounds.x, bounds.y, width, height);
		}
		if (image != null) {
		    int imageWidth = image.getWidth(null);
		    int imageHeight = image.getHeight(null);
		    
		    // The tile count is the ceiling of area over image size: width 250 with image width
		    // 100 gives 2, leftover 0.5 makes it 3; an area no larger than the image gets one
		    // tile.
		    int xRepeats = 1;
		    int yRepeats = 1;
		    
		    if (width > imageWidth) {
			xRepeats = width / imageWidth;
			double diff = (double) width / (double) imageWidth - 
			  (double) xRepeats;
			if (diff > 0) {
			    xRepeats++;
			}
		    }
		    if (height > imageHeight) {
			yRepeats = height / imageHeight;
			double diff = (double) height / (double) imageHeight - 
			    (double) yRepeats;
			if (diff > 0) {
			    yRepeats++;
			}
		    }

		    for (int y = 0; y < yRepeats; y++) {
			for (int x = 0; x < xRepeats; x++) {
			    g.drawImage(image, x * imageWidth, y * imageHeight, 
			        imageWidth, imageHeight, null);
			}
		    }
		}
	    }
	    super.paint(g, visbounds);
	}
    }

    private Image	image;
    private Color	bgColor;
}
