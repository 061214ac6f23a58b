/*
 * Runnable queued on the event thread after a click. It sends each of the view's action listeners
 * an ActionEvent with TextView.actionId and linkUrl as the command, and sends nothing while
 * linkUrl is null.
 */
package com.belvitor.belroto.client.ui.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LinkNotifier implements Runnable
{
    private TextView view;

    LinkNotifier(TextView textView)
    {
        view = textView;
    }

    public final void run()
    {
        for(int i = 0; i < view.actionListeners.size(); i++)
        {
            ActionListener listener = (ActionListener) view.actionListeners.elementAt(i);

            if(view.linkUrl != null)
            {
                listener.actionPerformed(new ActionEvent(view, TextView.actionId, view.linkUrl));
            }
        }
    }
}
