/*
 * Implements AppletContext with no behaviour: every lookup returns null, and the document, status
 * and stream setters do nothing.
 */
package com.belvitor.belroto.client;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletContextAdapter implements AppletContext {

	@Override
	public AudioClip getAudioClip(URL url) {
		return null;
	}

	@Override
	public Image getImage(URL url) {
		return null;
	}

	@Override
	public Applet getApplet(String arg0) {
		return null;
	}

	@Override
	public Enumeration getApplets() {
		return null;
	}

	@Override
	public void showDocument(URL arg0) {
	}

	@Override
	public void showDocument(URL arg0, String arg1) {
	}

	@Override
	public void showStatus(String arg0) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setStream(String key, InputStream stream) {
	}

	@Override
	public InputStream getStream(String key) {
		return null;
	}

	@Override
	public Iterator getStreamKeys() {
		return null;
	}

}
