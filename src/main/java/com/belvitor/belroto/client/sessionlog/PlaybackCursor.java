/*
 * Tracks replay progress with three indices into the player's entries. position is the last entry
 * applied, target is the entry to reach, and total is the last valid index, which starts at -1 and
 * grows by one per added entry. Delivery methods pass sublists to a SessionEntryListener and then
 * move position; the other methods only move target and leave delivery to the player's
 * updatePlayback.
 */
package com.belvitor.belroto.client.sessionlog;

import com.belvitor.belroto.message.MessageInfo;

import java.util.Arrays;
import java.util.List;

public final class PlaybackCursor {
   private long position;
   private long target;
   private long total;
   private SessionLogPlayer player;

   public PlaybackCursor(SessionLogPlayer player) {
      this.player = player;
      this.reset();
      this.total = -1L;
   }

   public final void deliverEntries(SessionEntryListener listener) {
      // Starts after the last applied entry, so -1 starts at the first entry.
      long from = this.position + 1L;
      // When target is at or behind position, the range is empty but position still moves to
      // target; updatePlayback sends that case through rewindAndDeliver instead.
      long to = Math.max(from, this.target + 1L);
      List entries = this.player.entries.subList((int)from, (int)to);
      listener.onEntries(entries);
      this.position = this.target;
   }

   public final void rewindAndDeliver(SessionEntryListener listener) {
      // Going back replays from the first entry: with position 7 and target 6, entries 0 to 6 are
      // delivered and position ends at 6.
      this.position = -1L;
      this.deliverEntries(listener);
   }

   public final boolean isAhead() {
      return this.target > this.position;
   }

   private List entryListAt(long index) {
      return Arrays.asList(new MessageInfo[]{(MessageInfo)this.player.entries.get((int)index)});
   }

   public final void advanceAndDeliver(SessionEntryListener listener) {
      ++this.position;
      this.target = this.position;
      listener.onEntries(this.entryListAt(this.position));
   }

   public final boolean atTarget() {
      return this.position == this.target;
   }

   /**
    * Guarantees that position and position + 1 are both valid indices for computeDelay.
    */
   public final boolean canAdvance() {
      return !this.isFinished() && this.position >= 0L;
   }

   public final boolean isFinished() {
      return this.position >= this.total;
   }

   public final void moveTargetToEnd() {
      this.target = this.total;
   }

   public final void retreatTarget() {
      this.target = this.position - 1L;
   }

   public final void extendTotal() {
      ++this.total;
   }

   protected final void reset() {
      this.target = -1L;
      this.position = -1L;
   }

   /**
    * Does nothing while target is -1.
    */
   protected final void advanceTarget() {
      if(this.target != -1L) {
         this.target = this.position + 1L;
      }

   }

   protected final long computeDelay() {
      List current = this.entryListAt(this.position);
      long time = ((MessageInfo)current.get(0)).getTime();
      List next = this.entryListAt(this.position + 1L);
      long nextTime = ((MessageInfo)next.get(0)).getTime();
      // Measures the gap to the next entry; an entry with time 0 gets no gap. Example: times 1000
      // and 1500 with offset 0 give 500, a gap of 5000 is capped at maxDelay, and a result of zero
      // becomes 1.
      time = time == 0L?0L:nextTime - time;
      long delay = time + (long)Math.abs(this.player.timeOffset);
      delay = delay == 0L?1L:delay;
      return delay <= (long)this.player.maxDelay?delay:(long)this.player.maxDelay;
   }

   final int getProgressPercent() {
      return (int)((double)this.position / (double)this.total * 100.0D);
   }

   /**
    * Returns {total, shown index}; a non-negative target that differs from position is shown in
    * place of position, so position 3 with target 9 reports 9.
    */
   public final int[] getPositionAndTarget() {
      int count = (int)(this.player.entries == null?0L:this.total);
      int current = count == 0?0:(int)this.position;
      current = this.target != this.position && this.target >= 0L?(int)this.target:current;
      int[] result = new int[]{count, current};
      return result;
   }

   /**
    * No bounds check: an index above total makes the next deliverEntries subList call throw.
    */
   public final void setTarget(int index) {
      this.target = (long)index;
   }
}
