/*
 * Clears a user's status text on a client and then revalidates that client; handleData queues it
 * onto the event thread after routing data.
 */
package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.BfClient;

/**
 * The <code>SessionRefresher</code> is responsible for handing session status
 * refreshing.
 *
 *
 */
final class SessionRefresher implements Runnable {
    private BfClient client;
    private String user;

    SessionRefresher(BfClient client, String user) {
        this.client = client;
        this.user = user;
    }

    @Override
    public final void run() {
            client.updateUserStatus(user, "");
            client.validate();
    }
    
}
