/*
 * Holds login credentials plus an optional subject, tutor, session mode and event id, and msgWrite
 * serialises them into one of two colon-separated formats. The choice depends only on loginMode,
 * which defaults to auto and is changed only by the three-argument constructor, so every other
 * constructor yields the seven-field auto request. tutorName is held alongside but never written
 * into the message.
 */
package com.belvitor.belroto.messages;

import com.belvitor.belroto.Utilities;

/**
 * Message format: 'ManLoginRequest:login:passwd' in manual mode, otherwise
 * 'AutoLoginRequest:login:passwd:subject:tutor:sessionMode:eventId'
 */
public class LoginRequest extends FromTo{
    String login;
    String passwd;
    String tutorName;
    int subject;
    int tutor;
    int sessionMode;
    String eventId;
	private static final int DEFAULT_LOGIN_MODE = 1;
	private int loginMode = DEFAULT_LOGIN_MODE;

  public static final int LOGIN_MODE_AUTO = 1;
  public static final int LOGIN_MODE_MANUAL = 2;
    
    /**
     * Return a String to be write by socket.
     */
	public String msgWrite(){
		String divider = ":";
		StringBuffer message = new StringBuffer();
		String header = null;
		// Any loginMode other than LOGIN_MODE_MANUAL, including unknown values, takes the auto
		// branch.
		if (loginMode == LOGIN_MODE_MANUAL) {
			message = Utilities.constructMessage(new String[]{"ManLoginRequest", login, passwd}, divider);
		} else {
		  // String.valueOf turns a null eventId into the text null; new LoginRequest("u", "p", 3,
		  // 7), for example, sends subject 3, tutor 7, sessionMode 0 and eventId null.
		  message = Utilities.constructMessage(new String[]{
        "AutoLoginRequest",
        login,
        passwd,
        String.valueOf(subject),
        String.valueOf(tutor),
        String.valueOf(sessionMode),
        String.valueOf(eventId)
      }, divider);
		}
		return message.toString();
	}
    
    /**
     * Return Login value.
     */
    public String getLogin(){
	return login;
    }
    /**
     * Return Password value.
     */
    public String getPasswd(){
	return passwd;
    }
    /**
     * Return Subject value.
     */
    public int getSubject(){
	return subject;
    }
    /**
     * Return Tutor value.
     */
    public int getTutor(){
	return tutor;
    }

    /**
     * Return tutor's Name.
     */
    public String getTutorName(){
	return tutorName;
    }
    /**
     * Sets tutor's Name.
     */
    public void setTutorName(String tName){
	tutorName=tName;
    }


    /**
     * Constructor
     */
    public LoginRequest(String login, String passwd){
	super("","");
	this.login=login;
	this.passwd=passwd;
	subject = 0;
	tutor = 0;
    }

    /**
     * Told apart from the (login, passwd, subject, tutor) overload only by its String fourth
     * parameter; subject and tutor stay 0.
     */
    public
        LoginRequest(String login, String passwd, int sessionMode, String eventId) {
	    this(login, passwd);
            this.eventId = eventId;
	    this.sessionMode = sessionMode;
	}

    public LoginRequest(String login, String passwd, int subject, int tutor){
	super("","");
	this.login=login;
	this.passwd=passwd;
	this.subject=subject;
	this.tutor=tutor;
    }

    /**
     * The only constructor that sets loginMode; passing LOGIN_MODE_MANUAL yields
     * ManLoginRequest:login:passwd.
     */
    public LoginRequest(String login, String passwd, int loginMode){
	this(login, passwd);
	this.loginMode = loginMode;
    }

    public LoginRequest(String login, String passwd, int subject, int tutor, int sessionMode, String eventId) {
	this(login, passwd, subject, tutor);
        this.eventId = eventId;
	this.sessionMode = sessionMode;
    }
}
