/*
 * Deferred task that calls the owner's setFlags with true and the value given at construction.
 */
package com.belvitor.belroto.client;

final class SetFlagTask implements Runnable
{
  private boolean flag;
  private WorkScreen owner;
	
	SetFlagTask(WorkScreen sc,boolean value)
	{
		this.owner = sc;
		this.flag =value;
	}
    @Override
    public final void run()
    {
      owner.setFlags (true, flag);
    }

}
