/*
 * Reacts to quiz link actions from a student client. A command beginning with REFRESH asks for the
 * quiz list again. Any other command is read up to its first colon as a quiz id, and that quiz is
 * opened as a document whose address comes from the applet's formatted
 * "com.belroto.quizzer.center" parameter.
 */
package com.belvitor.belroto.client.command;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.AppletBridge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public final class QuizLinkListener implements ActionListener {

    private AppletBridge applet;

    public QuizLinkListener(AppletBridge applet) { this.applet = applet; }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        BfClient bfClient = (BfClient)applet.getAppletObject();
        if (actionEvent.getActionCommand().startsWith("REFRESH")) {
            ((Student)bfClient).requestQuizList();
        } else {
            StringTokenizer stringTokenizer = new StringTokenizer(actionEvent.getActionCommand(), ":");
            String quizId = stringTokenizer.nextToken();

            // Pattern slots: {0} is the URL-encoded web root, {1} the quiz id and {2} the client's
            // current index.
            Object[] objects = new Object[3];
            objects[0] = URLEncoder.encode(bfClient.getWebRoot());

            objects[1] = String.valueOf(quizId);
            objects[2] = String.valueOf(bfClient.getCurrentIndex());
            if (applet != null) {
                String quizCenter = applet.formatParameter("com.belroto.quizzer.center", objects);
                applet.showDocument(quizCenter, 0, true, 1, true);
            }
        }
    }
}
