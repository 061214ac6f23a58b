/*
 * Reacts to a student's request to work on a curriculum item. A non-slideshow item becomes an item
 * action event for the handler's curriculum panel. A slideshow item is shown through the main
 * frame's status with its version, size, order, title, decoded path and MIME type. In both cases a
 * message dialog then names the student and the item title. It reads client and curriculumPanel
 * from the handler it was given.
 */
package com.belvitor.belroto.client.command.common;

import com.belvitor.belroto.content.DocumentItem;
import com.belvitor.belroto.content.Item;
import com.belvitor.belroto.content.LessonItem;
import com.belvitor.belroto.content.ResourceType;
import com.belvitor.belroto.client.MessageDialog;
import com.belvitor.belroto.client.ui.actions.ItemActionEvent;

import java.net.URLDecoder;

final class CurriculumRequestTask implements Runnable {

    private Item message;
    private String studentName;
    private com.belvitor.belroto.client.command.common.CurriculumMessageHandler handler;

    CurriculumRequestTask(CurriculumMessageHandler handler, Item item, String studentName){
        this.handler = handler;
        this.message = item;
        this.studentName = studentName;
    }

    @Override public final void run(){
        // Any type other than SLIDESHOW is cast to LessonItem, so such items must be LessonItem
        // instances or a ClassCastException is thrown.
        if (message.getType() != ResourceType.SLIDESHOW) {
            ItemActionEvent evt = new ItemActionEvent(
                this, (LessonItem) message, handler.client.getChatWindow(studentName));
            handler.curriculumPanel.handle(evt);

        } else {
            int ver;
            int size;

            // Slideshow items must be DocumentItem instances for this cast and the later getPath2
            // and getMimeType calls.
            DocumentItem doc = (DocumentItem) message;

            // Version and size fall back to 1 when zero or negative. For example, a version of 0
            // is shown as 1, while a size of 12 stays 12.
            if (doc.getVersion() > 0) {
                ver = doc.getVersion();
            } else {
                ver = 1;
            }

            if (doc.getSize() > 0) {
                size = doc.getSize();
            } else {
                size = 1;
            }

            // The chat window is looked up by the student's name. The stored path is URL-decoded
            // first, so an escape such as %20 is displayed as a space.
            handler.client.getMainFrame().showStatus(
                handler.client.getChatWindow(studentName), ver, size,
                String.valueOf(message.getOrder()), message.getTitle(),
                URLDecoder.decode(((DocumentItem) message).getPath2()),
                ((DocumentItem) message).getMimeType());

        }

        // The dialog is shown after either branch, once the item has been handed to the panel or
        // the main frame.
        MessageDialog d = new MessageDialog(handler.client, "StudyLink",
            "Student " + studentName + " requested to work on curriculum ",
            message.getTitle(), true, 4);
        d.pack();
        d.show();
    }

}
