/*
 * Callback for link clicks, whose boolean result goes back to the pane's link listener.
 */
package com.belvitor.belroto.client.browser;

public interface LinkHandler {
	boolean handleLink(LinkActionEvent linkEvent);
}
