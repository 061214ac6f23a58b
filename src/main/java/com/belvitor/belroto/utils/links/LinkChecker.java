package com.belvitor.belroto.utils.links;

/**
 * Decides whether a word of label text is a link.
 */
public interface LinkChecker
{
	boolean isValid(String urlText);
}
