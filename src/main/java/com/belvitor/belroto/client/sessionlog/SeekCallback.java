/*
 * Forwards the batch between position and a later target to the player's processEntries.
 */
package com.belvitor.belroto.client.sessionlog;

import java.util.List;

final class SeekCallback implements SessionEntryListener {
   private SessionLogPlayer player;

   SeekCallback(SessionLogPlayer player) {
      this.player = player;
   }

   @Override
   public final void onEntries(List entries) {
      this.player.processEntries(entries);
   }
}
