/*
 * Wraps a whiteboard canvas so handlers can post text to it, set its session key, or change its
 * zoom on the event thread. sendText and invokeLater return without effect when no canvas is
 * wrapped.
 */
package com.belvitor.belroto.client.command.common;

import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.utils.WindowUtils;

public final class ClientHandle {

    final WhiteboardCanvas client;

    public ClientHandle(WhiteboardCanvas client) {
        this.client = client;
    }

    public final WhiteboardCanvas getClient() {
        return client;
    }

    public final void sendText(String text) {
        if(client == null) return;

        client.postCommand(text);
    }

    /**
     * The level is not applied here. A ClientIntSetter is queued on the event thread and later
     * passes the level to the canvas's setZoom.
     */
    public final void invokeLater(int level){
        if(client == null) return;

        WindowUtils.runOnEventThread(new ClientIntSetter(this, level));
    }

	public final void sendCommand(String cmd) {
		client.setSessionKey(cmd);
	}

}
