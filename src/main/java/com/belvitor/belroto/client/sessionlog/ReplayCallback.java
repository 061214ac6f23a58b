/*
 * Forwards the entries replayed from the first entry up to target to the player's processEntries.
 */
package com.belvitor.belroto.client.sessionlog;

import java.util.List;

final class ReplayCallback implements SessionEntryListener {
   private SessionLogPlayer player;

   ReplayCallback(SessionLogPlayer player) {
      this.player = player;
   }

   @Override
   public final void onEntries(List entries) {
      this.player.processEntries(entries);
   }
}
