/*
 * Handles GetQuizList. It parses the entries with the inherited participant parser, sends the list
 * to the login screen if one exists, and rebuilds menu 2 as "Quizzes" with a new QuizLinkListener.
 */
package com.belvitor.belroto.client.command.student;

import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.ClassroomPanel;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.command.QuizLinkListener;
import com.belvitor.belroto.client.command.common.ParticipantParser;

import java.awt.Menu;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handle the messages for the quiz list
 */
public class QuizListMessageHandler extends ParticipantParser {
    private StudentApplication c;

    /**
     * The listener attached on the last call. It is kept so that a repeated GetQuizList can remove
     * it before adding a new one.
     */
    private ActionListener quizMenuListener;

    public QuizListMessageHandler(StudentApplication client) {
        String[] mgs = {"GetQuizList"};
        c = client;

    }

    public void processGetQuizList(StringTokenizer tok) {
        Vector v = parseParticipants(tok);

        ClassroomPanel gui = c.getLoginScreen();
        if (gui != null) {
            gui.setItemList(v);
        }

        AppletBridge app = c;
        //prepare the Quiz menu
        Menu menu = app.getMenu(2);
        menu.setLabel("Quizzes");
        
        // Removing the old listener first means menu 2 holds only one listener from this handler.
        // Otherwise each quiz selection would fire once for every list received.
        if (quizMenuListener != null) {
            menu.removeActionListener(quizMenuListener);
        }
        quizMenuListener = new QuizLinkListener(app);
        menu.addActionListener(quizMenuListener);
        app.prepareQuizMenu(menu, v);
    }
}
