/*
 * Handles a click on the math-symbols button by choosing between the symbol popup and a modal
 * equation editor. When the work screen is the sharing window type, it requests the participant
 * list and scans the participants; if any other client meets SymbolMenuBuilder.version, the click
 * goes to the popup toggle. Otherwise the equation dialog collects LaTeX and a font size, which go
 * onto the canvas only while the text tool is selected.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.equation.EquationDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class EquationInsertAction implements ActionListener {
   /**
    * Created on first use of the editor path and then reused, so its contents persist between
    * clicks until clearAll runs.
    */
   private EquationDialog mathEditor;
   private PopupToggleListener2 delegate;
   private ImageButton parent;
   private SymbolMenuBuilder owner;

   EquationInsertAction(SymbolMenuBuilder owner, PopupToggleListener2 delegate, ImageButton parent) {
      this.owner = owner;
      this.delegate = delegate;
      this.parent = parent;
   }

   public final void actionPerformed(ActionEvent event) {
      boolean useDelegate = false;
      WorkScreen workScreen = this.owner.owner.getBaseClient();
      if(workScreen instanceof PowerPointShareWindow) {
         ((PowerPointShareWindow)workScreen).getClient2().sendMessage("GetParticipantsList");
         Iterator participants = workScreen.getParticipants();

         // Hand over to the popup as soon as another participant passes the version check
         while(participants.hasNext()) {
            ClientInfo participant = (ClientInfo)participants.next();
            ClientInfo self = workScreen.getClient().getUserAgent();
            // A participant counts as this client only when session, OS, browser and platform
            // match exactly and last access and client id match ignoring case and surrounding
            // blanks; any single difference makes it another client.
            boolean sameClient = participant.getSession().equals(self.getSession()) && participant.getOsName().equals(self.getOsName()) && participant.getBrowserName().equals(self.getBrowserName()) && participant.getPlatform().equals(self.getPlatform()) && Utilities.equalsIgnoreCaseTrimmed(participant.getLastAccess(), self.getLastAccess()) && Utilities.equalsIgnoreCaseTrimmed(participant.getClientId(), self.getClientId());
            if(!sameClient && participant.resolveFeatures().isAtLeast(SymbolMenuBuilder.version)) {
               useDelegate = true;
               break;
            }
         }
      }

      if(useDelegate) {
         this.delegate.actionPerformed(event);
      } else {
         if(this.mathEditor == null) {
            this.mathEditor = new EquationDialog(this.parent, "Math Editor");
         }

         WhiteboardCanvas canvas;
         if(!(canvas = workScreen.canvas).isTextShapeSelected()) {
            (new MessageDialog(Utilities.getFrame(workScreen.getClient()), "Acme LiveTutor", "Please select the text tool and click where you want to add the equation.", "", true, 4)).display();
         } else {
            this.mathEditor.setColor(canvas.penColor);
            // Latex and font size are read after show returns, so the dialog must block
            // until closed.
            this.mathEditor.show();
            String latex = this.mathEditor.getLatex();
            int fontSize = this.mathEditor.getFontSize();
            // A blank result inserts nothing and leaves the dialog contents for the next opening;
            // clearAll runs only after a successful insert.
            if(!Utilities.isBlank(latex)) {
               canvas.insertText(latex, fontSize);
               this.mathEditor.clearAll();
            }

         }
      }
   }
}
