/*
 * Checked exception that carries only a message string.
 */
package com.belvitor.belroto.client.audio;

public final class AudioSetupException extends Exception {
   public AudioSetupException(String msg) {
      super(msg);
   }
}
