/*
 * Receives meter input: raw volume samples, a direct level and an active flag.
 */
package com.belvitor.belroto.client.audio;

public interface VolumeListener {
   void addVolumeSample(int level);

   void setVolumeLevel(int level);

   void setActive(boolean active);
}
