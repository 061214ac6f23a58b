/*
 * Declares the applet-style services a host must supply, such as parameters, images, audio, base
 * URLs and status text, plus gohome taking a chat string.
 */
package com.belvitor.belroto.client;

import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.net.URL;

public interface ParentLoader
{
	String getParameter( String name );
	Image getImage( URL url );
	Image getImage( URL url, String name );
	URL getCodeBase( );
	URL getDocumentBase( );
	void showStatus( String s );
	AudioClip getAudioClip( URL url, String name );
	AppletContext getAppletContext( );
	public void gohome(String chat);

}
