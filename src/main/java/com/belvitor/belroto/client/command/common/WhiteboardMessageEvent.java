/*
 * Event carrying one kind of whiteboard message from a sender to a receiver, with every remaining
 * token copied into a list at construction. All instances share a single static EventType tied to
 * WhiteboardMessageListener. deliverTo casts each listener to that interface and calls
 * onWhiteboardMessage. joinParts rebuilds a colon-separated string from a part iterator.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.Event2;
import com.belroto.client.event.EventType;
import com.belroto.client.event.Listener;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.WhiteboardCanvas;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public final class WhiteboardMessageEvent implements Event2 {
    
    /**
     * Returns the shared event type. getType returns the same instance for every event.
     */
    public static EventType getLogger() {
        return logger;
    }

	public WhiteboardMessageEvent(WhiteboardMessageType type, String from,
			String to, StringTokenizer parts, BfClient client, WhiteboardCanvas c) {
		this.type = type;
		this.from = from;
		this.to = to;
		// tokens must be assigned before parseParts runs, because parseParts reads from this field
		// rather than from its argument.
		this.tokens = parts;
		this.parts = parseParts(parts);
		this.client = client;
		this.parent = c;
	}

	/**
	 * Drains every remaining token into a new list. The loop tests the argument but reads the
	 * tokens field, which is the same tokenizer because the constructor assigns it first. The
	 * tokenizer is left empty afterwards.
	 */
	private Collection parseParts(StringTokenizer parts2) {
		Collection c = new LinkedList();
		while (parts2.hasMoreTokens()) {
			String tkn = tokens.nextToken();
			c.add(tkn);
		}
		return c;
	}

	/**
	 * Any listener passed here must implement WhiteboardMessageListener, or a ClassCastException
	 * is thrown.
	 */
	@Override
    public final void deliverTo(Listener listener) {
        ((WhiteboardMessageListener) listener).onWhiteboardMessage(this);
    }

    @Override
    public final EventType getType() {
        return logger;
    }

    /**
     * Shared by all instances and set once in the static initializer below.
     */
    private static EventType logger;

    private WhiteboardMessageType type;
	private String from;
	private String to;
	private StringTokenizer tokens;
	private BfClient client;
	private WhiteboardCanvas parent;
	private Collection parts;

    static {
        logger = new EventType(WhiteboardMessageListener.class);
    }

    /**
     * Returns the message kind. getType, by contrast, returns the shared EventType.
     */
    public final WhiteboardMessageType getType2() {
        return type;
    }
    
    public final String getFrom(){
    	return from;
    }

	public final String getTo() {
		return to;
	}

	public final Iterator partIterator() {
		return parts.iterator();
	}
	
    /**
     * Puts ':' between parts with none at the end, so a, b, c gives "a:b:c". An empty iterator
     * gives an empty string, and every element must be a String.
     */
    public static String joinParts(Iterator parts){
        StringBuilder result = new StringBuilder();
        while(parts.hasNext()) {
            result.append((String) parts.next());
            if(parts.hasNext()) 
                result.append(":");
        }
        return result.toString();
    }

	public final BfClient getClient() {
		return client;
	}

    /**
     * Returns the canvas given at construction. The student action handler passes null here.
     */
    public final WhiteboardCanvas getClientHandle() {
        return parent;
    }

    @Override
    public final String toString() {
        return "WhiteboardMessageEvent [msgType=" + type 
            + ", from="+from+ ", to="+to
            + ", msgParts=" + parts + " ]";
    }

}
