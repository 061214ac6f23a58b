/*
 * Turns server session-list and session-note messages into SessionRecord objects for the
 * supervisor. A list splits into scheduled sessions and forums. Each record is scheduled with the
 * reminder manager, with the session monitor as listener, before both lists are passed to the root
 * UI. A notes reply builds one record from base64 fields, optional parameter items parsed by the
 * ContentTreeLoader, and a participant list, then refreshes it on the supervisor.
 */
package com.belvitor.belroto.client.command.supervisor;

import com.belroto.client.codec.Base64Coder;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.ui.SessionReminderController;
import com.belvitor.belroto.content.Item;
import com.belvitor.belroto.message.ContentTreeLoader;
import com.belvitor.belroto.utils.reminder.Reminder;
import com.belvitor.belroto.utils.reminder.ReminderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Responsible for processing session list messages.
 *
 */
public class SessionListMessageHandler
			implements ResourceMarker {
    /**
     * The <code>Supervisor</code> object
     */
    private Supervisor supervisor;

    /**
     * The session parameter parser.
     */
    private ContentTreeLoader sessionParser;

    public SessionListMessageHandler(Supervisor supervisor) {
        this.supervisor = supervisor;
        // One parser is built per handler and reused for every notes reply's parameter items.
        this.sessionParser = new ContentTreeLoader(supervisor);
    }

    public void processSessionList(StringTokenizer tokens) {
		List forums = new ArrayList();
		Vector sessions = new Vector();
		try {
            ReminderManager state = supervisor.getWhiteboardState();
            SessionReminderController controller = supervisor.getSessionMonitor();
            while (tokens.hasMoreTokens()) {
                // Each token is one "|" record: dbid, a skipped field, path, type, user, index,
                // duration, state, an optional base64 name, an optional requested and needed pair,
                // and a scheduled state.
                String data = tokens.nextToken();
                StringTokenizer st = new StringTokenizer(data, "|");
                int dbid = Integer.parseInt(st.nextToken());
                st.nextToken();
                String path = st.nextToken();
                String type = st.nextToken();
                String user = st.nextToken();
                int indx = Integer.parseInt(st.nextToken());
                int duration = Integer.parseInt(st.nextToken());
                int state2 = Integer.parseInt(st.nextToken());
                // This name is kept when the field is absent or fails to decode.
                String name = "Prearranged Class";
                if (st.hasMoreTokens()) {
                    try {
                        name = Base64Coder.decodeString(st.nextToken());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                long requested = 0;
                long needed = 0;
                // requested and needed are read as a pair, so a record that has requested must
                // also have needed.
                if (st.hasMoreTokens()) {
                    requested = Long.parseLong(st.nextToken());
                    needed = Long.parseLong(st.nextToken());
                }
                // The last field is required. If it is missing, NoSuchElementException abandons
                // the whole list, including the prepareSessionList call.
                int scheduledState = Integer.parseInt(st.nextToken());
                SessionRecord session = new SessionRecord(
                    dbid, path, type, user, indx, duration, String.valueOf(state2), requested, needed);
                session.setNote(name);
                // States 1 and 2 go to the sessions vector and all other states go to forums. Both
                // are scheduled, and the monitor listens only when schedule returns a reminder.
                if (state2 == 1 || state2 == 2) {
                    sessions.addElement(session);
                    Reminder reminder;
                    if ((reminder = state.schedule(session)) != null) {
                        reminder.addListener(controller);
                    }
                } else {
                    forums.add(session);
                    Reminder reminder;
                    if ((reminder = state.schedule(session)) != null) {
                        reminder.addListener(controller);
                    }
                }
            }
            // Reached only after every record has parsed. The root receives both lists and the
            // connection's last message time, and the whiteboard state is reset afterwards.
            supervisor.getRoot().prepareSessionList(
                forums, sessions, supervisor.getConnection().getLastMessageTime());
            supervisor.resetWhiteboardState();
		} catch (NoSuchElementException exc) {
            exc.printStackTrace();
		}
	}

    public void processReplySessionNotes(StringTokenizer tokenizer) {
        // The tokens are origin, a skipped token, event id, owner id, title, four base64 fields
        // (name, duration, draft, participants) and then an optional tag and optional parameters.
        String org = tokenizer.nextToken();
        tokenizer.nextToken();
        int eventId = Integer.parseInt(tokenizer.nextToken());
        int ownerId = Integer.parseInt(tokenizer.nextToken());
        String title = tokenizer.nextToken();
        String sessionName = Base64Coder.decodeString(tokenizer.nextToken());
        String duration= Base64Coder.decodeString(tokenizer.nextToken());
        String draft = Base64Coder.decodeString(tokenizer.nextToken());
        String participants = Base64Coder.decodeString(tokenizer.nextToken());
        String tag = null;

        if (tokenizer.hasMoreTokens()) {
            tag = Base64Coder.decodeString(tokenizer.nextToken());
        }

        SessionRecord record = new SessionRecord(
                eventId, org, sessionName, duration, ownerId, 0, title);
        record.setTag(tag);
        record.setNote(draft);

        if (tokenizer.hasMoreTokens()) {
            // Parameters are ":"-separated "name|base64items" entries. The items decode to
            // ":"-separated text that is parsed from index 0, and an entry with only a name is
            // skipped.
            String params = Base64Coder.decodeString(tokenizer.nextToken());
            StringTokenizer st = new StringTokenizer(params, ":");
            while (st.hasMoreTokens()) {
                String str = st.nextToken();
                StringTokenizer sti = new StringTokenizer(str, "|");
                String name = sti.nextToken();
                if (sti.hasMoreTokens()) { //has items
                    String items = Base64Coder.decodeString(sti.nextToken());
                    StringTokenizer st2 = new StringTokenizer(items, ":");
                    Item[] params0 = sessionParser.parseItems(0, st2);
                    record.putParams(name, params0);
                    st.hasMoreTokens();
                }
            }
        }
        // Participants are "|"-separated, so "amy|bob" becomes the names array ["amy", "bob"].
        StringTokenizer st = new StringTokenizer(participants, "|");
        Vector records = new Vector();
        while (st.hasMoreTokens()) {
            records.addElement(st.nextToken());
        }
        String[] names = new String[records.size()];
        records.copyInto(names);
        record.setParts(names);

        supervisor.refreshSession(record);
        // In a private room session, a session is ensured only for the first participant.
        if (names.length > 0 && supervisor.isPrivateRoomSession()) {
            supervisor.ensureSession(names[0]);
        }
    }

}
