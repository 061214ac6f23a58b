/*
 * Handles query replies for the student application that update its login screen. A tips reply
 * shows a decoded message there, and a subject list replaces the screen's strings. Both do nothing
 * when the application has no login screen.
 */
package com.belvitor.belroto.client.command.student;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.ClassroomPanel;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.StudentApplication;

import java.util.StringTokenizer;

public class AppQueryMessageHandler implements ResourceMarker {

    private StudentApplication application;

    public AppQueryMessageHandler(StudentApplication application) {
        String[] parts = {"ParticipantList", "GetTipsReply", "GetLinks", "SubjectList"};
        this.application = application;
    }

    /**
     * Skips the command type and name, and ignores a reply that has no third token. A decoding
     * failure is only printed.
     */
    public void processGetTipsReply(StringTokenizer tokenizer) {
        String cmdType = tokenizer.nextToken();
        String cmdName = tokenizer.nextToken();
        if(!tokenizer.hasMoreTokens())
            return;
        try {
            String param4 = ClientSupport.decodeUrl(tokenizer.nextToken());
            ClassroomPanel loginScreen =
                application.getLoginScreen();
            if(loginScreen != null)
                loginScreen.showMessage(param4);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Every remaining token becomes one subject, in order. For example, tokens Math and Physics
     * give a two-element array, and no tokens give an empty array.
     */
    public void processSubjectList(StringTokenizer tk) {
        int numTokens = tk.countTokens();
        String[] subjects = new String[numTokens];
        for(int i = 0; i < numTokens; i++)
            subjects[i] = tk.nextToken();
        ClassroomPanel loginScreen = application
            .getLoginScreen();
        if(loginScreen != null)
            loginScreen.setStrings(subjects);
    }

}
