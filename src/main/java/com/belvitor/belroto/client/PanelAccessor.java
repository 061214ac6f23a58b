package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.client.ui.actions.WorkScreenProvider;

/**
 * Gives a screen's toolbar access to its screen and to that screen's client.
 */
final class PanelAccessor implements WorkScreenProvider{
    private WorkScreen owner;

    PanelAccessor(WorkScreen panel){
        this.owner = panel;
    }


    @Override
    public final WorkScreen getWorkScreen(){
       return owner;
    }

    @Override
    public final BaseClient getBaseClient(){
        return owner.client;
    }

}
