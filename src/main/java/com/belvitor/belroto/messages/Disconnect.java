package com.belvitor.belroto.messages;

/**
 * Message format: 'Disconnect:uid:session'
 */
public class Disconnect extends FromTo{
    int uid;
    int session;
    
    /**
     * Return a String to be write by socket.
     */
    public String msgWrite(){
	// From and to are set empty and never written. The one-argument constructor sends session 0,
	// for example "Disconnect:7:0".
	return "Disconnect:"+uid+":"+session;
    }

    /**
     * Return session value.
     */
    public int getSession(){
	return session;
    }
    /**
     * Return UserId value.
     */
    public int getUid(){
	return uid;
    }

    /**
     * Constructor
     */
    public Disconnect(int uid){
	super("","");
	this.uid=uid;
	this.session=0;
    }

    public Disconnect(int uid, int session){
	super("","");
	this.uid=uid;
	this.session = session;
    }
}
