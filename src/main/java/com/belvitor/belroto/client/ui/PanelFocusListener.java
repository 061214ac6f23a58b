/*
 * A focus adapter with no overrides, so every focus callback does nothing.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.FocusAdapter;

final class PanelFocusListener extends FocusAdapter {
}
