/*
 * WhiteboardResources subclass built from an applet bridge; setting the base URL defers to the
 * parent.
 */
package com.belvitor.belroto.client;

import java.net.URL;

public class UrlAppletLoader extends WhiteboardResources {
	public UrlAppletLoader(AppletBridge applet, URL base) {
		super(applet, null);
	}

	@Override
	protected void setBaseUrl(URL u) {
		super.setBaseUrl(u);
	}
}
