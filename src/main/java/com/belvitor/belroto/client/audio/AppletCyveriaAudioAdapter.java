/*
 * Variant of CyveriaAudioAdapter that keeps the applet passed to init. It sets the server address
 * through the static Messages fields, then configures four sound options.
 */
package com.belvitor.belroto.client.audio;

import com.cyveria.vckernel.AppletGuiInterface;
import com.cyveria.vckernel.VoiceLibrary;

import java.applet.Applet;

public class AppletCyveriaAudioAdapter extends CyveriaAudioAdapter implements AppletGuiInterface {

	private Applet applet;
	
	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.CyveriaAudioAdapter#init(java.lang.String, int, boolean, java.applet.Applet)
	 */
	public void init(String host, int port, boolean voiceActivationEnabled, Applet applet) {
		// The applet is stored before the library instance is obtained, so getApplet already
		// returns it while VoiceLibrary.getInstance runs with this object.
		setApplet(applet);
		voiceLibrary = VoiceLibrary.getInstance(this, voiceActivationEnabled);
		setAudioServer(host, port);
		voiceLibrary.setupSound("new_message", "0");
		voiceLibrary.setupSound("new_visitor", "0");
		voiceLibrary.setupSound("invite_sound", "0");
		voiceLibrary.setupSound("use_pcspeaker", "0");
	}
	
	public Applet getApplet() {
		return applet;
	}

	/**
	 * Overrides the empty setApplet of the base class, so here the value is actually kept.
	 */
	public void setApplet(Applet applet) {
		this.applet = applet;
	}
}
