package com.belvitor.belroto.client;

import java.applet.AppletContext;
import java.applet.AudioClip;
import java.net.URL;

/**
 * This interface is implemented by the client side
 * objects that can be loaded in to the browser.
 * <p>
 * These objects can get a parent loader object which
 * handles their loading.
 *
 * It also specifies the interface for Applet and DataClients.
 *
 * @see ParentLoader
 */
public interface ChildComponent {
	/**
	 * This methods provide the standard way to get a
	 * parameter in java in a Applet / Or Others.
	 *
	 * <p>When there is parentloader involved with a LoaderApplet,
	 * this should return the value of option got by the
	 * LoaderApplet from the HTML.
	 *
	 * </p>
	 */
	public String  getParameter(String paramName);
	/**
	 * The parent loader reference.
	 *
	 */

	public ParentLoader getParentLoader();
	/**
	 * This method gets invoked by the ParentLoader
	 * when its loading this as a the child of this Loader.
	 */
	public void setParentLoader(ParentLoader pLoader);

	/**
	 * These match Applet methods of the same signature, so an Applet subclass already has them.
	 */
	public AudioClip getAudioClip(URL url,String audioName);

	public void showStatus(String statusMsg);

	public AppletContext getAppletContext();

	public void init();

	/**
	 * init(boolean) and isConnected have no Applet counterpart and must be written by every
	 * implementer.
	 */
	public void init(boolean connect);

	public boolean isConnected();


}
