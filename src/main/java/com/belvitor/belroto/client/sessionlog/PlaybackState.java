package com.belvitor.belroto.client.sessionlog;

/**
 * State of a SessionLogPlayer. The value is what subscribers get as ToolEntry.getX():
 * 0 a new log (emptied, or loaded and starting), 1 running, 2 stopped, 3 no log.
 */
public enum PlaybackState {
   /**
    * IDLE and STARTED share 0, so subscribers cannot tell them apart by value.
    */
   IDLE(0),
   STARTED(0),
   PLAYING(1),
   PAUSED(2),
   REWOUND(3);

   private final int value;

   PlaybackState(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }
}
