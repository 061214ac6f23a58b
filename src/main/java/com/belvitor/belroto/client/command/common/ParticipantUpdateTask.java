/*
 * Runnable that shows a private message from the given name on the context's screen and then
 * clears that user's status through the handler's client. The screen must be a SessionPanel or the
 * cast fails.
 */
package com.belvitor.belroto.client.command.common;

import com.belvitor.belroto.client.SessionPanel;

final class ParticipantUpdateTask implements Runnable {

    private String name;
    private String value;
    private HandlerContext context;

    ParticipantUpdateTask(HandlerContext client, String n, String v){
        this.context = client; this.name = n; this.value = v;
    }

    @Override public final void run(){
        ((SessionPanel) context.client).showPrivateMessage(name, value);
        context.handler.getClient().updateUserStatus(name, "");
    }

}
