/*
 * Base for message handlers. Subclasses supply the client and decide how a message maps to a
 * HandlerContext, and the base then resolves the canvas handle a message targets. It also provides
 * helpers to build a context from a work screen, to read up to three tokens into a
 * ResourceMessage, and to wrap a canvas in a ClientHandle.
 */
package com.belvitor.belroto.client.command.common;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.message.ResourceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class MessageHandlerBase {
    public abstract HandlerContext createContext(ResourceMessage message);

    /**
     * The default resolution creates a fresh context for each message and asks it for the matching
     * canvas. createContext must return a non-null context here.
     */
    public ClientHandle handle(ResourceMessage itemMessage) {
        return createContext(itemMessage).getChildFor(itemMessage);
    }

    /**
     * Built from the client's current board, so the result is null when the client has no board.
     */
    public final HandlerContext getContext(){
        return contextOf(getClient().getBoard());
    }

    protected final HandlerContext contextOf(WorkScreen client) {
        if(client == null) return null;
        return new HandlerContext(this, client);
    }

    public abstract BfClient getClient();

    /**
     * Labels added through addParts, kept in insertion order, including duplicates.
     */
    private List parts = new ArrayList();

    /**
     * Exactly the first six labels are copied. An array shorter than six throws
     * ArrayIndexOutOfBoundsException, and any entries past the sixth are ignored.
     */
    public final MessageHandlerBase addParts(String[] labels) {
        for(int i = 0; i < 6; i++) {
            String curString = labels[i];

            parts.add(curString);
        }
        return this;
    }

    /**
     * The first token is required, and NoSuchElementException is thrown if it is missing. The next
     * two tokens default to empty strings, so tokens a and b give ("a", "b", ""). The trailing
     * byte is always 0.
     */
    protected static ResourceMessage parseRecord(StringTokenizer tokenizer) {

        String p2 = tokenizer.nextToken();
        String p3 = (tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "");
        String p4 = (tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "");

        return new ResourceMessage(p2, p3, p4, (byte) 0);
    }

    protected static ClientHandle wrapClient(WhiteboardCanvas client) {
        if(client == null) return null;

        return new ClientHandle(client);
    }
}
