package com.belvitor.belroto.messages;

/**
 * Message format: 'LoginReject:reason', or 'LoginReject' when no reason is given.
 */
public class LoginReject extends FromTo{
    private String reason;
    public static final String REASON_IDLE = "IDLE";
    public static final String INVALID_LOGIN = "INVALID_LOGIN";

    /**
     * Return a String to be write by socket.
     */
    public String msgWrite(){
    StringBuffer message = new StringBuffer("LoginReject");
    // A null or whitespace-only reason drops the colon entirely. Any other reason is appended
    // untrimmed, for example "LoginReject:IDLE".
    if ((reason != null) && (reason.trim().length() != 0)) {
	message.append(":").append(reason);
    }
    return message.toString();
    }
    
    /**
     * Constructor
     */
    public LoginReject(){
	super("","");
    }

    public LoginReject(String reason){
		super("","");
		this.reason = reason;
    }
}
