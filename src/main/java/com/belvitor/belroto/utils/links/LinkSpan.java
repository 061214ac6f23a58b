package com.belvitor.belroto.utils.links;

/**
 * A link found in the label text: where it starts, the command it fires and the text shown.
 */
final class LinkSpan
{
	/**
	 * start is the link's position in the label text.
	 */
	int start;
	String link;
	String text;

	LinkSpan(int start, String link, String text)
	{
		this.start = start;
		this.link = link;
		this.text = text;
	}
}
