/*
 * Handles the ParticipantList message. It registers each listed client's agent and adds it to the
 * SessionPanel, and it clears the panel title when the entry is the current user.
 */
package com.belvitor.belroto.client.command.student;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.utils.ClientInfo;

import java.util.StringTokenizer;

public class QueryMessageHandler implements ResourceMarker {
    private Student c;

    public QueryMessageHandler(Student student) {
        String[] mgs = {"ParticipantList", "GetTipsReply", "GetLinks", "SubjectList"};
        c = student;
    }

    /**
     * Two tokens are skipped, then a count, then that many agent strings. A count of zero or less,
     * or a null board, does nothing.
     */
    public void processParticipantList(StringTokenizer sTokens) {
        sTokens.nextToken();
        sTokens.nextToken();
        int userSize = Integer.parseInt(sTokens.nextToken());
        if (userSize > 0) {
            SessionPanel conf = (SessionPanel) c.getBoard();
            if (conf != null) {
                for (int i = 0; i < userSize; i++) {
                    // If there are fewer tokens than the count, nextToken throws, and entries
                    // added before that stay in place.
                    ClientInfo info = ClientInfo.parseDelimited(sTokens.nextToken());
                    //first cache the data
                    c.registerUserAgent(info);
                    conf.addParticipant(info);

                    //now we update the status to the current user
                    if(info.getUserAgent().equals(c.getEffectiveUserName())){
                        conf.setTitle("");
                    }
                }
            }
        }
    }
}
