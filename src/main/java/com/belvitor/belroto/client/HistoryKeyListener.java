/*
 * Lets the up and down arrow keys step through the applet's sent messages, copying the chosen one
 * into the command field with the caret at its end.
 */
package com.belvitor.belroto.client;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

final class HistoryKeyListener implements KeyListener {
   /**
    * Starts at 0 and stays between 0 and the message count; the count itself means one past the
    * last entry, which clears the field.
    */
   private int historyIndex;
   private ConsoleApplet applet;

   HistoryKeyListener(ConsoleApplet applet) {
      this.applet = applet;
   }

   public final void keyTyped(KeyEvent event) {
   }

   public final void keyReleased(KeyEvent event) {
      if(!this.applet.sentMessages.isEmpty()) {
         switch(event.getKeyCode()) {
         // Key code 38 is VK_UP and 40 below is VK_DOWN; when no messages have been sent, both
         // keys are ignored.
         case 38:
            this.historyIndex = Math.max(0, --this.historyIndex);
            this.showHistoryEntry();
            return;
         case 40:
            this.historyIndex = Math.min(this.applet.sentMessages.size(), ++this.historyIndex);
            this.showHistoryEntry();
         default:
         }
      }
   }

   private void showHistoryEntry() {
      String entry = null;
      int index = 0;

      // Counts positions while iterating to find the entry at historyIndex.
      for(Iterator messages = this.applet.sentMessages.iterator(); messages.hasNext(); ++index) {
         String message = (String)messages.next();
         if(index == this.historyIndex) {
            entry = message;
            break;
         }
      }

      // Past the last entry the field is cleared
      if(entry == null) {
         entry = "";
      }

      this.applet.commandField.setText(entry);
      this.applet.commandField.setCaretPosition(entry.length());
   }

   public final void keyPressed(KeyEvent event) {
   }
}
