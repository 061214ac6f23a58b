package com.belvitor.belroto.shapes;

import java.awt.Image;
import java.io.IOException;

/**
 * This interface loads, encodes and copies images.
 */
public interface ImageCodec
{
  /**
   * Loads an image by name, throwing IOException when it cannot be read.
   */
  Image loadImage(String name) throws IOException;

  String encodeImage(Image image);

  /**
   * Returns a copy so callers can change it independently.
   */
  Image copyImage(Image image);

  byte[] toBytes(Image image) throws IOException;
}
