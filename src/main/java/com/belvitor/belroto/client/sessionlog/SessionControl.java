/*
 * Callbacks the player sends to its window; the player's constructor calls attachPlayer.
 */
package com.belvitor.belroto.client.sessionlog;

public interface SessionControl {
   void onReady();

   void onRewind();

   void onFinish();

   void onPause();

   void attachPlayer(SessionLogPlayer player);
}
