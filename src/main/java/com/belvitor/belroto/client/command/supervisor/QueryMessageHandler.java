/*
 * Handles the supervisor's query replies. A participant list is parsed into ClientInfo entries
 * that are added to session panels. An urgent message end reloads participants, and web data is
 * wrapped in UserDetails and dispatched.
 */
package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.message.UserDetails;
import com.belvitor.belroto.utils.ClientInfo;

import java.util.StringTokenizer;

/**
 * Responsible for processing query messages.
 *
 */
public class QueryMessageHandler
			implements ResourceMarker {
    /**
     * The <code>Supervisor</code> object
     */
    private Supervisor supervisor;

    /**
     * Constructs a new query handler.
     *
     * @param supervisor the supervisor
     */
    public QueryMessageHandler(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    /**
     * Displays student's list.
     *
     * @param tokens the message tokens
     */
	public void processParticipantList(StringTokenizer tokens) {
		tokens.nextToken();
		tokens.nextToken();
		// The third token gives the entry count, and exactly that many delimited ClientInfo tokens
		// must follow.
		int size = Integer.parseInt(tokens.nextToken());
        WorkScreen board;
		// The whole list is skipped when the supervisor has no board.
		if ((board = supervisor.getBoard()) != null) {
            for (int i = 0; i < size; i++) {
                ClientInfo info;
                info = ClientInfo.parseDelimited(tokens.nextToken());
                supervisor.setCurrentClient(info);
                try {
                    // When the supervisor is not waiting and the entry is not done, board is
                    // replaced by that student's session. The replacement carries over to later
                    // entries in the loop.
                    if (!supervisor.isWaiting() && !info.isDone()) {
                        String name = info.getUserAgent();
                        board = (SessionPanel) supervisor.openStudentSession(name);
                    }
                    if (board != null) {
                         ((SessionPanel)board).addParticipant(info);
                    }
                } catch (Exception e) {
                    // A failure on one entry is printed and logged, and the loop moves on to the
                    // next entry.
                    e.printStackTrace();
                    ClientLog.getDelegate().println("Error", e);
                }
            }
        }
	}

    public void processUrgentMessageStart(StringTokenizer tokenizer) {
        // Only moves past four tokens; nothing is acted on.
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
    }

    public void processUrgentMessageEnd(StringTokenizer tokenizer) {
        supervisor.reloadParticipants();
    }
    
    public void processWebData(StringTokenizer st) {
    	
    	// Skips two tokens, after which UserDetails reads the rest.
    	st.nextToken();
    	st.nextToken();
    	UserDetails ud = new UserDetails(st);
    	supervisor.dispatchEvent2(ud);
    }
    
}
