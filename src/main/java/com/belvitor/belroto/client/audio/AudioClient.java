/*
 * Declares the operations a voice client offers: setup through init, which can throw
 * AudioInitException, then login and invitations, creating, joining, inviting to and leaving
 * conferences, muting, connection checks, reconnecting, server changes and registering an
 * AudioRoomListener.
 */
package com.belvitor.belroto.client.audio;

import java.applet.Applet;

public interface AudioClient {
   void init(String serverIP, int port, boolean stunyes, Applet applet, boolean trace) throws AudioInitException;

   public void login(String name);

   public void invite(String name);

   void createConferenceRoom(String conferenceName);

   void joinConference(String conferenceName, int option);

   void inviteToConference(String name);

   void mute();

   void exitConference();

   void disconnect();

   void addAudioRoomListener(AudioRoomListener listener);

   public boolean isConferenceRoomExist(String conferenceName);

   public void exitPrivateRoom();

   public boolean isConnected();

   public void reconnect();

   public boolean isSupported();

   void setEnabled(boolean enabled);

   public void setAudioServer(String serverIP, int port);
}
