/*
 * Receives the page status events an HtmlView fires as pages finish loading or fail.
 */
package com.belvitor.belroto.client.browser;

public interface PageStatusListener {
	public void onPageStatus(PageStatusEvent evt);  

}
