/*
 * Parses a SessionList message into SessionRecord objects and passes them, together with the
 * allowed-session count, to the login screen of the StudentApplication root, if a login screen
 * exists.
 */
package com.belvitor.belroto.client.command.student;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.ClassroomPanel;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.StudentApplication;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class SessionListMessageHandler implements ResourceMarker {
    private Student c;

    public SessionListMessageHandler(Student student) {
        String[] mgs = {"SessionList"};
        c = student;
    }

    /**
     * The first token is the number of allowed sessions, or 0 if it is absent. Each later token is
     * one "|"-separated record.
     */
    public void processSessionList(StringTokenizer sTokens) {
        Vector sessions = new Vector();
        String addressee = c.getUserId();

        //numAllowedSessions
        int allowedSessions = 0;
        if (sTokens.hasMoreTokens()) {
            allowedSessions = Integer.parseInt(sTokens.nextToken());
        }
        // A short record ends the loop through NoSuchElementException, but the records already
        // built are kept and still passed to the screen. NumberFormatException is not caught.
        try {
            while (sTokens.hasMoreTokens()) {
                String sStr = sTokens.nextToken();
                StringTokenizer mToens = new StringTokenizer(sStr, "|");
                // Record fields are id, a skipped field, subject, script, name, level, links,
                // training flag and another skipped field. An optional start time and end time
                // follow. For example, "12|x|Math|s1|Intro|3|2|N|y|1000" gives start 1000 and end
                // 0.
                int sessionId = Integer.parseInt(mToens.nextToken());
                mToens.nextToken();
                String subject = mToens.nextToken();
                String script = mToens.nextToken();
                String sName = mToens.nextToken();
                int level = Integer.parseInt(mToens.nextToken());
                int links = Integer.parseInt(mToens.nextToken());
                String isHptraining = mToens.nextToken();
                mToens.nextToken();
                long sStartTime = 0, sEndTime = 0;
                ;

                if (mToens.hasMoreTokens()) {
                    sStartTime = Long.parseLong(mToens.nextToken());
                    if (mToens.hasMoreTokens()) {
                        sEndTime = Long.parseLong(mToens.nextToken());
                    }
                }
                sessions.addElement(new SessionRecord(sessionId, subject, script, sName,
                        level, links, isHptraining, sStartTime, sEndTime));

            }//end while loop
        } catch (NoSuchElementException ex) {
            ex.printStackTrace();
        }

        ClassroomPanel gui = ((StudentApplication) c.getRoot()).getLoginScreen();
        if (gui != null) {
            gui.setData(allowedSessions, sessions);
        }
    }
}
