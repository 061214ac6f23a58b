/*
 * Gives editor code its document, text style and shape library, the current font, fonts and shapes
 * looked up by name, string properties with defaults, and whether text mode is on.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.shapes.ConfigurableItem;
import com.belvitor.belroto.shapes.ImageCodec;
import com.belvitor.belroto.shapes.ImageVariants;
import com.belvitor.belroto.utils.ClientInfo;

public interface EditorContext {
   ImageCodec getTextStyle();

   ConfigurableItem getShapeLibrary();

   TimestampedLogger getDocument();

   String getProperty(String key, String defaultValue);

   boolean isTextMode();

   ClientInfo getCurrentFont();

   ClientInfo getFontByName(String name);

   ImageVariants getShapeByName(String name);
}
