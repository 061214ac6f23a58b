/*
 * Opens a properties dialog for one bean description, fixed at construction, when a popup button
 * is double-clicked. It first hides the line popup of the callback's toolbar, then builds the
 * dialog on that toolbar's client, passing the same bean info twice.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.LineNumberBeanInfo;
import com.belvitor.belroto.client.ui.PropertiesDialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;

final class BeanInfoOpenListener extends MouseAdapter
{
    private BeanInfo beanInfo;
    private BeanMenuCallback mb;

    public BeanInfoOpenListener(BeanMenuCallback paramBeanMenuCallback, LineNumberBeanInfo paramLineNumberBeanInfo)
    {
        this.mb = paramBeanMenuCallback;
        this.beanInfo = paramLineNumberBeanInfo;
    }

    public final void mouseClicked(MouseEvent paramMouseEvent)
    {
        int i = paramMouseEvent.getClickCount();
        // Single clicks return here; only a click count of two or more opens the dialog.
        if (i < 2)
            return;
        Object localObject2 = paramMouseEvent.getSource();
        try
        {
            this.mb.owner.lineMenu.hide();
            new PropertiesDialog(this.mb.owner.getBaseClient().getClient(), this.beanInfo, this.beanInfo).show();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
