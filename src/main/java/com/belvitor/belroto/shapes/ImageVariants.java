/*
 * Holds a default image name plus the variant list that SizedImageShape reads as scale-and-name
 * StringPair entries.
 */
package com.belvitor.belroto.shapes;

import java.util.ArrayList;
import java.util.List;

public final class ImageVariants {
	private String defaultImageName;
	private List variants = new ArrayList();

	public final void setDefaultImageName(String defaultImageName) {
		this.defaultImageName = defaultImageName;
	}

	public final String getDefaultImageName() {
		return this.defaultImageName;
	}

	/**
	 * Returns the live list, so callers fill it directly.
	 */
	public final List getVariants() {
		return variants;
	}
}
