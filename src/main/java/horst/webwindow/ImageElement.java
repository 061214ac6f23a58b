package horst.webwindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Represents an image element tag from HTML documents. The displayed image is
 * taken the 'src' attribute, and it's size may be influenced through 'width'
 * and 'height', and it's position through 'align'. While the image is loading
 * an alternate text, as specified by the 'alt' attributed is shown on the it's
 * place.
 */
public final class ImageElement extends ViewNode implements ImageObserver, Runnable {

	/** If we've finished loading our image. */
	private boolean                imageLoaded = false;

	// --- instance variables: attributes ---

	/** The image source entry from cache if not null. */
	private ImageCache.CachedImage cachedImage;

	/** The size of the left & right insets together with the border width. */
	private int                    horizontalInsets;

	/** The size of the top & bottom insets together with the border width. */
	private int                    verticalInsets;

	/**
	 * The image width as specified by 'width' (-1 means dimensions as reported
	 * from the image).
	 */
	private int                    specifiedWidth;

	/**
	 * The image height as specified by 'height' (-1 means dimensions as reported
	 * from the image).
	 */
	private int                    specifiedHeight;

	/** The size of the alt string. */
	private int                    altTextWidth;

	/** The border width specified by 'border'. */
	private int                    borderWidth;

	/** The alt text to show if the image doesn't get loaded. */
	private String                 altText;

	// --- / ---

	/** If we are currently in the process of loading our image. */
	private boolean                loading;

	/** Location of the image file. */
	private String                 source;

	/** URL to image file. */
	private URL                    url;

	/** Font to use for the alt-text. */
	private static Font            altFont;

	/** Default size of the placeholder shown for the alt-text. */
	private static int             altFontSize = 15;

	/** Bounds for the image, if it's not been painted yet. */
	private Rectangle              bounds2     = new Rectangle();

	/** All attribute: value pairs of the element. */
	Hashtable                      attributes;

	/**
	 * Creates a new ViewElement representing the image tag.
	 * 
	 * @param viewState
	 *            the view state.
	 * @param parent
	 *            the parent tag of this tag.
	 * @param insets
	 *            the box insets.
	 * @param factory
	 *            the view factory.
	 * @param pane
	 *            the HTMLPane.
	 */
	public ImageElement(Element viewState, ViewNode parent, PageContext insets, ViewFactory factory, HTMLPane pane) {
		super(viewState, parent, insets, factory, pane);
		readAttributes();
	}

	/**
	 * Frees allocated ressources (image, cached size).
	 */
	@Override
	protected final void release() {
		dispose();
	}

	@Override
	protected final void dispose() {
		cachedImage = null;
		// -1 makes getSize and updateSize recompute both dimensions on the next call.
		cachedWidth = -1;
		cachedHeight = -1;
		imageLoaded = false;
	}

	/**
	 * Gets the preferred size in the given axis.
	 * 
	 * @param axis
	 *            1 for the width, 0 for the height
	 * @return an int value determining the preferred size
	 */
	@Override
	protected final int getPreferredSize(int axis) {
		return getSize(axis);
	}

	/**
	 * Computes the desired size in the given axis.
	 * 
	 * @param axis
	 *            1 for the width, 0 for the height
	 * @return an int value determining the size
	 */
	@Override
	protected final int getSize(int axis) {
		updateSize();
		Image img;
		switch (axis) {
		case 1:
			// A specified width always wins. Otherwise the cached value is reused only once it is
			// positive.
			if (specifiedWidth != -1 || cachedWidth <= 0) {
				if (specifiedWidth <= 0) {
					Image image;
					if ((image = getImage(pane)) != null) {
						// The image's own width is returned without caching; getWidth gives -1
						// while it is unknown, which max clamps to 0.
						return Math.max(image.getWidth(null), 0)
								+ horizontalInsets;
					}
					// Without an image the placeholder is icon size plus alt text plus insets,
					// e.g. 15 + 40 + 4 = 59.
					cachedWidth = altFontSize + altTextWidth + horizontalInsets;
				} else {
					cachedWidth = specifiedWidth + horizontalInsets;
				}
			}
			return cachedWidth;

		case 0:
			if (specifiedHeight != -1 || cachedHeight <= 0) {
				if (specifiedHeight <= 0) {
					if ((img = getImage(pane)) != null) {
						return Math.max(img.getHeight(null), 0)
								+ verticalInsets;
					}
					cachedHeight = altFontSize + verticalInsets;
				} else {
					cachedHeight = specifiedHeight + verticalInsets;
				}
			}
			return cachedHeight;

		default:
			// Any axis other than 0 or 1 gets a fixed size of 30.
			return 30;
		}
	}

