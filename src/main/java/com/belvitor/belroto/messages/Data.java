package com.belvitor.belroto.messages;

/**
 * Message format: 'Data:from:to:text:session'
 */
public class Data extends FromTo{
    String text;
    String session;
    
    /**
     * Return a String to be write by socket.
     */
    public String msgWrite(){
	// Fields are joined with ':' unescaped, so a colon inside any field adds a field. A null
	// session from the three-argument constructor is written as the text null.
	return "Data:"+from+":"+to+":"+text+":"+session;
    }

    /**
     * Return Session value that be added to the data message.
     */
    public String getSession(){
	return session;
    }
    /**
     * Return Text value.
     */
    public String getText(){
	return text;
    }
    /**
     * Sets Session value, that be added to the data message.
     */
    public void setSession(String s){
	session = s;
    }
    /**
     * Sets Text value.
     */
    public void setText(String s){
	text = s;
    }

    /**
     * Constructor
     */
    public Data(String from, String to, String text){
	super(from,to);
	this.text=text;
    }

    public Data(String from, String to, String text, String session){
	super(from,to);
	this.text=text;
	this.session=session;
    }
}
