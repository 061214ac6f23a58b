/*
 * Holds the quiz name chosen for a work screen, plus an item listener that is created lazily and
 * reports choice changes to the server. getItemListener returns null until setQuizName has run at
 * least once. requestQuizList sends a colon-joined GetStudentQuizList request for the session and
 * screen name it is given.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.shapes.event.ShapeActionEvent;

import java.awt.event.ItemListener;

public final class QuizSelector {
    private String quizName;
    final WorkScreen owner;

    public QuizSelector(WorkScreen parent) {
        this.owner = parent;
    }

    public final String getLessonData() {
        return this.quizName;
    }

    private ItemListener quizListener;

    public final ItemListener getItemListener() {
        return this.quizListener;
    }

    public final void setQuizName(String quizName) {
        BaseClient client = this.owner.getClient();
        if (this.quizListener == null) {
            this.quizListener = new SkillsChoiceListener(this, client);

        }
        this.quizName = quizName;
        // The shape event with id 256 carrying the quiz name is dispatched only when this screen
        // is the client's board.
        if (this.owner == client.getBoard())
            this.owner.dispatchShapeEvent(new ShapeActionEvent(this.owner, 256, quizName));


    }

    public static void requestQuizList(BaseClient client, final String sessionIdV3, String screenName) {
        String buff;
        buff = Utilities.join(new String[]{"GetStudentQuizList", sessionIdV3, screenName}, ":").toString();
        client.hasFeature(buff);
    }
}
