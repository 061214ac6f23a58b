package com.belvitor.belroto.shapes;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.utils.StringCoder;

import lombok.SneakyThrows;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Map;
import java.util.StringTokenizer;

public class ImageShape extends ResizableShape implements Refreshable, ImageObserver {
	protected Image image;
	private String encodedData; // Source reference of the image; when set, it is saved instead of
	// re-encoding the image data

	public ImageShape() {
		this("ClipBoardImage");
	}

	public ImageShape(String type) {
		super(type);
	}

	/**
	 * Draw the part of the image that lies within the clip area.
	 *
	 * @param g
	 * @param clip
	 *   area to draw, or null for the whole canvas
	 */
	@Override
	public void paintClipped(Graphics2 g, Rectangle clip) {
		// Without a clip the whole canvas is used, so canvas must be set before painting.
		if (clip == null) {
			clip = new Rectangle();
			clip.x = 0;
			clip.y = 0;
			clip.width = canvas.getWidth();
			clip.height = canvas.getHeight();
		}

		Rectangle hitBox = getHitBox();
		if (clip.intersects(hitBox)) {
			Rectangle intersect = clip.intersection(hitBox);
			Rectangle r = (Rectangle)intersect.clone();

			// Needs to be relative to the image
			r.translate(-hitBox.x, -hitBox.y);

			g.drawImage(getImage(), intersect.x, intersect.y, (int)intersect.getMaxX(), (int)intersect
				.getMaxY(), r.x, r.y, (int)r.getMaxX(), (int)r.getMaxY(), null);
		}
	}

	@Override
	public final void paint(Graphics2 g) {
		paintClipped(g, null);
	}

	////////////////////////////////////////////////////////////////////////////
	// Mutators

	/**
	 * Compute the hit box.
	 *
	 * @return
	 *   a Rectangle containing the bounds of the hitbox
	 */
	@Override
	public Rectangle getHitBox() {
		// The position is copied only when the hit box is created; later moves must go through
		// reset() or setBounds to be seen here.
		if (hitBox == null) {
			hitBox = new Rectangle();
			hitBox.x = positionX;
			hitBox.y = positionY;
		}

		// Update hitbox to accomodate the image's size. At this point, the image may not have been
		// completely loaded.
		if (getImage() != null) {
			// While the image is still loading, getWidth/getHeight can return -1, and that value
			// is then written into width and height.
			hitBox.width = getImage().getWidth(this);
			hitBox.height = getImage().getHeight(this);
			width = hitBox.width;
			setHeight(hitBox.height);
		}

		return hitBox;
	}

	/**
	 * Update the image's rect (x = xStart, y = yStart, width = image.width, height = image.height)
	 */
	@Override
	public void moveTo(int x, int y) {
		if (getImage() != null) {
			width = getImage().getWidth(null);
			setHeight(getImage().getHeight(null));
		}
		setBounds(x, y, width, getHeight2());
	}

	///////////////////////////////////////////////////////////////////////////
	// Utilities
	@Override
	@SneakyThrows
	public void loadFromMap(Map attributes, String bodyText) {
		try {
			// A missing or non-integer attribute throws, and the exception is wrapped in
			// ShapeException.
			positionX = Integer.parseInt((String)attributes.get("x"));
			positionY = Integer.parseInt((String)attributes.get("y"));
			width = Integer.parseInt((String)attributes.get("width"));
			setHeight(Integer.parseInt((String)attributes.get("height")));

			if (!Utilities.isBlank(bodyText)) {
				loadImage(bodyText);
			}
		}
		catch (Exception e) {
			throw new ShapeException(e);
		}
	}

	protected final ImageCodec getCodec() {
		return canvas.getState().getTextStyle();
	}

	/**
	 * ----------------------------------------------- | imageData | xPos:yPos:width:height:img
	 *
	 * @param data
	 *   line beginning with the shape type, followed by the bounds and a representation of the image
	 * @throws ShapeException
	 *   if the image could not be loaded
	 * @return rest of line after image data
	 */
	@Override
	public String parseText(String data) throws ShapeException {
		String rest = null;
		StringTokenizer tokens = new StringTokenizer(data, ":");
		try {
			type = tokens.nextToken();
			positionX = Integer.parseInt(tokens.nextToken());
			positionY = Integer.parseInt(tokens.nextToken());
			width = Integer.parseInt(tokens.nextToken());
			setHeight(Integer.parseInt(tokens.nextToken()));
			loadImage(tokens.nextToken());
		}
		catch (Exception e) {
			throw new ShapeException(e);
		}

		// Return the rest of the string, without trimming it
		if (tokens.hasMoreTokens()) rest = tokens.nextToken("");
		return rest;
	}

