package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A shape whose content is rendered either by a SizedPainter (type 0) or by a
 * Paintable component (type 1).
 */
public final class ShareShape extends AbstractShape implements Refreshable {
	/** The type of the shape: 0 = painter, 1 = component */
	private int type2 = 0;
	/** The image of this shape, flushed on refresh */
	private Image image;
	/** For type 0, the painter which renders this shape */
	private SizedPainter source;
	/** For type 1, the object which renders this shape */
	private Paintable component;
	/** Whether this canvas uses clipping in the paint method */
	private boolean usesClip;

	public ShareShape(ClientView canvas) {
		this("WebShare", canvas);
	}

	private ShareShape(String name, ClientView canvas) {
		super(name);
		this.canvas = canvas;
		// The clip mode is read once here; later changes to the view state do not affect this
		// shape.
		this.usesClip = canvas.getState().isTextMode();
	}

	public final void setSource(SizedPainter source) {
		this.type2 = 0;
		this.source = source;
		// A null painter still switches the shape to type 0, keeping the old size, so paint would
		// fail on the null source.
		if (this.source == null) return;
		this.width = source.getSize().width;
		this.setHeight(source.getSize().height);
		// The marker is created and dropped; nothing keeps a reference to it.
		new EmptyCallback();
	}

	public final void setComponent(Paintable component) {
		this.type2 = 1;
		this.component = component;
		// A null component switches to type 1 with the old size kept.
		if (this.component != null) {
			this.width = component.getSize().width;
			this.setHeight(component.getSize().height);
		}
	}

	@Override
	public final void setImage(Image image2) {
		this.image = image2;
	}

	@Override
	public final void paint(Graphics2 g) {
		this.paintClipped(g, null);
	}

	@Override
	public final void paintClipped(Graphics2 g, Rectangle r) {
		// With no clip rectangle the whole canvas area, from the origin, is used.
		if (r == null) {
			r = new Rectangle();
			r.x = 0;
			r.y = 0;
			r.width = canvas.getWidth();
			r.height = canvas.getHeight();
		}

		// Shapes outside the clip area are skipped before the clip is changed, so the graphics
		// state is untouched.
		if (!r.intersects(getHitBox())) return;

		Rectangle savedClip = g.getClipBounds();
		g.setClip(r.x, r.y, r.width, r.height);

		if (this.type2 == 0) {
			source.paint2(g);
		}
		else if (this.type2 == 1) {
			component.paint(g);
		}

		// Without clip support the previous clip is restored; with it the clip is cleared entirely
		// rather than restored.
		if (!usesClip) {
			g.setClip(savedClip);
		}
		else g.setClip(null);
	}

	@Override
	public final Rectangle getHitBox() {
		// The hit box always stays at the origin; only its size follows the painter or component.
		if (this.hitBox == null) {
			this.hitBox = new Rectangle();
			this.hitBox.x = 0;
			this.hitBox.y = 0;
		}
		if (this.type2 == 0) {
			if (this.source != null) {
				new EmptyCallback();
				this.hitBox.width = this.source.getSize().width;
				this.hitBox.height = this.source.getSize().height;
			}
		}
		else if (this.type2 == 1) {
			if (this.component != null) {
				this.hitBox.width = this.component.getSize().width;
				this.hitBox.height = this.component.getSize().height;
			}
		}
		else {
			this.hitBox.height = getHeight2();
			this.hitBox.width = width;
		}
		return this.hitBox;
	}

	/**
	 * Write out the serialization header for the ShareShape, including the type2
	 * of the shape.
	 * @see com.belvitor.belroto.shapes.AbstractShape#openTag()
	 */
	@Override
	protected final String openTag() {
		StringBuffer sb = new StringBuffer(1024);
		sb.append("\n<").append(getType());
		sb.append(" id=\"").append(getId()).append("\"");
		sb.append(" x=\"").append(this.positionX).append("\" y=\"").append(this.positionY).append("\"");

		sb.append(" width=\"").append(width).append("\" height=\"").append(getHeight2()).append("\"");

		sb.append(" fill=\"").append(filled ? "F" : "O").append("\"");
		sb.append(" color=\"").append(ColorTable.nameOf(color)).append("\"");

		sb.append(" type=\"").append(type2).append("\"");
		sb.append(">");
		return sb.toString();
	}

	/**
	 * Provide the custom shape header for ShareShapes, including its shape type2.
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(type);
		sb.append(":");
		sb.append(this.type2);
		return sb.toString();
	}

	/**
	 * @see com.belvitor.belroto.shapes.AbstractShape#loadFromMap(Map, String)
	 */
	@Override
	public final void loadFromMap(Map map, String inheritedState) {
		super.loadFromMap(map, inheritedState);
		// A missing or non-numeric "type" entry makes parseInt throw here after the common
		// attributes are already loaded.
		this.type2 = Integer.parseInt((String)map.get("type"));
	}

	/**
	 * @see com.belvitor.belroto.shapes.AbstractShape#parseText(String)
	 */
	@Override
	public final String parseText(String data) throws ShapeException {
		String remainingTokens = null;
		StringTokenizer st = new StringTokenizer(data, ":");
		try {
			this.type = st.nextToken();
			// Text must be "type:number"; a missing or non-numeric second part becomes a
			// ShapeException.
			this.type2 = Integer.parseInt(st.nextToken());
		}
		catch (Exception e) {
			throw new ShapeException();
		}
		if (st.hasMoreTokens()) {
			// An empty delimiter set returns the rest of the text, beginning with the colon that
			// follows the type2 token.
			remainingTokens = st.nextToken("");
		}
		return remainingTokens;
	}

	/** Retrieve the type2 of the ShareShape. */
	public final int getType3() {
		return type2;
	}

	/**
	 * Sets the type2 back to 0.
	 */
	public final void reset2() {
		type2 = 0;
	}

	/** Does nothing. */
	@Override
	protected final void reset() {
	}

	/** Returns true */
	@Override
	public final boolean isComposite() {
		return true;
	}

	/** Flushes the image, if there is one. */
	@Override
	public final void refresh() {
		if (image != null) {
			image.flush();
		}
	}

	/** Flushes the image after the superclass handling. */
	@Override
	public final void accept(ShapeManager shapeManager) {
		super.accept(shapeManager);
		// The image is flushed after the manager has seen the shape, so it is rebuilt on next use.
		this.refresh();
	}

}
