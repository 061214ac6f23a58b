/*
 * Adapts a BaseClient to the EditorContext interface, so editor code gets properties, user-agent
 * lookups and the platform check from the client it wraps. Other results come from fixed sources:
 * a JpegEncoder built on first request and then reused, a new TextBox on each call, the ClientLog
 * delegate, and image variants read from a JSON source.
 */
package com.belvitor.belroto.client.audio;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.EditorContext;
import com.belvitor.belroto.shapes.ConfigurableItem;
import com.belvitor.belroto.shapes.ImageCodec;
import com.belvitor.belroto.shapes.ImageVariants;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.JpegEncoder;
import com.belvitor.belroto.utils.json.JsonReader;
import com.belvitor.belroto.utils.text.TextBox;

public final class AudioBridge implements EditorContext {
   /**
    * Created by getTextStyle on its first call and returned unchanged on later calls.
    */
   private ImageCodec audioDevice;
   private BaseClient client;

   public AudioBridge(BaseClient client) {
      this.client = client;
   }

   @Override
   public final ImageCodec getTextStyle() {
      return this.audioDevice == null ? (this.audioDevice = new JpegEncoder()) : this.audioDevice;
   }

   @Override
   public final ConfigurableItem getShapeLibrary() {
      // A new TextBox is returned each time, unlike the cached encoder.
      return new TextBox();
   }

   @Override
   public final TimestampedLogger getDocument() {
      return ClientLog.getDelegate();
   }

   @Override
   public final String getProperty(String key, String defaultValue) {
      return this.client.getProperty(key, defaultValue);
   }

   @Override
   public final boolean isTextMode() {
      return this.client.getRoot().isMacOSFamily();
   }

   @Override
   public final ClientInfo getCurrentFont() {
      return this.client.getUserAgent();
   }

   @Override
   public final ClientInfo getFontByName(String name) {
      return this.client.findUserAgent(name);
   }

   @Override
   public final ImageVariants getShapeByName(String name) {
      // The reader is built from name, and only the "url" string of the first object in its
      // "images" array is kept, as the default image name.
      JsonReader reader = new JsonReader(name);
      ImageVariants v = new ImageVariants();
      reader.getValue("width");
      reader.getValue("height");
      v.setDefaultImageName(reader.getArray("images").getObject(0).getString("url"));
      return v;
   }
}
