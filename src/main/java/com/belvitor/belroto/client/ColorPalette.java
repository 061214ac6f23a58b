/*
 * Shared AWT colour constants: a light grey and a pale yellow, given as RGB.
 */
package com.belvitor.belroto.client;

import java.awt.Color;

public interface ColorPalette {
  Color backgroundGrey = new Color(226, 226, 226);
  Color paleYellow = new Color(255, 255, 204);
}
