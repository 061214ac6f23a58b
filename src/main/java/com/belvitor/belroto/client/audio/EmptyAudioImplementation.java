/*
 * AudioClient that does no audio work: every action is a no-op, and every query answers false, 0
 * or null. Its only behaviour is in the two init methods, which throw AudioInitException when the
 * object was built with enabled false. A caller can therefore learn at init time that audio is
 * unavailable. With enabled true, init returns normally, yet the object still reports itself as
 * unsupported and never connected.
 */
package com.belvitor.belroto.client.audio;

import java.applet.Applet;
import java.util.Hashtable;

public class EmptyAudioImplementation implements AudioClient {

	/**
	 * Fixed at construction; setEnabled below does not change it.
	 */
	private boolean enabled;

	public EmptyAudioImplementation(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void init(String host, int port, boolean voiceActivationEnabled,
			Applet applet) throws AudioInitException {
		// The arguments are ignored; only the flag decides between returning and throwing.
		if (!enabled) {
			throw new AudioInitException("AudioNotSupported Exception");
		}
	}
	
	public void init(String host, int port, boolean voiceActivationEnabled,
			Applet applet, boolean enableP2P) throws AudioInitException {
		// Same check as the four-argument init, and enableP2P is ignored as well.
		if (!enabled) {
			throw new AudioInitException("AudioNotSupported Exception");
		}
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#login(java.lang.String)
	 */
	public void login(String alias) {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#invite(java.lang.String)
	 */
	public void invite(String user) {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#createConferenceRoom(java.lang.String, int)
	 */
	public void createConferenceRoom(String roomName, int maxUsers) {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#createConferenceRoom(java.lang.String)
	 */
	public void createConferenceRoom(String roomName) {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#joinConference(java.lang.String, int)
	 */
	public void joinConference(String roomName, int conferenceId) {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#inviteToConference(java.lang.String)
	 */
	public void inviteToConference(String user) {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#setHandFree(boolean)
	 */
	public void setHandFree(boolean handFree) {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#readyToTalk()
	 */
	public void readyToTalk() {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#mute()
	 */
	public void mute() {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#exitConference()
	 */
	public void exitConference() {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#disconnect()
	 */
	public void disconnect() {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#privateInvitation()
	 */
	public int privateInvitation() {
		// Returns 0, whereas CyveriaAudioAdapter answers 1 here.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#conferenceInvitation()
	 */
	public int conferenceInvitation() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#sendPublicText(java.lang.String)
	 */
	public void sendPublicText(String text) {
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#addSoundVolumeListener(com.belvitor.belroto.client.audio.VolumeListener)
	 */
	public void addSoundVolumeListener(VolumeListener volumeListener) {
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#removeSoundVolumeListener(com.belvitor.belroto.client.audio.VolumeListener)
	 */
	public boolean removeSoundVolumeListener(VolumeListener volumeListener) {
		// Nothing is ever registered, so removal always reports false.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#addAudioRoomListener(com.belvitor.belroto.client.audio.AudioRoomListener)
	 */
	public void addAudioRoomListener(AudioRoomListener audioRoomListener) {
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#removeAudioRoomListener(com.belvitor.belroto.client.audio.AudioRoomListener)
	 */
	public boolean removeAudioRoomListener(AudioRoomListener audioRoomListener) {
		// Same as for volume listeners: the add method stores nothing, so there is never anything
		// to remove.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#addProperty(java.lang.String, java.lang.String)
	 */
	public void addProperty(String key, String value) {
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#removeProperty(java.lang.String)
	 */
	public void removeProperty(String key) {
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#getConferenceList()
	 */
	public Hashtable getConferenceList() {
		// Callers must handle null, the same value CyveriaAudioAdapter returns before its first
		// conference list arrives.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#isConferenceRoomExist(java.lang.String)
	 */
	public boolean isConferenceRoomExist(String user) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#exitPrivateRoom()
	 */
	public void exitPrivateRoom() {
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#isConnected()
	 */
	public boolean isConnected() {
		// Always false, whatever enabled was set to.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#reconnect()
	 */
	public void reconnect() {
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#isSupported()
	 */
	public boolean isSupported() {
		// False even when the object was constructed with enabled true.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#isEnteredAudioRoom()
	 */
	public boolean isEnteredAudioRoom() {
		return false;
	}

	/**
	 * Unlike CyveriaAudioAdapter, which uses this flag to gate login, the argument is dropped
	 * here.
	 */
	public void setEnabled(boolean enabled) {
	}

	public void setAudioServer(String host, int port) {
	}

	public void setApplet(Applet applet) {
	}
}
