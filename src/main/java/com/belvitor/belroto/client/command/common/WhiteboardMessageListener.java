/*
 * Callback that WhiteboardMessageEvent.deliverTo invokes for each whiteboard message event
 * delivered to this listener.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.Listener;

public interface WhiteboardMessageListener extends Listener {

    void onWhiteboardMessage(WhiteboardMessageEvent evt);

}
