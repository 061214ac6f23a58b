/*
 * Handed to the whiteboard load of a saved board; accepting calls the player's control onFinish,
 * and closing does nothing.
 */
package com.belvitor.belroto.client.sessionlog;

import com.belvitor.belroto.client.UpgradeListener;

final class PlaybackFinishListener implements UpgradeListener {
   private SessionLogPlayer player;

   PlaybackFinishListener(SessionLogPlayer player) {
      this.player = player;
   }

   @Override
   public final void onAccept() {
      this.player.control.onFinish();
   }

   @Override
   public final void onClose() {
   }
}
