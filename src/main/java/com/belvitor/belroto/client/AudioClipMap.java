/*
 * Every Map operation is forwarded unchanged to one private HashMap, while the AudioClip methods
 * loop, play and stop have empty bodies, so an instance can be passed wherever an AudioClip is
 * expected yet only stores keyed entries.
 */
package com.belvitor.belroto.client;

import java.applet.AudioClip;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AudioClipMap implements AudioClip, Map {
   /**
    * The keySet, values and entrySet results come straight from this table, so changes made
    * through them change the stored entries.
    */
   private HashMap map = new HashMap();

   public final void clear() {
      this.map.clear();
   }

   public final boolean containsKey(Object key) {
      return this.map.containsKey(key);
   }

   public final boolean containsValue(Object value) {
      return this.map.containsValue(value);
   }

   public final Set entrySet() {
      return this.map.entrySet();
   }

   public final Object get(Object key) {
      return this.map.get(key);
   }

   public final boolean isEmpty() {
      return this.map.isEmpty();
   }

   public final Set keySet() {
      return this.map.keySet();
   }

   public final Object put(Object key, Object value) {
      return this.map.put(key, value);
   }

   public final void putAll(Map other) {
      this.map.putAll(other);
   }

   public final Object remove(Object key) {
      return this.map.remove(key);
   }

   public final int size() {
      return this.map.size();
   }

   public final Collection values() {
      return this.map.values();
   }

   public final void loop() {
   }

   public final void play() {
   }

   public final void stop() {
   }
}
