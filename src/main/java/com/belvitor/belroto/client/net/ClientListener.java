/*
 * Callbacks a Connection uses to reach its owner: error and status reports, state and session
 * queries, a scheduler, socket creation, and dispatch of lines it does not handle itself.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.utils.reminder.TaskScheduler;

import java.util.StringTokenizer;

public interface ClientListener extends SocketFactory, ConnectedListener
{
    void reportError(String msg, Throwable throwable);

    void showStatus(String msg);

    int getState();

    boolean handleMessage(long mid, String firstParam, StringTokenizer mesg, String message);

    String getSessionId();

    TaskScheduler getScheduler();
}
