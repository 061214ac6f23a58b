package com.belvitor.belroto.shapes;

/**
 * Announces a shared presentation: "PowerPointShare:" followed by the presentation URL.
 */
public final class PowerPointShareShape extends UrlShape {

	public PowerPointShareShape() {
		super("PowerPointShare");
	}

	/**
	 * The URL is kept as the shape's note, and nothing here checks its form.
	 */
	public final void setShareData(String url) {
		setNote(url);
	}
}
