/*
 * Lists client features, each with the lowest dotted version string ClientInfo.resolveFeatures
 * requires before matching it.
 */
package com.belvitor.belroto.utils;

public enum FeatureVersion {
    CLIPBOARD_IMAGE("13.1.0.149"),
	LATEX("15.2.3.0"),
	CLIPBOARD_IMAGE2("16.2.5.250"),
	HTML5_MULTI_SLIDE_CONTROL("16.5.3.0") ,
	CLEAR_SLIDE("18.3"),
	SHAPE_EDITING("18.3");

	String minVersion;

	private FeatureVersion(String minVersion) {
		this.minVersion = minVersion;
	}
}
