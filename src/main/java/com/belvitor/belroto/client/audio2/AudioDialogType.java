/*
 * Lists the kinds of per-user audio dialog the session manager can build.
 */
package com.belvitor.belroto.client.audio2;

public enum AudioDialogType {

  AUDIO_OPTIONS;
  
}
