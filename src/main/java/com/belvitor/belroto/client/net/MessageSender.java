/*
 * Queues outgoing messages and sends them in batches through a Connection. send, enqueue and
 * enqueueAll add to the shared messages list and schedule a FlushTask. That task calls flushBatch,
 * which moves everything queued into a new MessageBatch and dispatches it. Only one batch is
 * tracked at a time, and acks, retries and sendBatch act on it. The stopped and pending flags set
 * here are the ones FlushTask checks before flushing.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.Priority;
import com.belvitor.belroto.utils.reminder.TaskScheduler;

import java.util.ArrayList;
import java.util.Arrays;

public final class MessageSender
{
Connection client;

ArrayList messages;
TimestampedLogger log = null;
static int batchCounter;
private boolean stopped = false;
private boolean pending;

MessageBatch batch;
private boolean started;

public MessageSender( Connection client,TimestampedLogger log )
{
	this.client = client;
	messages = new ArrayList();
	this.log = log;
	pending = false;
}

public final void send( String taskRaw,ResourceMarker marker )
{
	BaseMessage baseMessage = new BaseMessage(taskRaw, marker);

	enqueue( baseMessage );
}

public final void start()
{
 		if(stopped){
		return;
		}

	log.println(client + "MessageSender.start()");

	// A flush is scheduled on the first start, or when setPending held one back; a later start
	// with nothing pending schedules nothing.
	if (!started || pending)
	{
		scheduleFlush(0);
	}

	pending = false;
	this.started = true;

		stopped = false;
}

public final void enqueue( BaseMessage m )
{

	if( m == null )
	{ return; }

	try
	{

		synchronized (this)
		{
			messages.add( m );
		}

		if( m.getPriority() == Priority.HIGH  )
		{

			log.println("Exit message is being send, wake up");
			// A batch still waiting for its ack is kept for its retry; the message goes out alone.
			if( batch != null && !batch.isSent() && client.getState().isConnected() )
			{
				synchronized (this)
				{
					messages.remove( m );
				}
				client.sendDataDirect( m.toString(), true );
				return;
			}
			flushBatch();

			return;

		}
		scheduleFlush( 0 );
	}
	catch ( Exception e )
	{
		// Any failure while queuing is rethrown unchecked, carrying only the exception's class
		// name.
		throw new RuntimeException( "MessageSender.send" + e.getClass().getName() );
	}

}

public final synchronized void enqueueAll( BaseMessage[] inbound )
{

	synchronized (messages)
	{

		messages.size();

		messages.addAll(Arrays.asList(inbound));

		scheduleFlush( 0);

	}

}

public final void close()
{
	stopped = true;
}

public final boolean isClosed()
{
	return stopped;
}

public final void setLog(TimestampedLogger log)
{
	this.log = log;
}

final void flushBatch()
{

	// When the client is disconnected the queue is left as it is, so the messages wait for a later
	// flush.
	if( !client.getState().isConnected())
	{
		System.out.println("MessageSender.getMonitor.isConnected is false returning");
		return;
	}

	BaseMessage[] txs;

	txs = takeMessages();
	
	if( txs == null || txs.length == 0)
	{ return;}

 	batch = new MessageBatch( this, txs );

	batch.dispatch();

}

private synchronized BaseMessage[] takeMessages()
{

	 if(  messages.size() == 0 )
	{ return null; }

	BaseMessage []  txs = new BaseMessage[ messages.size() ];

	// Copying and clearing under the lock means each queued message goes into exactly one batch.
	txs = (BaseMessage[]) messages.toArray( txs );

	messages.clear();

	return txs;

}

public final synchronized void setPending()
{
	pending = true;
}

public synchronized final boolean isPending()
{
	return pending;
}

public final void onBatchAck( long id )
{

		// An ack is applied only if its id matches the current batch. For example, an ack for
		// batch 3 that arrives after batch 4 was created is only logged.
		if(batch.batchId==id)
		{
		batch.send();
		}else{
		System.err.println("message is not right");
		}
	
	
}

public final void sendBatch( )
{

	if(  batch != null )
		{
	batch.send();
		}
	
}

public final void requestBatchRetry()
{

	if(  batch != null)
		{
	batch.requestRetry();
		}
	
}

void scheduleFlush( int wait )
{

	TaskScheduler sched = client.getScheduler();
	FlushTask ltask = new FlushTask( this, 1, wait);

	sched.schedule(ltask);

}

}
