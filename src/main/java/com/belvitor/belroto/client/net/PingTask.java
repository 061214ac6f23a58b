/*
 * Schedulable wrapper around a Pinger: each poll sends a ping, and initStrategy returns the
 * pinger's interval. Once the pinger stops running, the task reports done and logs a line.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.utils.reminder.Schedulable;

final class PingTask implements Schedulable
{



	private Pinger pinger;

	@Override
	public final int initStrategy()
	{
		return pinger.interval;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getPriority()
	{
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isDone()
	{

		if(!this.pinger.running){

			this.pinger.log.println("BfClient::Ping::Exiting Ping Thread");

			return true;
		}
		
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void poll()
	{

		this.pinger.sendPing();

	}

	PingTask(Pinger pinger)
	{

		this.pinger = pinger;

	}
}
