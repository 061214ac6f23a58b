/*
 * Checked exception that AudioClient.init declares, carrying a message.
 */
package com.belvitor.belroto.client.audio;

public final class AudioInitException extends Exception {
   public AudioInitException(String msg) {
      super(msg);
   }
}
