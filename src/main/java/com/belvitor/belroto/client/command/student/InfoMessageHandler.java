/*
 * Handles tutor information messages for a student client. A tutor status message clears the
 * success notice, shows the tutor's status, raises the hand and adds the tutor as a completed
 * participant. A tutor info message either binds the student to a tutor, session and curriculum
 * and starts it, or reports that no tutor is available when the id is 0.
 */
package com.belvitor.belroto.client.command.student;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.utils.ClientInfo;

import java.util.StringTokenizer;

public class InfoMessageHandler implements ResourceMarker {

    private Student student;

    public InfoMessageHandler(Student student){
        String[] parts = {"SystemMsg", "TutorStatus", "TutorInfo"};
        this.student = student;
    }

    /**
     * Reads the tutor name and skips one token. An optional third token becomes the status, which
     * defaults to a single space.
     */
    public void processTutorStatus(StringTokenizer tokenizer)
    {
        String tutorName = tokenizer.nextToken();
        tokenizer.nextToken();
        SessionPanel sessionPanel =
            (SessionPanel) student.getBoard();
        sessionPanel.showSuccessMessage("");
        String tutorStatus = " ";
        if(tokenizer.hasMoreTokens())
            tutorStatus = tokenizer.nextToken();
        student.showStatus(tutorStatus);
        sessionPanel.raiseHand();
        ClientInfo clientInfo =
            ClientInfo.createDefault(tutorName);
        clientInfo.markDone();
        sessionPanel.addParticipant(clientInfo);
    }

    /**
     * Token order is tutor id, session id, curriculum id, then an optional event id. A non-numeric
     * id throws NumberFormatException.
     */
    public void processTutorInfo(StringTokenizer tokenizer)
    {
        int tutorId =
            Integer.parseInt(tokenizer.nextToken());
        // Only a tutor id of exactly 0 means no tutor; any other value, including a negative one,
        // proceeds.
        if(tutorId != 0)
        {
            String sessionId = tokenizer.nextToken();
            WorkScreen screen = student.getBoard();
            student.setTutorId(tutorId);
            student.setSessionId(sessionId);
            // The session id also becomes the user identity and the switch target, and it becomes
            // the canvas session key when a board exists.
            student.setUserIdentity(sessionId);
            student.setSwitchTarget(sessionId);
            int curriculumId = Integer.parseInt(tokenizer.nextToken());
            student.setCurriculumId(curriculumId);

            if (tokenizer.hasMoreTokens())
                student.setEventId(Integer.parseInt(tokenizer.nextToken()));

            // The login screen is hidden and the session key set before parameters are initialised
            // and the student is started.
            student.getRoot().hideLoginScreen();
            if(screen != null) {
                screen.getCanvas().setSessionKey(sessionId);
            }
            student.initParameters(0);
            student.start();
        }
        else
        {
            student.showMessage(
                "No tutor available", 
                "No tutor available for this subject.", 
                "Please try other subjects.");
        }
    }

}
