/*
 * Holds one outgoing text with a priority and an optional Sender that is called back once the
 * delivery outcome is known.
 */
package com.belvitor.belroto.client;

public class Message
{
  public static final int MSG_DELIVERY_SUCCESS	= 1;
  public static final int MSG_DELIVERY_FAILED	= 0;

  public static final int HIGH_PRIORITY 	= 10;
  public static final int NORM_PRIORITY		= 5;
  public static final int LOW_PRIORITY		= 1;

  private String msgToSend;
  private Sender msgSender;
  private int priority;

  /**
   * Status 0 reports a lost connection and 1 a success; any other value, or a null sender, does
   * nothing.
   */
  public void notifySender(int status)
  {
    if(msgSender == null){
      return;
    }

    if(status == MSG_DELIVERY_FAILED){
      msgSender.lostConnection();

    } else if(status == MSG_DELIVERY_SUCCESS){
      msgSender.deliverySuccess();
    }
  }

  public int getPriority()
  {
    return priority;
  }

  public String toString()
  {
    return msgToSend;
  }

  public Sender getSender()
  {
  	return msgSender;
  }

  public Message(String msg, Sender sender) {
    this(msg, sender, NORM_PRIORITY);    
  }

  public Message(String msg, Sender sender, int priority) {
    this.msgToSend = msg;
    this.msgSender = sender;
    this.priority  = priority;
  }
}
