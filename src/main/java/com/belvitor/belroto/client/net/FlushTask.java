/*
 * Scheduled task that makes one attempt to send the owner's queued messages as a batch. It does
 * nothing while the sender is pending or closed. If the current batch is still unsent, it
 * reschedules after 200 ms while isTimedOut is true and otherwise reports an error through the
 * client. If not, flushBatch builds and dispatches a new batch. The task counts as done once the
 * client is not ready.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.utils.reminder.Schedulable;

final class FlushTask implements Schedulable {


	private MessageSender owner;
	private int priority;
	private int timeout;

	public FlushTask(MessageSender owner, int priority, int timeout) {

		this.owner = owner;
		this.priority = 1;
		this.timeout = timeout;
	
	}


	@Override
	public final void poll()
	{

		tryFlush();

	}

	private synchronized void tryFlush()
	{

		owner.messages.size();

		try
		{

			if( owner.isPending() ||  owner.isClosed() )
			{ return; }

			if( owner.batch != null && !owner.batch.isSent() )
			{
				 if( owner.batch.isTimedOut() )
				  {
					// Still within the timeout, try again later
					owner.scheduleFlush(200);
					}
					else
					{
						owner.client.onError( "MessageSender couldn't send message within timeout", new NullPointerException());
					}

				return;

			}

			owner.flushBatch();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Throwable e)
		{
		owner.log.println("Error",e);
		}

	}
	@Override
	public final int getPriority()
	{
		return priority;
	}

	@Override
	public final int initStrategy()
	{
		return timeout;
	}

	@Override
	public final boolean isDone()
	{
		if( !this.owner.client.isReady() )
		{
			return true;
		}


		return false;
	}
}
