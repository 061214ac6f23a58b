/*
 * Variant of CyveriaAudioAdapter that gives the server host and port to the voice library itself
 * and ignores the applet argument. init must run before any inherited method that uses
 * voiceLibrary.
 */
package com.belvitor.belroto.client.audio;

import com.cyveria.vckernel.ExecutableGuiInterface;
import com.cyveria.vckernel.VoiceLibrary;

import java.applet.Applet;

public class AppCyveriaAudioAdapter extends CyveriaAudioAdapter implements ExecutableGuiInterface {

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.CyveriaAudioAdapter#init(java.lang.String, int, boolean, java.applet.Applet)
	 */
	public void init(String host, int port, boolean voiceActivationEnabled, Applet applet) {
		voiceLibrary = VoiceLibrary.getInstance(this, voiceActivationEnabled);
		// Unlike the applet variant, host and port go through the library's startup settings
		// instead of the static Messages fields, and the three remaining arguments are null.
		voiceLibrary.setupStartupSettings(host, port, null, null, null);
		voiceLibrary.setupSound("new_message", "0");
		voiceLibrary.setupSound("new_visitor", "0");
		voiceLibrary.setupSound("invite_sound", "0");
		voiceLibrary.setupSound("use_pcspeaker", "0");
	}
}
