/*
 * Bundles a work screen with the handler that created it. Handlers use it to reach the screen's
 * canvases by participant name, by message, or by default, as well as its command dispatcher,
 * error display and PowerPoint command channel. Lookups by name and by default go through
 * wrapClient, which turns a missing canvas into a null handle. getChildFor builds a handle
 * directly, without that null step. showMessage queues its error display on the event thread
 * through a StatusUpdateTask.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.EventBus;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.WindowUtils;

public final class HandlerContext {

    final WorkScreen client;
    final MessageHandlerBase handler;

    public HandlerContext(
        MessageHandlerBase handler, WorkScreen client)
    {
        this.handler = handler;
        this.client = client;
    }

    public final ClientHandle getChildByName(String name) {
        return MessageHandlerBase.wrapClient(
            client.getCanvasFor(name));
    }

    public final ClientHandle getDefaultChild() {
        return MessageHandlerBase.wrapClient(
            client.getCanvas());
    }

    public final EventBus getWhiteboard() {
        return client.getCommandDispatcher();
    }

    public final ClientHandle getChildFor(
        ResourceMessage message)
    {
        return new ClientHandle(
            (WhiteboardCanvas) client.getCanvasForShape(message));
    }

    public final boolean hasParticipant(String participant)
    {
        return client.hasCanvas(participant);
    }

    public final void showMessage(String text){
        // Only this method tolerates a null screen. The lookups, getWhiteboard and setStatus all
        // call the screen directly and require one.
        if(client == null) return;
        WindowUtils.runOnEventThread(new StatusUpdateTask(this, text));
    }

    public final void setStatus(String status) {
        // The status string is forwarded unchanged to the screen as a PowerPoint command.
        client.sendPowerPointCommand(status);
    }

}
