/*
 * Builds the colon-separated DisconnectFromSupervisor message from a username and a supervisor
 * name, passing empty from and to values to FromTo.
 */
package com.belvitor.belroto.messages;

/**
 * Message format: 'DisconnectFromSupervisor:login:Supervisor'
 */
public class DisconnectFromSupervisor extends FromTo{
    String username;
    String supervisor;

    /**
     * Return a String to be write by socket.
     */
    public String msgWrite(){
	return "DisconnectFromSupervisor:"+username+":"+supervisor;
    }

    /**
     * Constructor
     */
    public DisconnectFromSupervisor(String username){
	super("","");
	this.username=username;
	// With this constructor the message ends in a colon; username u1, for example, gives
	// DisconnectFromSupervisor:u1:.
	this.supervisor="";
    }

    public DisconnectFromSupervisor(String username, String supervisor){
	super("","");
	this.username=username;
	this.supervisor = supervisor;
    }
}
