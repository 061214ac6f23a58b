/*
 * Panel with fixed insets: 5 top and bottom, 15 left and right.
 */
package com.belvitor.belroto.client;

import java.awt.Insets;
import java.awt.Panel;

final class PaddedPanel2 extends Panel {
   public final Insets insets() {
      return new Insets(5, 15, 5, 15);
   }
}
