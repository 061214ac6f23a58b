/*
 * Accepts every link event by always returning true.
 */
package com.belvitor.belroto.client.browser;

public class DefaultLinkHandler implements LinkHandler {

	public boolean handleLink(LinkActionEvent linkEvent) {
		return true;
	}
}