	/**
	 * Returns the alt text of this element, or an empty string.
	 */
	@Override
	protected final String getTypeName() {
		if (altText == null)
			return "";
		return altText;
	}

	/**
	 * Watches the loading of the image; once its size is known, the element is
	 * laid out again, and once frames or pixels arrive, it is repainted.
	 */
	public final boolean imageUpdate(Image img, int infoflags, int x, int y,
			int width, int height) {
		Image image = null;
		if ((image = getImage(pane)) == null)
			return false;
		boolean relayout = false;
		if ((infoflags & (ABORT | ERROR)) != 0)
			return false;
		// A size reported by the image is stored only when no attribute gave one, and after that
		// it counts as specified.
		if ((infoflags & HEIGHT) != 0 && specifiedHeight == -1) {
			specifiedHeight = height;
			relayout = true;
		}
		if ((infoflags & WIDTH) != 0 && specifiedWidth == -1) {
			specifiedWidth = width;
			relayout = true;
		}
		if (relayout) {
			// When the pane is flagged dirty, layout is redone at once; otherwise run() does it
			// later through invokeLater.
			if (pane.props.dirty) {
				invalidate();
				requestLayout();
			} else {
				UtilBase.invokeLater(this);
			}
			return true;
		}
		if ((infoflags & (SOMEBITS | FRAMEBITS | ALLBITS)) != 0) {
			if ((infoflags & ALLBITS) != 0) {
				// looks the image up in the cache; the result is not used
				ImageCache cache = pane.getImageCache();
				for (int i = 0; i < cache.entries.size()
						&& !((ImageCache.CachedImage) cache.entries.elementAt(i)).name
								.equalsIgnoreCase(source); i++) {
				}
			}
			imageLoaded = true;
			pane.repaint();
		}
		return true;
	}

	/**
	 * Reads the attributes of the received html element and converts the
	 * important ones to instance variables for faster access.
	 */
	private void readAttributes() {
		loading = true;
		cachedWidth = cachedHeight = -1;

		// A clone, so the reads below do not change the element's own table.
		attributes = (Hashtable) element.attributes.clone();

		flags = UtilBase.parseAlign(false, -1, "align", element.attributes);

		attributes.get("imagecontent");

		if (isSelected()) {
			setInsets(0, 2, 0, 2);
		} else {
			setInsets(0, 0, 0, 0);
			// hspace and vspace apply only when the alignment is not 0 or 2; those alignments get
			// fixed 2-pixel left and right insets.
			insets.left = insets.right = UtilBase.intAttribute(0, "hspace", element.attributes);
			insets.top = insets.bottom = UtilBase.intAttribute(0, "vspace", element.attributes);
		}

		UtilBase.colorAttribute(Color.black, "color", element.attributes);

		altText = (String) attributes.get("alt");

		// compute extends of the alt-text/image-text
		altTextWidth = 0;
		if (altFont == null) {
			// The alt font is static and shared by all image elements, created once.
			altFont = new Font("Dialog", Font.ITALIC, 10);
		}

		if (altText != null) {
			altTextWidth = Toolkit.getDefaultToolkit().getFontMetrics(altFont)
					.stringWidth(altText);
		}

		specifiedWidth = UtilBase.intAttribute(-1, "width", element.attributes);
		specifiedHeight = UtilBase.intAttribute(-1, "height", element.attributes);

		borderWidth = UtilBase.intAttribute(-1, "border", element.attributes);
		if (borderWidth == -1)
			borderWidth = isLink() ? 2 : 0;

		// Insets plus the border on both sides, e.g. hspace 3 and border 2 gives 3+3+2+2 = 10.
		horizontalInsets = (insets.left + insets.right) + borderWidth + borderWidth;
		verticalInsets = (insets.top + insets.bottom) + borderWidth + borderWidth;

		url = null;
		String src;
		if ((src = (String) attributes.get("src")) != null
				&& src.length() > 0) {
			url = UtilBase.getURL(content.baseURL, src);
			// source is set only when src is present and non-empty; otherwise it keeps its
			// previous value, including across reset.
			source = url.toString();
		}
	}

	/**
	 * Indicates we do not want to be split into two text runs.
	 */
	@Override
	protected final boolean canSplit() {
		return false;
	}

	/**
	 * Indicates if the alignment is one of the values 0 or 2.
	 */
	@Override
	protected final boolean isSelected() {
		if (flags == 0 || flags == 2)
			return true;
		return false;
	}

	/**
	 * Indicates we are a link.
	 */
	@Override
	protected final boolean isLink() {
		if (anchor != null)
			return true;
		return false;
	}

