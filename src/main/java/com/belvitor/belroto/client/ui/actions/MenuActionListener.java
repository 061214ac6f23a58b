/*
 * Routes menu and tray commands for the student application to the owner application or to the
 * BfClient behind it. ApplicationEvents are first mapped by type onto command names or handled at
 * once. The command string then picks a single branch of a long if-else chain. Many branches cast
 * the client to Supervisor, so they need that client type. "Wrap Up" checkbox changes are sent to
 * the server as a WrapUp message.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.application.ApplicationEvent;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.MainMenuBar;
import com.belvitor.belroto.client.MessageDialog;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.logging.TechSupportReporter;
import com.belvitor.belroto.utils.ProxySettingsDialog;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public final class MenuActionListener implements ActionListener, ItemListener
{
    /**
     * The owner supplies the client object and carries out most file, dialog and exit actions.
     */
    private StudentApplication owner;
    /**
     * Used only to anchor the chat panel opened by the "Load" command.
     */
    private MainMenuBar menu;
	
    public MenuActionListener(MainMenuBar menu, StudentApplication owner)
    {
        this.menu = menu;
        this.owner = owner;
    }
	
    public final void actionPerformed(ActionEvent ae)
    {
        String sCommand = ae.getActionCommand();
        // The cast runs on every event, so the owner's applet object must be a BfClient even for
        // commands that never use it.
        BfClient client = (BfClient)this.owner.getAppletObject();
        if (ae instanceof ApplicationEvent) {
            ApplicationEvent sme = (ApplicationEvent)ae;
            // Type 1 becomes About and type 2 becomes Properties. Type 3 loads a parameter file
            // named by the event's command and returns. Type 4 exits and then still falls through
            // to the chain with the original command.
            switch (sme.getType()) {
                case 1:
                    sCommand = "About";
                    break;
                case 2:
                    sCommand = "Properties";
                    break;
                case 3:
	            {
	                this.owner.readParamFile(sme.getActionCommand());
	                return;
	            }
                case 4:
	            {
	                this.owner.exit(false);
                        break;
                    }                
            }//oben sCommand kann sich innerhalb des Switch geaendert haben
        }//end if ApplicationEvent
        if (sCommand.equals("Save WhiteBoard")) {
            this.owner.saveWhiteBoard(false);
        }//end if
        else if (sCommand.equals("Save WhiteBoard As")) {
            this.owner.saveWhiteBoard(true);
        }//end else if
        else if (sCommand.equals("Load WhiteBoard")) {
            // Holding Shift calls loadWhiteBoard with false and a plain click calls it with true.
            if((ae.getModifiers() & ActionEvent.SHIFT_MASK) != 0){
                this.owner.loadWhiteBoard(false);
                return;
            }
            this.owner.loadWhiteBoard(true);
        }//end else if
        else if (sCommand.equals("Print")) {
            client.getBoard().printDrawing();
        }//end else if
        else if (sCommand.equals("Exit")) {
            this.owner.exit();
        }//end else if
        else if (sCommand.equals("Properties")) {
            new ProxySettingsDialog(this.owner, "Settings").display();
        }//end else if
        else if (sCommand.equals("Refresh Participants List")) {
            this.owner.sendMessage("GetParticipantsList");
        }//end else if
        else if (sCommand.equals("Send TechSupport Report")) {
            try{
                TechSupportReporter.getInstance().submitReport(true, null);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }//end else if
        else if (sCommand.equals("About") || 
                ((ae instanceof ApplicationEvent && 
                (((ApplicationEvent)ae).getType() == 1)))) {
            String aboutMessage = "Acmetutor QuickConnect version " + StudentApplication.getVersion() +
            " Copyright \u00a9 2001-2005 <a href=\"http://www.acmetutor.example/\">Acmetutor Co.</a> \n " +
            " Email: <a href=\"mailto:support@acmetutor.example\">support@acmetutor.example</a> "+
            "\n All rights reserved";
            // The 4 and 60000L arguments are passed unchanged to MessageDialog; the Contact branch
            // uses 20000L in the same position.
            MessageDialog msgDialog = new MessageDialog(this.owner, "About Acmetutor QuickConnect",
                            aboutMessage, null, false, 4, 60000L);
            msgDialog.setHost((AppletBridge)this.owner);
            msgDialog.display();
        }
        else if (sCommand.equals("WhiteBoard Grid")) {
            this.owner.showGridDialog();
        }//end else if
        else if (sCommand.equals("Local WhiteBoard")) {
            // no action for this entry
        }//end else if
        else if (sCommand.equals("Refresh Curriculum List")) {
            int ind = ((Supervisor)client).getCurrentIndex();
            // The curriculum lists are requested and the canvas is cleared only when the current
            // index is above zero; 0 or a negative index does nothing.
            if (ind > 0) {
                ((Supervisor)client).requestCurriculumList(ind, 3, -1);
                ((Supervisor)client).requestCurriculumList(ind, 4, -1);
                ((Supervisor)client).requestCurriculumList(-1, 1, -1);
                ((Supervisor)client).getMainFrame().getView().getCanvas().clear();
            }//end if
        }//end else if
        else if (sCommand.startsWith("Favorites:")) {
            // "Favorites:" is 10 characters long, so "Favorites:help.html" yields "help.html".
            String document =sCommand.substring(10, sCommand.length());
            this.owner.showDocument(document, 0, true, 1, true);
        }//end else if
        else if (sCommand.equals("Refresh")) {
            ((Supervisor)client).querySessionList();
            ((Supervisor)client).requestSessionNotes();
        }//end else if
        else if (sCommand.startsWith("SessionID")) {
            // The current room is left before the command is parsed, so a malformed command still
            // leaves the room.
            client.leaveRoom(4);
            StringTokenizer st = new StringTokenizer(sCommand, ":");
            st.nextToken();
            // For "SessionID:123:45" the first token is skipped, giving session 123 and owner 45.
            // A missing token throws NoSuchElementException and a non-number throws
            // NumberFormatException, and neither is caught here. This local owner hides the field
            // of the same name.
            int sessionID = Integer.parseInt(st.nextToken());
            int owner = Integer.parseInt(st.nextToken());
            SessionRecord sr = new SessionRecord(owner, "", "", "", -1, -1, String.valueOf(sessionID));
            String label;
            if (ae.getSource() instanceof MenuItem) {
                label = ((MenuItem)ae.getSource()).getLabel();
            }
            else {
                // A source that is not a MenuItem is cast to com.jeans.trayicon.i, so any other
                // source type throws ClassCastException.
                label = ((com.jeans.trayicon.i)ae.getSource()).b();
            }
            sr.setNote(label);
            // The record, with the menu label as its note, goes back into the client as if it were
            // a received message.
            client.onUserMessage(sr);
        }//end else if
        else if (sCommand.startsWith("End Session")) {
            client.leaveRoom(2);
        }//end else if
        else if (sCommand.equals("Insert Step Break")) {
            client.getBoard().lockCanvas();
        }//end else if
        else if (sCommand.equals("Insert Slide Break")) {
            client.getBoard().unlockCanvas();
        }//end else if
        else if (sCommand.equals("My Urgent Message(s)")) {
            ((Supervisor)client).reloadParticipants();
        }//end else if
        else if (sCommand.equals("Play")) {
            client.getBoard().getChatSession().play();
        }//end else if
        else if (sCommand.equals("Pause")) {
            client.getBoard().getChatSession().stepBackward();
        }//end else if
        else if (sCommand.equals("First")) {
            client.getBoard().getChatSession().seekToStart();
        }//end else if
        else if (sCommand.equals("Previous")) {
            client.getBoard().getChatSession().skipPrevious();
        }//end else if
        else if (sCommand.equals("Next")) {
            client.getBoard().getChatSession().skipNext();
        }//end else if
        else if (sCommand.equals("Last")) {
            client.getBoard().getChatSession().fastForward();
        }//end else if
        else if (sCommand.equals("Load")) {
            String property = "com.belroto.properties.sessionLogPlayer.inSessionAllowed";
            // Only a property value that parses to 1 enables in-session use; the default "0"
            // leaves it off.
            boolean inSessionAllowed = Utilities.parseIntQuiet(client.getProperty(property, "0")) == 1;
            client.getChatPanel(this.menu, inSessionAllowed).open();
        }//end else if
        else if (sCommand.equals("Clear")) {
            client.getBoard().getChatSession().restart();
        }//end else if
        else if (sCommand.startsWith("Contact ...")) {
            // "Contact ..." is 11 characters and one separator follows, so "Contact ... Slow
            // audio" gives "Slow audio". A command of exactly "Contact ..." throws
            // StringIndexOutOfBoundsException.
            String reason = sCommand.substring(12).trim();
            String helpId;
            // Without a user id nothing is sent and no message is shown.
            if ((helpId = client.getUserId()) != null) {
                // Sends HelpRequested, the user id twice, and the URL-encoded reason, joined by
                // colons; "Slow audio" is encoded as "Slow+audio". The single-argument encode uses
                // the platform default charset.
                client.sendMessage("HelpRequested:" + helpId + ":" + helpId + ":" + URLEncoder.encode(reason));
                String message = client.getProperty("com.belroto.properties.contactMonitor.message", 
                "Your request for assistance has been placed. Acmetutor will contact you shortly.");
                WorkScreen workScreen = client.getBoard();
                // With no board to show it on, the confirmation falls back to a standalone dialog.
                if (workScreen != null) {
                    workScreen.showSuccessMessage(message);
                }//end if
                else {
                    MessageDialog md = new MessageDialog(this.owner, "Contact Monitor", message,
                                    null, false, 4, 20000L);
                    md.setHost((AppletBridge)this.owner);
                    md.display();
                }//end else
            }//end if
        }//end else if
    }
	
    /**
     * Only the "Wrap Up" item is acted on, and its item must be a String and its source a
     * CheckboxMenuItem.
     */
    public final void itemStateChanged(ItemEvent ie)
    {
        String item = (String)ie.getItem();
        BfClient client = (BfClient)this.owner.getAppletObject();
        if (item.equals("Wrap Up")) {
            boolean b = ((CheckboxMenuItem)ie.getSource()).getState();
            Supervisor supervisor = (Supervisor)client;
            boolean on = b;
            Supervisor s = supervisor;
            String state;
            if (on) {
                state = "ON";
            }//end if
            else {
                state = "OFF";
            }//end else
            // Passes WrapUp, the user id twice, and ON or OFF from the checkbox state to
            // Utilities.join with ":" before sending.
            s.sendMessage(Utilities.join( new String[]
            { "WrapUp", s.getUserId(), s.getUserId(), state }, ":").
	    toString());
        }//end if
    }
}