	/**
	 * Loads the image either from a CDATA block or from a URL reference.
	 *
	 * @param data
	 * @throws IOException
	 */
	private void loadImage(String data) throws IOException {
		String imageData = null;
		if (data.startsWith("<![CDATA[")) {
			// Removes the 9-character "<![CDATA[" prefix and the 3-character "]]>" suffix.
			imageData = data.substring(9, data.length()- 3);
		}
		else if(ClientSupport.isHttpUrl(data)){
			encodedData = ClientSupport.decodeUrl(data);
			imageData = encodedData;
		}

		// Bodies that are neither CDATA nor an HTTP URL leave the current image unchanged.
		if(imageData == null){
			return;
		}
			
		image = getCodec().loadImage(imageData);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(type).append(":");
		buf.append(positionX).append(":").append(positionY).append(":").append(width).append(":");
		buf.append(getHeight2()).append(":");

		try {
			// A URL source is written in place of the pixels, so the saved text stays small and
			// still points to the same image.
			if (!Utilities.isBlank(encodedData)) {
				buf.append(StringCoder.encode(encodedData));
			}
			else {
				if (getImage() != null) {
					// Save the contents of the image in the save file
					buf.append("<![CDATA[");
					buf.append(getCodec().encodeImage(getImage()));
					buf.append("]]>");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	/**
	 * Builds the opening XML tag with the image bounds.
	 */
	@Override
	protected final String openTag() {

		StringBuffer sb = new StringBuffer(1024);
		sb.append("\n<").append(getType()).append(" id=\"").append(getId()).append("\" ");

		sb.append("x=\"").append(positionX).append("\" y=\"").append(positionY);
		sb.append("\" width=\"").append(width).append("\" height=\"").append(getHeight2());
		sb.append("\">");
		return sb.toString();
	}

	/**
	 * Returns the encoded image data in a CDATA block, or an empty string if there is no image.
	 */
	@Override
	protected String getBody() {
		String str = ""; // Never want to send null!
		if (getImage() != null) {
			str = "<![CDATA[" + getCodec().encodeImage(getImage());
			str += "]]>";
		}
		return str;
	}

	///////////////////////////////////////////////////////////////////////////
	// Statics
	/**
	 * Utility method-- return a scaled version of the given image.
	 *
	 * @param image
	 *   image to scale
	 * @param factor
	 *   factor by which to scale the image, e.g. 1.5 or 12.0
	 */
	private static Image scaleImage(Image image, double factor) {
		int newWidth = (int)(image.getWidth(null) * factor);
		int newHeight = (int)(image.getHeight(null) * factor);
		return Utilities.resizeImage(image, newWidth, newHeight);
	}

	///////////////////////////////////////////////////////////////////////////
	// Mutators

	/**
	 * Sets the image, optionally rescaling a copy of it so that its encoded size fits the limit.
	 *
	 * @param image
	 *   Image to set
	 * @param compress
	 *   boolean indicating the image should be compressed, if set to true
	 */
	public final void setImageCompressed(Image image, boolean compress) {
		try {
			// Compress the image if necessary:
			if (compress) {
				Image tempImg = getCodec().copyImage(image);
				byte[] codes = getCodec().toBytes(tempImg);

				String bleh = getCodec().encodeImage(tempImg);

				// A fixed byte budget, reduced below by the ratio between encoded text length and
				// raw byte length.
				double dataSize = 64512.0;

				double preScaleSize = bleh.length();

				double compression_diff = preScaleSize - codes.length;
				double percent_compression_diff = compression_diff / preScaleSize;

				// For example, if the encoding is 1.33 times the raw size, the ratio is about
				// 0.25, which gives maxSize of about 48,500.
				int maxSize = (int)(dataSize - percent_compression_diff * dataSize);

				// Keep compressing!!
				if (codes.length > maxSize) {
					boolean resizedOK = false;
					Image lastFit = null;
					// The loop ends when the size falls between maxSize/1.2 and maxSize, or when an
					// enlargement overshoots the limit, in which case the last fitting image is kept.
					while (!resizedOK) {
						// Enlarged past the limit: go back to the last image that fitted
						if (codes.length > maxSize && lastFit != null) {
							tempImg = lastFit;
							resizedOK = true;
						}
						// Too large: shrink towards the limit
						else if (codes.length > maxSize) {
							double scale_factor = (double)maxSize / codes.length;
							// Never shrink below 60% in one step
							if (scale_factor < 0.6) scale_factor = 0.6;
							tempImg = scaleImage(tempImg, scale_factor);
						}
						// Well under the limit: enlarge by 1.8
						else if (codes.length * 1.2 <= maxSize) {
							lastFit = tempImg;
							tempImg = scaleImage(tempImg, 1.8);
						}
						// Otherwise the size fits
						else {
							resizedOK = true;
						}

						if (!resizedOK) codes = getCodec().toBytes(tempImg);
					}
				}
				image = tempImg;
			}

			this.image = image;
		}
		catch (IOException io) {
			io.printStackTrace();
		}
	}
	@Override
	public final void setImage(Image img) {
		this.setImageCompressed(img, false);
	}

	@Override
	public final void setNote(String note) {
		this.encodedData = note;
	}

	@Override
	public final boolean isComposite() {
		return true;
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	/**
	 * This method is called when information about an image which was previously requested using an
	 * asynchronous interface becomes available.
	 */
	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		// Returning true keeps the notifications coming until ALLBITS arrives.
		if ((infoflags & ERROR) != 0) System.out.println("Error loading image!");
		if ((infoflags & WIDTH) != 0 && (infoflags & HEIGHT) != 0) {
			getHitBox(); // get new sizes of image and update hitbox accordingly
		}
		if ((infoflags & ALLBITS) != 0) {
			getHitBox();
			return false; // image has been fully loaded
		}
		return true;
	}

	/**
	 * Return the bounds for optimal image rescale and selection
	 */
	@Override
	public final Rectangle getSelectionBounds() {
		return this.getHitBox();
	}

	/**
	 * Releases the resources held by the image.
	 */
	@Override
	public final void refresh() {
		// A shape whose image never loaded holds none to release.
		if (image != null) image.flush();
	}

	@Override
	protected final void reset() {
		// Forces getHitBox to rebuild the rectangle from the current position.
		hitBox = null;
	}

	protected Image getImage() {
		return this.image;
	}
}
