/*
 * Forwards the single entry delivered when playback advances one step to the player's
 * processEntries.
 */
package com.belvitor.belroto.client.sessionlog;

import java.util.List;

final class ContinueCallback implements SessionEntryListener {
   private SessionLogPlayer player;

   ContinueCallback(SessionLogPlayer player) {
      this.player = player;
   }

   @Override
   public final void onEntries(List entries) {
      this.player.processEntries(entries);
   }
}
