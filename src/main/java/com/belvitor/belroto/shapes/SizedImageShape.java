package com.belvitor.belroto.shapes;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.StringPair;

import lombok.SneakyThrows;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Behaves much like an ImageShape except that rather than storing raw image data, it stores
 * references to several variants of the image, and picks the one matching the current display scale.
 */
public final class SizedImageShape extends ImageShape implements Refreshable {

	private String sourceData;
	private ImageVariants variants;
	private double lastScale;

	public SizedImageShape() {
		this("ClipBoardImage2");
	}

	private SizedImageShape(String type) {
		super(type);
	}

	////////////////////////////////////////////////////////////////////////////
	// Mutators

	@Override
	@SneakyThrows
	public final void loadFromMap(Map attributes, String bodyText) {
		try {
			positionX = Integer.parseInt((String)attributes.get("x"));
			positionY = Integer.parseInt((String)attributes.get("y"));
			setWidth(Integer.parseInt((String)attributes.get("width")));
			setHeight(Integer.parseInt((String)attributes.get("height")));

			if (!Utilities.isBlank(bodyText)) {
				sourceData = bodyText;
				loadImage(sourceData);
			}
		}
		catch (Exception e) {
			// The cause is dropped, so the caller sees a ShapeException with no underlying error.
			throw new ShapeException();
		}
	}

	/**
	 * ----------------------------------------------- | imageData | xPos:yPos:width:height:img
	 *
	 * @param data
	 *   line beginning with the shape type, followed by the bounds and the image variant data
	 * @throws ShapeException
	 *   if the image could not be loaded
	 * @return rest of line after image data
	 */
	@Override
	public final String parseText(String data) throws ShapeException {
		// Clears the cached hit box so the new position and size are used.
		reset();
		String rest = null;
		StringTokenizer tokens = new StringTokenizer(data, ":");
		try {
			type = tokens.nextToken();
			positionX = Integer.parseInt(tokens.nextToken());
			positionY = Integer.parseInt(tokens.nextToken());
			int width = Integer.parseInt(tokens.nextToken());
			int height = Integer.parseInt(tokens.nextToken());
			setWidth(width);
			setHeight(height);

			// The variant descriptor is taken as one trimmed token, so any colon inside it would
			// split it into the remaining text.
			sourceData = Utilities.nextTrimmedToken(tokens, ":");
			loadImage(sourceData);
		}
		catch (Exception e) {
			throw new ShapeException();
		}

		// Return the rest of the string, without trimming it, and without throwing a NoSuchElement exception
		if (tokens.hasMoreTokens()) rest = tokens.nextToken("");
		return rest;
	}

	@Override
	public final void paintClipped(Graphics2 g, Rectangle clip) {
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

			Image image = this.getImage();
			if (image == null) {
				return;
			}

			// The chosen variant may be larger than the on-screen box, so the source rectangle is
			// scaled from box coordinates to image pixels.
			double scaleX = image.getWidth(this) / (double)hitBox.getWidth();
			double scaleY = image.getHeight(this) / (double)hitBox.getHeight();

			// Multiplying by the scale factor x,y...
			Rectangle r = new Rectangle((int)(intersect.x * scaleX), (int)(intersect.y * scaleY),
				(int)(intersect.getWidth() * scaleX), (int)(intersect.getHeight() * scaleY));

			// Needs to be relative to the image
			r.translate(-(int)(hitBox.x * scaleX), -(int)(hitBox.y * scaleY));

			g.drawImage(image, intersect.x, intersect.y, (int)intersect.getMaxX(), (int)intersect
				.getMaxY(), r.x, r.y, (int)r.getMaxX(), (int)r.getMaxY(), null);
		}
	}

	private void loadImage(String str) {
		variants = canvas.getState().getShapeByName(str);
	}

	/**
	 * Returns the image variant for the current display scale, reloading it when the scale changes.
	 */
	@Override
	protected final Image getImage() {
		// Rounds the larger viewport axis scale and never goes below 1; e.g. scales 1.4 and 2.6
		// give 3.
		int scale = (int)Math.round(Math
			.max(1, Math.max(canvas.getPrefs().getClient().getX(),
				canvas.getPrefs().getClient().getY())));

		// Reloads only when the rounded scale changes, so the image is cached between paints at
		// the same zoom.
		if ((image == null || scale != lastScale) && variants != null) {
			try {
				ImageCodec codec = getCodec();

				// Check the list of variants in the variant list.

				ImageVariants variants = this.variants;
				List list = variants.getVariants();

				String nameToLoad = null;
				if (list.size() == 0) {
					nameToLoad = variants.getDefaultImageName();
				}
				else {

					// Picks the first variant whose label, such as "2x", is at least the scale and
					// falls back to the last one; this assumes the list is sorted in ascending
					// order.
					for (int i = 0; i < list.size(); i++) {
						StringPair current = (StringPair)list.get(i);
						int next = Integer.parseInt(current.first.toLowerCase().replaceAll("x", ""));
						if (next == scale) {
							nameToLoad = current.second;
							break;
						}
						else if (next > scale) {
							nameToLoad = current.second;
							break;
						}

						// Otherwise, choose the largest size
						if (i == list.size() - 1) {
							nameToLoad = ((StringPair)list.get(list.size() - 1)).second;
						}
					}
				}

				image = codec.loadImage(nameToLoad);
				lastScale = scale;
			}
			catch (IOException io) {
				io.printStackTrace();
			}
		}

		return image;
	}

	////////////////////////////////////////////////////////////////////////////
	// Methods
	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(type).append(":");
		buf.append(positionX).append(":").append(positionY).append(":").append(width).append(":");
		buf.append(getHeight2()).append(":");

		try {
			if (!Utilities.isBlank(sourceData)) {
				buf.append(sourceData); // Need to re-save the original source data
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

	@Override
	protected final String getBody() {
		return sourceData;
	}

	@Override
	public final void moveTo(int x, int y) {
		setBounds(x, y, getWidth2(), getHeight2());
	}

	@Override
	public final Rectangle getHitBox() {
		// Size is taken from the stored width and height, not from the loaded image, because the
		// variant's pixel size differs from the displayed size.
		if (hitBox == null) {
			hitBox = new Rectangle();
			hitBox.x = positionX;
			hitBox.y = positionY;

			hitBox.width = getWidth2();
			hitBox.height = getHeight2();
		}
		return hitBox;
	}
}
