/*
 * Sends periodic pings to keep a connection alive. reset clears the counters and schedules a fresh
 * PingTask, cancelling any earlier one, and cancelTask stops it. A ping is sent through the
 * MessageSender with this object as its resource marker. It goes out only while the connection is
 * up and no ack has arrived in the last 16 s.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.utils.reminder.TaskScheduler;

public final class Pinger implements ResourceMarker {

private Connection client;

int interval;


protected boolean ready = false;
protected boolean waiting = false;

private int pingCounter = 0;

private int replyCount = 0;
private int missedCount = 0;

private long sentTime;


public final void setReady(boolean ready) {
	this.ready = ready;
}

public final void setWaiting(boolean waiting) {
	this.waiting = waiting;
}
public final int getPingCounter() {
	return pingCounter; }
public final void setPingCounter(int pingCounter) {
	this.pingCounter = pingCounter;
}
public final int getReplyCount() {
	return replyCount;
}
public final void setReplyCount(int replyCount) {
	this.replyCount = replyCount;
}
public final int getMissedCount() {
	return missedCount;
}
public final void setMissedCount(int missedCount) {
	this.missedCount = missedCount;
}

TimestampedLogger log = null;

boolean running = false;
private Object task;

public Pinger(Connection client,TimestampedLogger log)
{


	this.client = client;

	this.interval = 20000;

	pingCounter = 0;

	this.log = log;

}

public final synchronized void cancelTask()
{
// running is cleared first, so the task reports done even when no task handle is held.
running =false;

if(task == null){
return;
}

client.getScheduler().cancel(task);
task = null;
}
public final void setLog(TimestampedLogger log)
{
	this.log = log;
}

public final void sendPing()
{

	if(!client.getState().isConnected()){
	return;
	}

	if( System.currentTimeMillis() - client.getLastAckTime() < 16000){
	return;
	}

	MessageSender sender = client.getMessageSender();

	StringBuilder sb = new StringBuilder();

	// The payload ends with the sent time minus the latency. For example, counter 4, sent time
	// 1000 and latency 30 give "Ping::5:970".
	sb.append( "Ping" ).append( "::" ).append( ++pingCounter ).append( ":" ).append( this.getSentTime() - client.getLatency() );

	sender.send( sb.toString(), this );

}

private long getSentTime() {

		// When no sent time is stored, the current time is recorded; later calls return that value
		// until setSentTime changes it.
		if(this.sentTime<=0){
		sentTime = System.currentTimeMillis();
		}
	return sentTime;
}

public final void setSentTime(long receivedTime)
{
	this.sentTime = receivedTime;
}

public final synchronized void reset()
{

	this.replyCount	= 0;
	this.missedCount = 0;

	this.pingCounter = 0;

	schedule();

}

private synchronized void schedule()
{

	if(this.task!=null){
	cancelTask();
	}


	TaskScheduler sched = client.getScheduler();

	running = true;
	this.task = sched.schedule(new PingTask(this));

}
}
