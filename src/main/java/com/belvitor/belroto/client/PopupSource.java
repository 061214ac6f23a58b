/*
 * Supplies a popup and a hook that fills it before first use.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.PopupWindow;

public interface PopupSource {

    void onOpen();

    PopupWindow getPopup();
}
