/*
 * Holds one group of queued messages that are sent together and tracked until the server
 * acknowledges them. dispatch writes the messages through the client, send records the ack and
 * schedules the next flush, and isSent and isTimedOut let FlushTask decide whether to wait, retry
 * or report.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.ModeConstants;
import com.belvitor.belroto.message.Priority;

final class MessageBatch
{

private  Priority priority;

final long batchId;

private boolean sent;

private int timeoutMs;

private long lastSent;

private boolean retryRequested;

private final BaseMessage[] messages;

private MessageSender sender;

	public MessageBatch( MessageSender owner,  BaseMessage[] messages )
	{

		this.sender = owner;

		this.priority = Priority.NORMAL;

		// An empty array is refused, because the batch priority is read from messages[0].
		if(  messages.length == 0 )
		{
			throw new IllegalArgumentException( "Are you kidding me?" );

		}

		this.batchId = MessageSender.batchCounter++;
		this.messages = messages;

		this.timeoutMs = 16000;
		this.priority = messages[0].getPriority();

	}

	public synchronized final void requestRetry()
	{

		this.retryRequested = true;

	}

	public final void send()
	{

		synchronized(this)
		{
			sent = true;
		}

		for( int i = 0; i < messages.length; i++)
		{
			 messages[ i ].applyContext( ModeConstants.MODE_ONE );
		}

		sender.  scheduleFlush( 0 );

	}

	public synchronized final boolean isSent()
	{
		// A listener state of 1 counts as sent with or without an ack; otherwise a pending retry
		// request resends the batch once from here.
		if( sender.client.getListener().getState() == 1 )
		{
			return true;
		}

		if( sent )
		{ return sent; }

		if( retryRequested )
		{
			dispatch();

			retryRequested = false;
		}

		return sent;

	}


	public final boolean isTimedOut()
	{

		long curTime = System.currentTimeMillis();

		// True means the batch may still be waited on. With the 16000 ms limit, 5 s after dispatch
		// gives true; 20 s after gives true only if the socket timestamp is under 16 s old.
		if( curTime  - lastSent < timeoutMs )
		{ return true;}

		long st = sender.client.getSocketTimestamp();

		if( st > 0)
		{
			if( curTime - st < timeoutMs  && curTime - lastSent < 50000)
			{
				return true;
			}

		}

		if( sender.client.getListener().getState() == 1 )
		{
			return false;
		}


		return false;
	}

	final void dispatch()
	{
		lastSent = System.currentTimeMillis();

		// Several messages are written one by one and then followed by an id-tagged flushMessage
		// marker; a lone HIGH message is written directly and counts as sent.
		if(messages.length>1)
		{
			for(int i=0;i<messages.length;i++)
			{
				sender.client.sendMessage( messages[i].toString() );

			}

			sendWithId("flushMessage");
			return;
		}

		if( priority == Priority.HIGH ){

			sender.client.sendDataDirect( messages[0].toString(),true );
			sent =true;
			}else{
			sendWithId(messages[0].toString());
			}

	}

	private void sendWithId( String msg1 )
	{

		lastSent = System.currentTimeMillis();
		long curtime = System.currentTimeMillis();

		// Tagging happens only when the socket timestamp is over 2 s old. For example, batch 7
		// sending "x" writes "7:x", schedules a 50 ms check and stays unsent until acked;
		// otherwise the raw text is written and marked sent.
		if( curtime - sender.client.getSocketTimestamp() > 2000 && curtime > 2000 ){

			String msg = msg1;

			if( sender.client.getListener().getState() == 1 )
			{
				timeoutMs = 300;
			}

			try{

				String connId = "";
				connId                              = connId+batchId;
				String messageToSend    = connId+":"+msg;
				sender.scheduleFlush(50);
				sender.client.sendDataDirect( messageToSend,true );
			}catch(Exception e){
			e.printStackTrace();
			}
			return;
		}

		sender.client.sendDataDirect( msg1,true );

			sent =true;

	}
}
