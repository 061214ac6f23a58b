/*
 * Routes AWT action events from the login and classroom screens to the Supervisor. A login click
 * or Enter in the password field submits credentials. Link buttons and prefixed commands go to the
 * inherited command handler. Session commands parse colon-separated fields and open the chat
 * panel, and anything else is opened as a document address. Starting a session, here or in
 * startSession, runs onMessageSent, hides the login panel, then calls initParameters(0),
 * showChatPanel and start in that order.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.message.LoginRequestMessage;
import com.belvitor.belroto.utils.widgets.LinkButton;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public final class ActionHandler extends BaseActionListener implements ActionListener {
    /**
     * Receives the login data and session records, and is also what getClient returns.
     */
    private Supervisor  supervisor;

    public ActionHandler(AppletBridge app, Supervisor supervisor, ClassroomPanel classroomPanel) {
        // The base listener keeps the bridge and panel, which the methods below use as application
        // and panel.
        super(app,classroomPanel);
        this.supervisor = supervisor;
    }

    
    /**
     * Branches are tested in order, so the first match wins: a LinkButton whose command is "Start
     * Practice Whiteboard" goes to the command handler, not to onAudioReady.
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Login"))
        {
                        submitLogin();
        }
        else if (e.getSource() instanceof TextField )
        {
                // Only a text field named exactly "Password" submits; Enter in any other text
                // field is ignored.
                if(((TextField)e.getSource()).getName().equals("Password")==true)
                {
                     submitLogin();
                }
        }
        else if (e.getSource() instanceof LinkButton)
        {
                getCommandHandler().actionPerformed(e);
        }
        else if (e.getActionCommand().equals("Start Practice Whiteboard"))
        {
                    supervisor.onAudioReady();
        }
        else if (e.getActionCommand().startsWith("Enter Instant Session "))
        {
                String actionCommand=e.getActionCommand();
                // The layout is prefix:id:part:part, and the first token (everything before the
                // first colon) is skipped. For "Enter Instant Session :42:X:Y" the record gets id
                // 42 and the title joins decoded X and decoded Y. A missing token or a non-numeric
                // id throws, and nothing here catches it.
                StringTokenizer sessionToken= new StringTokenizer(actionCommand, ":");
                sessionToken.nextToken();
                
                supervisor.onMessageSent(new SessionRecord(Integer.parseInt(sessionToken.nextToken()),"", "", "", -1, -1, "0")); 

                String title=" Supervisor Instant Access - " +ClientSupport.decodeUrl(sessionToken.nextToken()) + " - " +ClientSupport.decodeUrl(sessionToken.nextToken());
                panel.hide();
                supervisor.initParameters(0);
                supervisor.showChatPanel();
                application.setTitle(title);
                supervisor.start();
        }
        else if (e.getActionCommand().startsWith("PreArranged"))
        {
                // The login stage is set before parsing, so it stays changed even when the rest of
                // the command is malformed.
                supervisor.setLoginStage(1);
                String actionCommand = e.getActionCommand();
                StringTokenizer sessionToken = new StringTokenizer(actionCommand, ":");
                sessionToken.nextToken();
                int sessionId = Integer.parseInt(sessionToken.nextToken());
                String tutor_login=sessionToken.nextToken();
                // The layout is prefix:id:tutorLogin:encodedDetails, and the decoded details
                // travel in the record's note.
                String tutor_details=ClientSupport.decodeUrl(sessionToken.nextToken());
                SessionRecord sessionRecord=new SessionRecord(sessionId,null, null, null, 0, 0, tutor_login, 0L, 0L);
                sessionRecord.note=tutor_details;
                supervisor.refreshSession(sessionRecord);
        }
        else if (e.getActionCommand().startsWith("LINK_PREFIX"))
        {
                String actionCommand=e.getActionCommand();
                // Strips the literal prefix and forwards the rest with the same source and id,
                // e.g. "LINK_PREFIXhelp" reaches the command handler as "help".
                ActionEvent aE= new ActionEvent(e.getSource(),e.getID(),actionCommand.substring("LINK_PREFIX".length()));
                getCommandHandler().actionPerformed(aE);
        }
        else
        {
                try {
                // The fallback treats the command itself as a document address with an empty
                // target; failures are only printed.
                if (application != null) {application.showDocument(e.getActionCommand(),"");}
                } 
                catch(Exception exception) {exception.printStackTrace();}
        }
    }

    /**
     * Starts a session from a ready record whose note becomes the window title. An exception at
     * any step skips the remaining steps and is printed.
     */
    public final void startSession(SessionRecord sessionRecord) {
        try
        {
                supervisor.onMessageSent(sessionRecord);
                application.setTitle(sessionRecord.note);
                panel.hide();
                supervisor.initParameters(0);
                supervisor.showChatPanel();
                supervisor.start();
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
    }

    public final void submitLogin()
    {
	  try
          {
                // Nothing happens while the panel reports itself disabled.
                if(!panel.isDisabled())
                {
						panel.setEnabledState(true);
						// A blank field leaves the supervisor's earlier user name or password in
						// place rather than clearing it.
						if(!Utilities.isBlank(panel.getSelectedText())){
							supervisor.setUserName(panel.getSelectedText());
						}
						if(!Utilities.isBlank(panel.getDescription())){	
							supervisor.setPassword(panel.getDescription());
						}
	                        LoginRequestMessage request = supervisor.newRequest(2);
	                        // The socket is opened (the login request goes out once it connects), then flushed so
	                        // nothing is left sitting in the buffer.
	                        supervisor.getConnection().setLoginRequest(request, ClientLog.initFromContext(supervisor));
	                        supervisor.getConnection().resumeSocket();
	                        supervisor.getConnection().flush();
                }
          }
	  catch(Exception e)
          {
                    // Any exception from reading the panel, building the request or using the
                    // connection is logged under "Error" and not rethrown.
                    ClientLog.getDelegate().println("Error", e);
          }
      }

    @Override
    public final BfClient getClient() {
        return supervisor;
    }
}
