/*
 * Lists what client code asks of its host: the root bridge, audio clips by URL and name, refresh,
 * edit and feature checks, typed property lookups, language, version and the audio manager.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.audio.AudioClient;

import java.applet.AudioClip;
import java.net.URL;

public interface ClientHost {
   AppletBridge getRoot();

   AudioClip getAudioClip(URL url, String name);

   void refresh();

   boolean isEditable();

   boolean hasFeature(String name);

   boolean isEnabled(String name, int value);

   ResourceProvider getToolbar();

   String[] getListProperty(String key);

   String[] getArrayProperty(String key);

   String getLanguage();

   String getProperty(String key, String defaultValue);

   String getVersion();

   AudioClient getAudioManager();
}