	/**
	 * Lays out a fragment of this element.
	 */
	@Override
	protected final Rectangle layout(int x, int y, int newWidth, FloatManager fmgr) {
		int sizeX = getSize(1);
		int sizeY = getSize(0);
		setBounds(x, y, sizeX, sizeY);
		return bounds;
	}

	/**
	 * Called during layout before painting an element. Here we load the image
	 * from the cache - or the web if we cannot find it.
	 */
	@Override
	protected final void waitForLayout() throws InterruptedException {
		// Runs only when images are enabled and nothing is cached yet, so a second layout does not
		// load the image again.
		if (pane.getLoadImages() && cachedImage == null) {

			// check if have been interrupted
			if (Thread.currentThread().isInterrupted()) {
				pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.INTERRUPTED, "");
				// Reports the interrupt before throwing so listeners see why loading stopped.
				throw new InterruptedException();
			}

			if (url != null) {
				ImageCache c = pane.getImageCache();
				// The cache key is the absolute URL string, the same key cacheImage stores under
				// below.
				if ((cachedImage = c.findImage(source = url.toString())) != null) {
					imageLoaded = true;
					updateSize();
					invalidate();
					pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_COMPLETE, url);
				} else {
					pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_BEGIN, url);
					try {
						byte[] data = readBytes(url);
						cachedImage = pane.getImageCache().cacheImage(source,
								data);
						updateSize();
						pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_COMPLETE, url);
					} catch (Exception e) {
						e.printStackTrace();
						pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_ERROR,
								e.getMessage());
						cachedImage = null;
					}
				}
			}
			// loading is cleared on every path so paint may draw the missing-image icon.
			loading = false;
			return;
		}
		if (cachedImage != null) {
			pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_COMPLETE, url);
		}
		loading = false;
	}

	/**
	 * Reads the contents of the data source into a array of bytes.
	 * 
	 * @param url
	 *            the location to read from.
	 * @return the bytes read.
	 */
	private static byte[] readBytes(URL url) throws IOException {
		// open url connection
		InputStream is = new BufferedInputStream(url.openStream(), 65536);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(100);

			// read data into memory
			byte[] buf = new byte[1024];
			for (int len; (len = is.read(buf)) != -1;) {
				// Checked after each chunk so a stopped page load ends the download with
				// InterruptedIOException.
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedIOException();
				}
				if (len > 0) {
					baos.write(buf, 0, len);
				}
			}
			return baos.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				// Close errors are ignored so they cannot hide the result or the original
				// exception.
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Updates cachedHeight and cachedWidth from an image (when it has finished
	 * loading).
	 */
	private void updateSize() {
		Image image;
		// Fills the cache only while a dimension is still unknown and the image reports a
		// non-negative width.
		if ((cachedWidth <= 0 || cachedHeight <= 0)
				&& (image = getImage(pane)) != null
				&& image.getWidth(null) >= 0) {
			cachedWidth = Math.max(image.getWidth(null), 0) + horizontalInsets;
			cachedHeight = Math.max(image.getHeight(null), 0) + verticalInsets;
		}
	}

	/**
	 * Paints the object or the current fragment of the object when it consists
	 * of multiple parts.
	 */
	@Override
	public final void paint(Graphics g, Rectangle area) {
		if (!bounds.intersects(area))
			return;

		Image image = getImage(pane);
		// The flag is set before the test below, so a non-null image always takes the draw branch.
		imageLoaded = true;

		int x = bounds.x + insets.left + borderWidth;
		int y = bounds.y + insets.top + borderWidth;
		// The drawing area is bounds minus insets and the border on both sides, the inverse of
		// horizontalInsets and verticalInsets.
		int width = (bounds.width - insets.left - insets.right)
				- (borderWidth + borderWidth);
		int height = (bounds.height - insets.top - insets.bottom)
				- (borderWidth + borderWidth);

		if (image != null && imageLoaded) {
			g.drawImage(image, x, y, width, height, this);
			if (borderWidth > 0) {
				g.setColor(isLink() ? content.linkColor : content.textColor);
				for (int i = 1; i <= borderWidth; i++) {
					// One rectangle per border pixel, each one pixel further out around the image.
					g.drawRect(x - i, y - i, (width - 1) + i + i, (height - 1)
							+ i + i);
				}
			}
		} else {
			bounds2.x = bounds.x + insets.left;
			bounds2.y = bounds.y + insets.top;
			bounds2.width = Math.max(0, bounds.width - insets.left - insets.right - 1);
			bounds2.height = Math.max(0, bounds.height - insets.top - insets.bottom - 1);

			if (image != null) {
				g.setColor(Color.black);
				g.drawRect(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
			} else {
				UtilBase.drawRaisedBorder(g, bounds2);
			}

			int offset = 0;
			// The icon is drawn only when nothing is loading, there is no image and the box is
			// larger than 25 pixels in both directions.
			if (!loading && image == null && bounds.width > altFontSize + 10
					&& bounds.height > altFontSize + 10) {
				int width2 = altFontSize;
				int height2 = altFontSize;
				int x2 = x + 5;
				int y2 = y + 5;
				Graphics computerIcon = g;
				Color hilight = Color.decode("#dcdcdc");
				Color shadow = hilight.darker().darker();
				// With altFontSize 15 these offsets are 0; they center the 15-pixel icon if the
				// size changes.
				int dx = (width2 - 15) / 2;
				int dy = (height2 - 15) / 2;

				// draw the missing image icon: a framed red cross
				computerIcon.setColor(hilight);
				computerIcon.drawLine(x2 + dx, y2 + dy, x2 + dx + 15, y2 + dy);
				computerIcon.drawLine(x2 + dx, y2 + dy, x2 + dx, y2 + dy + 15);
				computerIcon.setColor(shadow);
				computerIcon.drawLine(x2 + dx, y2 + dy + 15, x2 + dx + 15, y2
						+ dy + 15);
				computerIcon.drawLine(x2 + dx + 15, y2 + dy, x2 + dx + 15, y2
						+ dy + 15);
				computerIcon.setColor(Color.red);
				computerIcon.drawLine(x2 + dx + 5, y2 + dy + 5, x2 + dx + 5 + 1,
						y2 + dy + 5);
				computerIcon.drawLine(x2 + dx + 5 + 4, y2 + dy + 5, x2 + dx + 5
						+ 5, y2 + dy + 5);
				computerIcon.drawLine(x2 + dx + 5 + 1, y2 + dy + 5 + 1, x2 + dx
						+ 5 + 4, y2 + dy + 5 + 1);
				computerIcon.drawLine(x2 + dx + 5 + 2, y2 + dy + 5 + 2, x2 + dx
						+ 5 + 3, y2 + dy + 5 + 2);
				computerIcon.drawLine(x2 + dx + 5 + 1, y2 + dy + 5 + 3, x2 + dx
						+ 5 + 4, y2 + dy + 5 + 3);
				computerIcon.drawLine(x2 + dx + 5, y2 + dy + 5 + 4, x2 + dx + 5
						+ 1, y2 + dy + 5 + 4);
				computerIcon.drawLine(x2 + dx + 5 + 4, y2 + dy + 5 + 4, x2 + dx
						+ 5 + 5, y2 + dy + 5 + 4);
				// Shifts the alt text right past the icon: 5 + 15 + 5 = 25 pixels.
				offset = 5 + height2 + 5;
			}

			String text = "";
			if (image == null && altText != null)
				text = altText;
			else if (image != null) {
				text = "Loading...";
			}

			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(altFont);
			int swidth = fm.stringWidth(text);
			int awidth = (bounds.width - 2 - insets.left - insets.right) - offset - swidth;
			int aheight = (bounds.height - 2 - insets.top - insets.bottom) - fm.getHeight();

			// Text is drawn only when it fits in both directions inside the insets.
			if (awidth > 0 && aheight > 0 && text.length() > 0) {
				Font oldFont = g.getFont();
				g.setFont(altFont);
				int theight = fm.getHeight();
				Color c = g.getColor();
				g.setColor(content.textColor);
				g.drawString(text, bounds.x + 1 + insets.left + offset, bounds.y
						+ 1 + insets.top + theight / 2
						+ (aheight / 2));
				g.setColor(c);
				g.setFont(oldFont);
			}
		}
		paintFocusRect(g, area);
	}

	/**
	 * Paints the focus border around this element.
	 */
	@Override
	protected final void paintFocusRect(Graphics g, Rectangle area) {
		if (element.selected) {
			UtilBase.drawFocusBorder(g, bounds);
		}
	}

	/**
	 * Called a while after the size of the image became known while loading
	 * in the background; lays out this element again.
	 */
	public final void run() {
		invalidate();
		requestLayout();
	}

	/**
	 * Reuses an ImageElement.
	 */
	@Override
	protected final void reset(Element viewState, ViewNode parent,
			PageContext insets, ViewFactory factory, HTMLPane pane) {
		init(viewState, parent, insets, factory, pane);
		// Reuse must read the attributes again because init may bind a different element.
		readAttributes();
	}

	/**
	 * Creates an Image object from cached data.
	 */
	private Image getImage(Component comp) {
		// The image is decoded again on each call, see CachedImage.toImage.
		if (cachedImage == null)
			return null;
		return cachedImage.toImage(comp);
	}
}
