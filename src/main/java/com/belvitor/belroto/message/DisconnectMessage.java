/*
 * A high-priority message with no raw text or context that writes itself as
 * "Disconnect:clientId:sessionId", for example "Disconnect:3:9".
 */
package com.belvitor.belroto.message;

public class DisconnectMessage extends BaseMessage
{
    private int clientId;
    private int sessionId;
    
    public DisconnectMessage(final int clientId, final int sessionId) {
        super("", null, Priority.HIGH);
        this.clientId = clientId;
        this.sessionId = sessionId;
    }
    
    @Override
    public String toString() {
        final DisconnectMessage disconnectMessage;
        return "Disconnect" + ":" + (disconnectMessage = this).clientId + ":" + disconnectMessage.sessionId;
    }
}
