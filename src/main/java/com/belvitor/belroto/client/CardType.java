package com.belvitor.belroto.client;

/**
 * The Enum CardType.
 */
public enum CardType {
	
	/**
	 * Each label is the card name used by CardLayout in CardPanel.
	 */
	WEBVIEWER	("WebViewer"),

	DRAWCANVAS	("DrawCanvas"),

	POWERPOINT	("PowerPoint")
	;

	/** The label. */
	private String label;

	/**
	 * Instantiates a new card type.
	 *
	 * @param label the label
	 */
	private CardType(String label) {
		this.label = label;
	}

	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}
	
}
