package com.belvitor.belroto.messages;

/**
 * Base of the messages that pass from one user to another: holds the sender and the receiver.
 */
public class FromTo{
    /**
     * These fields are package-private, so classes in this package can change sender and receiver
     * after construction.
     */
    String from;
    String to;

    /**
     * Return the sender.
     */
    public String getFrom(){
	return from;
    }
    /**
     * Return the receiver.
     */
    public String getTo(){
	return to;
    }

    /**
     * Constructor
     */
    public FromTo(String from, String to){
	this.from=from;
	this.to=to;
    }
}
