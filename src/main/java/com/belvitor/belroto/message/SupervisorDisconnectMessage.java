/*
 * A high-priority message with no raw text or context. It writes itself as
 * "DisconnectFromSupervisor:user:session" using the user and session strings it was built with.
 */
package com.belvitor.belroto.message;

public class SupervisorDisconnectMessage extends BaseMessage
{
    private String user;
    private String session;
    
    public SupervisorDisconnectMessage(final String user, final String session) {
        super("", null, Priority.HIGH);
        this.user = user;
        this.session = session;
    }
    
    @Override
    public String toString() {
        final SupervisorDisconnectMessage supervisorDisconnectMessage;
        return "DisconnectFromSupervisor" + ":" + (supervisorDisconnectMessage = this).user + ":" + supervisorDisconnectMessage.session;
    }
}
