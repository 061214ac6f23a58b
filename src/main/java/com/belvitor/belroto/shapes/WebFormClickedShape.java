/*
 * A WebFormShape whose public constructor fixes its type string to WebFormClicked.
 */
package com.belvitor.belroto.shapes;

public final class WebFormClickedShape extends WebFormShape {

	public WebFormClickedShape() {
		this("WebFormClicked");
	}

	private WebFormClickedShape(String subType) {
		super(subType);
	}

}
