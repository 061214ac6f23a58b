/*
 * Handles messages that end or interrupt a student's session: release by the tutor, removal of a
 * participant, and deactivation while the tutor is busy. Release shows a goodbye status, leaves
 * idle mode and feeds release=true back into the student's server message handling. Removal and
 * deactivation show a notice on the board and remove the named participant, so the board must be a
 * SessionPanel.
 */
package com.belvitor.belroto.client.command.student;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionPanel;

import java.util.StringTokenizer;

public class DisconnectMessageHandler implements ResourceMarker {

	private Student student;

    public DisconnectMessageHandler(Student student){
        String[] parts = {"Release", "RemoveParticipant", "Deactivate"};
        this.student = student;
    }

    /**
     * The tokenizer's contents are not read.
     */
    public void processRelease(StringTokenizer tokenizer)
    {
        student.showStatus("You are now logged off, Tutor has released you, GoodBye....");
        student.setIdleMode(false);
        String releaseParams = "release=true";
        student.handleServerMessage(releaseParams);
    }

    /**
     * Expects a participant name, another token, an error code and a notice text. If the code is
     * missing or non-numeric, or the notice is missing, the default reconnect notice is used
     * instead.
     */
    public void processRemoveParticipant(StringTokenizer tokenizer)
    {
        String userName = student.getEffectiveUserName();
        SessionPanel sessionPanel =
            (SessionPanel) student.getBoard();
        String participantName = tokenizer.nextToken();

        // If the second token is missing, the whole block is skipped and only the exception
        // message is logged. The removal log line below is written whenever the name was read.
        try
        {
            String p3 = tokenizer.nextToken();
            String noticeText;
            try
            {
                int errorCode = Integer.parseInt(tokenizer.nextToken());
                noticeText = tokenizer.nextToken();
            }
            catch(Exception exc2)
            {
                noticeText =
                    "Network problems, please wait while we try to reconnect you to your tutor.\n";
            }

            // The notice is shown only when the local user is the one being removed. Every
            // successful removal still updates the panel and calls scheduleTask.
            if(participantName.equals(userName))
                sessionPanel.showErrorMessage(noticeText);

            sessionPanel.removeParticipant(participantName);
            student.scheduleTask();
        }
        catch(Exception exception1)
        {
            ClientLog.getDelegate().println(exception1.getMessage());
        }

        ClientLog.getDelegate().println(
            "Remove Participant: " + participantName);
    }

    public void processDeactivate(StringTokenizer tokenizer)
    {
        String participantName = tokenizer.nextToken();

        SessionPanel sessionPanel =
            (SessionPanel) student.getBoard();
        String message =
            "Your tutor is assisting another student and will be with you shortly";

        sessionPanel.showSuccessMessage(message);

        sessionPanel.removeParticipant(participantName);
    }

}
