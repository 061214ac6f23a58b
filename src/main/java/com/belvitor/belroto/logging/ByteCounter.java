package com.belvitor.belroto.logging;

/**
* Calculates how many bytes are written to log file
*/

final class ByteCounter
{
	private long count;

	ByteCounter(long count)
	{
		this.count = count;
	}

	/**
	 * All methods lock on this counter, so updates from writer threads and the flush thread do not
	 * interleave.
	 */
	public synchronized final long getCount()
	{
		return count;
	}

	public synchronized final void reset()
	{
		count = 0;
	}

	public synchronized final long addBytes(long byteCount)
	{
		count += byteCount;
		return count;
	}
}
