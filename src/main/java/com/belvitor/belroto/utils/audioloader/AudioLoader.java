/*
 * Contract for storing sound clips from raw bytes under an ID and fetching them back.
 */
package com.belvitor.belroto.utils.audioloader;

import java.applet.AudioClip;

public interface AudioLoader
{
    void load(byte[] b, String soundID);
    AudioClip get(String soundID);
}
