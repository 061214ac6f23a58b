/*
 * Runnable that reports a content offset to each of a view's action listeners as an ActionEvent
 * with id 0, whose command is the offset in decimal, such as "160".
 */
package com.belvitor.belroto.client.ui.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OffsetNotifier implements Runnable
{
    private int offset;

    private TextView view;

    OffsetNotifier(TextView textView, int offset)
    {
        this.view = textView;
        this.offset = offset;
    }

    public final void run()
    {
        for(int i = 0; i < view.actionListeners.size(); i++)
        {
            ActionListener listener = (ActionListener) view.actionListeners.elementAt(i);
            listener.actionPerformed(new ActionEvent(view, 0, String.valueOf(offset)));
        }
    }
}
