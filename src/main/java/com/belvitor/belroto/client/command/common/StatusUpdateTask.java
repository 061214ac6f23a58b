/*
 * Runnable that shows the given text as an error message on the context's work screen;
 * HandlerContext.showMessage queues it on the event thread.
 */
package com.belvitor.belroto.client.command.common;

final class StatusUpdateTask implements Runnable {

    private String text;
    private HandlerContext context;

    StatusUpdateTask(HandlerContext client, String text){
        this.context = client; this.text = text;
    }

    @Override public final void run(){
        context.client.showErrorMessage(text);
    }

}
