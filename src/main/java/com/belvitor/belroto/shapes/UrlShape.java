package com.belvitor.belroto.shapes;

/**
 * A web form shape whose URL the board opens directly; its text form is the type, a colon and
 * the URL.
 */
public class UrlShape extends WebFormShape {

	/**
	 * The type is passed through, so the shape is saved under that name instead of WebFormData.
	 */
	public UrlShape(String type) {
		super(type);
	}
}
