/*
 * Handles the mouse for a TextView. A click without the right button queues a link notification. A
 * click during a selection either opens the Copy menu or ends the selection. A press records its
 * point for selecting.
 */
package com.belvitor.belroto.client.ui.text;

import com.belvitor.belroto.utils.WindowUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TextMouseListener extends MouseAdapter
{
    private TextView view;

    TextMouseListener(TextView textView)
    {
        this.view = textView;
    }

    public final void mouseClicked(MouseEvent mouseEvent)
    {
        if((mouseEvent.getModifiers() & MouseEvent.BUTTON3_MASK) == 0)
            WindowUtils.runOnEventThread(new LinkNotifier(view));


        // A right click keeps the selection and shows the menu at the pointer; any other click
        // clears every paragraph's marks.
        if(view.selecting)
        {
            if((mouseEvent.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
            {
                view.contextMenu.show(view, mouseEvent.getX(), mouseEvent.getY());
                return;
            }
            else
            {
                view.selecting = false;

                for(int i = 0; i < view.paragraphs.size(); i++)
                    ((TextParagraph) view.paragraphs.elementAt(i)).reset();

                view.repaint();
            }
        }
    }

    public final void mousePressed(MouseEvent mouseEvent)
    {
        view.pressX = mouseEvent.getX();
        // Adding scrollY stores the press in content coordinates, so a press at y 40 with scrollY
        // 300 is stored as 340.
        view.pressY = mouseEvent.getY() + view.scrollY;
    }

    public final void mouseReleased(MouseEvent mouseEvent)
    {

    }
}
