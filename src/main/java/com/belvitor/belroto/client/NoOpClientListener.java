/*
 * UpgradeListener whose accept and close callbacks both do nothing, usable where a listener is
 * required but no reaction is wanted.
 */
package com.belvitor.belroto.client;

public final class NoOpClientListener implements UpgradeListener
{

    @Override
    public final void onAccept ()
    {
        //EMPTY
    }

    @Override
    public final void onClose ()
    {
        //EMPTY
    }
    
}
