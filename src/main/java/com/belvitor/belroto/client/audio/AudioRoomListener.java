/*
 * Callbacks for connection, invitation, conference and mute events, plus getRoomName, which
 * returns a room name.
 */
package com.belvitor.belroto.client.audio;

public interface AudioRoomListener {
   void onConnected();

   void onInvited(String name);

   void onDisconnected();

   void onConferenceJoined(String conferenceName);

   void onConferenceCreated();

   void onConferenceExited();

   String getRoomName();

   void onMuted();

   void onReconnecting();
}
