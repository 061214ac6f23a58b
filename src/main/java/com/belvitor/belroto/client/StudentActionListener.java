/*
 * Handles student UI actions. It submits a login, switches panel screens, starts a tutor session
 * or a selected session, and routes quiz, refresh, link and treasure commands to shared handlers.
 * Matching is by exact action-command strings, including their spaces. The panel may be null, and
 * each use checks for that.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.message.LoginRequestMessage;
import com.belvitor.belroto.utils.widgets.LinkButton;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;

/**
 * StudentActionListener is the ActionListener for students.
 */
public final class StudentActionListener extends BaseActionListener implements ActionListener {
    
    private Student student;
    
    public StudentActionListener(AppletBridge application, Student student, ClassroomPanel panel) {
        super(application, panel);
        this.student = student;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Login is submitted on Enter in the Password field or from the Login command. The same
        // event then still runs through the command chain below.
        if (event.getSource() instanceof TextField) {
            if (((TextField)event.getSource()).getName().equals("Password")) {
                submitLogin();
            }
        } else {
            if (event.getActionCommand().equals("Login")) {
                submitLogin();
            }
        }
        if (event.getActionCommand().equals(" Back To Previous Screen ")) {
            if (this.panel != null) {
                this.panel.setStatus("session");
            }
        } else if (event.getActionCommand().equals("HomeWorkHelp")) {
            if (this.panel != null) {
                this.panel.setStatus("subject");
            }
        } else if (event.getActionCommand().equals(" Enter Session  ")) {
            String selectedItem = null;
            if (this.panel != null) {
                selectedItem = this.panel.getSelectedValue();
            }
            // Without a selected subject, a modal dialog asks for one and nothing is sent.
            if (selectedItem == null) {
                Frame frame = (Frame) this.student.getMainFrame();
                MessageDialog dlg = new MessageDialog(frame, "Information",
                        "Please select the subject you want to work on,",
                        "then click Enter Session button.", true, 4);
                dlg.show();
                return;
            }
            // Only the subject comes from the selection, which must parse as an int. A non-numeric
            // value throws NumberFormatException out of actionPerformed.
            SessionRecord sr =
            new SessionRecord(-1, "", "", "",
                    Integer.parseInt(selectedItem),
                    -1, "0");
            this.student.onMessageSent(sr);
            if (this.panel != null) {
                this.panel.setEnabledState(true);
            }
            // Sent as GetTutor:<currentIndex>:<curriculumId>.
            String[] array = { "GetTutor",
                               String.valueOf(this.student.getCurrentIndex()),
                               String.valueOf(this.student.getCurriculumId())};
            String cmd = Utilities.join(array, ":").toString();
            this.student.sendMessage(cmd);
        } else if (event.getActionCommand().equals("enterPA")) {
            SessionRecord sr = null;
            if (this.panel != null) {
                // With no panel, enterSession receives a null record.
                sr = this.panel.getSelectedItem();
            }
            this.enterSession(sr);
        } else if (event.getActionCommand().indexOf("TakeQuiz") >= 0) {
            this.getCommandHandler().actionPerformed(event);
        } else if (event.getActionCommand().startsWith("REFRESH")) {
            this.getCommandHandler().actionPerformed(event);
        } else {
            // The 11-character LINK_PREFIX marker is stripped and the rest becomes the new
            // command; "LINK_PREFIXabc" becomes "abc".
            if (event.getActionCommand().startsWith("LINK_PREFIX")) {
                String action = event.getActionCommand();
                event = new ActionEvent(event.getSource(), event.getID(), action.substring(11));
            } else if (event.getActionCommand().startsWith("TREASURE_PREFIX")) {
                // The 15-character TREASURE_PREFIX marker is stripped the same way.
                String action = event.getActionCommand().substring(15);
                event = new ActionEvent(event.getSource(), event.getID(), action);
            } else if (event.getSource() instanceof LinkButton) {
                if (event.getActionCommand().equals("MoreQuiz")) {
                    // MoreQuiz opens the quiz list page, formatted from the URL-encoded web root;
                    // it does nothing if there is no application.
                    Object[] formatArgs = {URLEncoder.encode(this.student.getWebRoot())};
                    if (this.application != null) {
                        String s = this.application.formatParameter("com.belroto.quizzer.list", formatArgs);
                        this.application.showDocument(s, 0, true, 1, true);
                    }
                    return;
                }
            } else return;
            // Reached by the rewritten link and treasure events and by LinkButton commands other
            // than MoreQuiz; any other command is ignored.
            this.getDialogHelper().actionPerformed(event);
        }
    }
    
    private void submitLogin() {
        try {
            // Runs only when a panel exists and is not disabled. The login request is set on the
            // connection before the socket is resumed and flushed.
            if (this.panel != null && !this.panel.isDisabled()) {
                this.panel.setEnabledState(true);
                this.student.setUserName(this.panel.getSelectedText());
                this.student.setPassword(this.panel.getDescription());
                // Request type 2 is built after the user name and password are stored, so it can
                // use them.
                LoginRequestMessage login = this.student.newRequest(2);
                this.student.getConnection().setLoginRequest(login, ClientLog.initFromContext(this.student));
                this.student.getConnection().resumeSocket();
                this.student.getConnection().flush();
            }
        } catch (Exception e) {
            // Any failure in the sequence is logged, and nothing is retried.
            ClientLog.getDelegate().println("Error", e);
        }
    }
    
    /**
     * Records the session, updates the panel, resets parameters with 0 and starts the student
     * client, in that order.
     */
    public final void enterSession(SessionRecord sessionRecord) {
        this.student.onMessageSent(sessionRecord);
        if (this.panel != null) {
            this.panel.setEnabledState(true);
        }
        this.student.initParameters(0);
        this.student.start();
    }

    @Override
    public final BfClient getClient() {
        return this.student;
    }
}
