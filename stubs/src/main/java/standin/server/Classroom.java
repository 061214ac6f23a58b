/*
 * Stand-in for the classroom server that the repository doesn't hold (see the README): the
 * protocol side. It logs clients in, keeps rooms keyed by the login's event id, relays what
 * the clients send each other, and answers the list requests from its data file. Written from
 * what the client's own code sends and parses (client/net, message, client/command/**).
 */
package standin.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Classroom {

    /** user name -> {name, id, role} */
    private final Map<String, String[]> users = new HashMap<>();
    /** kind of record (session, tutorsession, subject, link, quiz, tip, helpdesk) -> records */
    private final Map<String, List<String>> records = new HashMap<>();
    private final List<Member> members = new ArrayList<>();
    private int lastIndex;
    private int tipsSent;
    /** room -> its "Draw:from:to:id:shape" frames (shapes, Undo) since each board's last Clear */
    private final Map<String, List<String>> boards = new HashMap<>();
    /** room -> its wrap-up state as the Session frame ends with it (1 on, 0 off) */
    private final Map<String, String> wrapUp = new HashMap<>();

    /**
     * Reads the data file: one record a line, "kind value"; "user name id role" lines list who
     * may log in; blank lines and lines starting with # are skipped.
     */
    Classroom(Reader dataFile) throws IOException {
        BufferedReader in = new BufferedReader(dataFile);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String kind = line.split("\\s+", 2)[0];
            String value = line.substring(kind.length()).trim();
            if (kind.equals("user")) {
                String[] user = value.split("\\s+");
                users.put(user[0], user);
            } else {
                records.computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
            }
        }
    }

    synchronized void connected(Member member) {
        members.add(member);
    }

    /** Whether the data file lists that user (the web side's /auth asks). */
    synchronized boolean isUser(String name) {
        return name != null && users.containsKey(name);
    }

    synchronized void closeAll() {
        for (Member member : new ArrayList<>(members)) {
            member.close();
        }
    }

    synchronized void closed(Member member) {
        leave(member);
        members.remove(member);
    }

    /**
     * One frame from a client. A leading all-digit token is a batch id the client waits to see
     * acknowledged ("ACK:id"); "flushMessage" only asks for that acknowledgement.
     */
    synchronized void onFrame(Member from, String frame) {
        frame = from.reassemble(frame);
        if (frame == null) {
            return;
        }
        int colon = frame.indexOf(':');
        String first = colon < 0 ? frame : frame.substring(0, colon);
        if (!first.isEmpty() && first.chars().allMatch(Character::isDigit)) {
            from.send("ACK:" + first);
            frame = colon < 0 ? "" : frame.substring(colon + 1);
        }
        String[] t = frame.split(":", -1);
        switch (t[0]) {
            case "", "flushMessage", "Host", "LogPrefix", "ReturnPing" -> { }
            case "Admin" -> System.out.println("server command not run (the stand-in commands no machine): " + frame);
            case "AutoLoginRequest", "ManLoginRequest" -> login(from, t);
            case "Reconnect" -> from.send("ReconnectConfirm");
            case "Ping" -> from.send("Return" + frame);
            case "Disconnect", "DisconnectFromSupervisor" -> leave(from);
            case "ConnectToSupervisor" -> connectToSupervisor(from, t);
            case "GetConnectToSupervisorMsg" -> sendConnectFrames(from);
            case "GetParticipantsList" -> from.send(participantList(from));
            case "GetSessionList" -> from.send("SessionList:" + list("session").size() + joined("session"));
            case "GetTutorSessionList" -> from.send("SessionList" + joined("tutorsession"));
            case "GetSubjectList" -> from.send("SubjectList" + joined("subject"));
            case "GetQuizList" -> from.send("GetQuizList" + joined("quiz"));
            case "GetStudentQuizList" -> sendStudentQuizList(from, t);
            case "GetLinks" -> from.send("GetLinks" + encodedFields("link"));
            case "HelpDeskListRequest" -> from.send("HelpDeskListReply" + encodedFields("helpdesk"));
            case "GetTips" -> sendTip(from);
            case "GetTutor" -> sendTutor(from, t);
            case "WrapUp" -> {
                // "WrapUp:id:id:ON|OFF": kept for the room's next Session frame, and applied (1)
                wrapUp.put(from.room, t[3].equalsIgnoreCase("ON") ? "1" : "0");
                from.send(frame + ":1");
            }
            case "RequestSessionNotes" -> sendNotes(from, t);
            case "CQuery3" -> sendCurriculum(from, t);
            case "GetSynchronizationOf" -> {
                // the student names itself; the supervisor names the student to sync after itself
                // and gets that student's board frames, which its handlers replay in between
                String userInfo = t.length > 3 ? t[2] : t[1];
                List<String> frames = boardOf(from.room, userInfo);
                from.send("StartSync:" + t[1] + ":" + userInfo + ":" + frames.size());
                frames.forEach(from::send);
                from.send("EndSync:" + t[1] + ":" + userInfo);
            }
            case "RefreshList" -> {
                from.send("Startlist");
                for (Member m : members) {
                    if (m.user != null) {
                        from.send("Listitem:" + m.user);
                    }
                }
                from.send("Endlist");
            }
            default -> relay(from, t, frame);
        }
    }

    /**
     * Login frames: "AutoLoginRequest:user:key:type:flags:mode:eventId:..." enters the room of
     * the event id; "ManLoginRequest:user:key:lesson:x" only logs in. The reply comes first.
     */
    private void login(Member member, String[] t) {
        String[] user = users.get(t.length > 1 ? t[1] : "");
        if (user == null) {
            member.send("LoginReject:INVALID_LOGIN");
            return;
        }
        for (Member other : new ArrayList<>(members)) {
            if (other != member && user[0].equals(other.user)) {
                // the same user logging in again (the client reconnecting): the old link goes
                other.room = null;
                other.user = null;
                members.remove(other);
                other.close();
            }
        }
        member.user = user[0];
        member.userId = user[1];
        member.supervisor = user[2].equals("supervisor");
        member.index = ++lastIndex;
        member.send("LoginConfirm:" + member.user + ":" + member.index + ":" + System.currentTimeMillis());
        member.send("UserInfo:" + member.user + ":" + member.userId + ":" + (member.supervisor ? "0" : "1"));
        if (t[0].equals("AutoLoginRequest") && t.length > 6) {
            if (!t[6].equals(member.room)) {
                leave(member);
            }
            member.room = t[6];
            member.send("Session:" + member.user + ":1:" + member.index + ":0:" + member.room + ":" + wrapUp.getOrDefault(member.room, "1"));
            if (member.supervisor) {
                sendConnectFrames(member);
            }
        }
    }

    /**
     * "ConnectToSupervisor:user:session:state:ping[:userAgent]": the ping is the client's report
     * to the server; the room gets "ConnectToSupervisor:user:session:state[:userAgent]", and the
     * sender the list of participants.
     */
    private void connectToSupervisor(Member from, String[] t) {
        String frame = "ConnectToSupervisor:" + t[1] + ":" + t[2] + ":" + t[3];
        if (t.length > 5) {
            from.userAgent = t[5];
        }
        frame += ":" + agentOf(from);
        from.connectFrame = frame;
        for (Member m : roomOf(from)) {
            m.send(frame);
        }
        from.send(participantList(from));
    }

    private void sendConnectFrames(Member to) {
        for (Member m : roomOf(to)) {
            if (m.connectFrame != null) {
                to.send(m.connectFrame);
            }
        }
    }

    /** "ParticipantList:user:room:n:ua1:...:uaN", of the members of the asker's room (the asker too). */
    private String participantList(Member of) {
        List<String> agents = new ArrayList<>();
        for (Member m : members) {
            if (of.room != null && of.room.equals(m.room)) {
                agents.add(agentOf(m));
            }
        }
        return "ParticipantList:" + of.user + ":" + of.room + ":" + agents.size()
            + (agents.isEmpty() ? "" : ":" + String.join(":", agents));
    }

    /**
     * The member's user agent as its client sent it, else one the client's ClientInfo reads:
     * "name|version|os|osVersion|browser|platform|active|done", done marking the supervisor.
     */
    private static String agentOf(Member m) {
        return m.userAgent != null ? m.userAgent
            : m.user + "|1.0|Unknown|-|-|-|0|" + (m.supervisor ? "1" : "0");
    }

    /**
     * "GetStudentQuizList:key:student" (a supervisor asks) gets
     * "GetStudentQuizList:key:student:email:id:quiz1:..." with the student's e-mail and id from
     * the data file and its "quiz" records.
     */
    private void sendStudentQuizList(Member to, String[] t) {
        String[] user = users.get(t.length > 2 ? t[2] : "");
        if (user != null && user.length > 3) {
            to.send("GetStudentQuizList:" + t[1] + ":" + user[0] + ":" + user[3] + ":" + user[1] + joined("quiz"));
        }
    }

    private void sendTip(Member to) {
        List<String> tips = list("tip");
        if (!tips.isEmpty()) {
            String tip = tips.get(tipsSent++ % tips.size());
            to.send("GetTipsReply:" + to.user + ":" + tipsSent + ":" + URLEncoder.encode(tip, StandardCharsets.UTF_8));
        }
    }

    /**
     * "GetTutor:index:curriculum" gets "TutorInfo:tutorId:tutorName:curriculum:room" for the first
     * supervisor in a room, or "TutorInfo:0" when none is online.
     */
    private void sendTutor(Member to, String[] t) {
        for (Member m : members) {
            if (m.supervisor && m.room != null) {
                to.send("TutorInfo:" + m.userId + ":" + m.user + ":" + t[2] + ":" + m.room);
                return;
            }
        }
        to.send("TutorInfo:0");
    }

    /**
     * "RequestSessionNotes:key:key:eventId" gets "ReplySessionNotes:org:user:id:owner:type:" and the
     * start, end, description, participants ("|" between them) and notes Base64-encoded, from the
     * "notes" record of that event id; then, Base64-encoded, each student's lessons ("lesson"
     * records) as "student|items" with ":" between, the items Base64 of the items ":"-joined.
     */
    private void sendNotes(Member to, String[] t) {
        for (String record : list("notes")) {
            String[] f = record.split("\\|", 9);
            if (t.length > 3 && f.length == 9 && f[0].equals(t[3])) {
                to.send("ReplySessionNotes:" + f[1] + ":" + to.user + ":" + f[0] + ":" + f[2] + ":" + f[3]
                    + ":" + base64(f[4]) + ":" + base64(f[5]) + ":" + base64(f[6]) + ":" + base64(f[8])
                    + ":" + base64(f[7]) + ":" + base64(lessons(f[0])));
            }
        }
    }

    /** The "lesson" records of an event id (event id|student|item) as the notes reply carries them. */
    private String lessons(String eventId) {
        Map<String, List<String>> items = new LinkedHashMap<>();
        for (String record : list("lesson")) {
            String[] f = record.split("\\|", 3);
            if (f.length == 3 && f[0].equals(eventId)) {
                items.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
            }
        }
        List<String> entries = new ArrayList<>();
        items.forEach((student, list) -> entries.add(student + "|" + base64(String.join(":", list))));
        return String.join(":", entries);
    }

    /**
     * "CQuery3:GetCurriculumList:parent:userIndex:view" gets "CResult2:view:parent:item1:..." with
     * the items of the "curriculum" records of that view and parent.
     */
    private void sendCurriculum(Member to, String[] t) {
        StringBuilder reply = new StringBuilder("CResult2:" + t[4] + ":" + t[2]);
        for (String record : list("curriculum")) {
            String[] f = record.split("\\|", 3);
            if (f.length == 3 && f[0].equals(t[4]) && f[1].equals(t[2])) {
                reply.append(':').append(f[2]);
            }
        }
        to.send(reply.toString());
    }

    /**
     * "Type:from:to:...": to the member that "to" names, otherwise to the rest of the sender's
     * room.
     */
    private void relay(Member from, String[] t, String frame) {
        if (from.user == null) {
            return;
        }
        if (t[0].equals("Draw") && t.length > 4 && from.room != null) {
            keepBoardFrame(from.room, t, frame);
        }
        if (t.length > 2) {
            for (Member m : members) {
                if (m != from && t[2].equals(m.user)) {
                    m.send(forMember(from, m, t, frame));
                    return;
                }
            }
        }
        for (Member m : roomOf(from)) {
            m.send(forMember(from, m, t, frame));
        }
    }

    /**
     * Chat ("Data", "SupervisorData") goes out URL-encoded; a supervisor's handlers read its text
     * Base64-encoded, as they read the server's other texts, so it is re-encoded for them. A
     * student's "WebFormStatusMessage:key:user:status:text" reaches a supervisor as
     * "WebFormStatusMessage:student:user:status:text", the text re-encoded the same way.
     */
    private static String forMember(Member from, Member m, String[] t, String frame) {
        boolean status = t[0].equals("WebFormStatusMessage") && t.length > 4;
        if (!m.supervisor || t.length < 4 || !(t[0].equals("Data") || t[0].equals("SupervisorData") || status)) {
            return frame;
        }
        String[] out = t.clone();
        int text = status ? 4 : 3;
        if (status) {
            out[1] = from.user;
        }
        out[text] = base64(URLDecoder.decode(t[text], StandardCharsets.UTF_8));
        return String.join(":", out);
    }

    /** A text as a supervisor's handlers read the server's texts: its UTF-8 bytes, Base64-encoded. */
    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A board is the pair of names a Draw frame goes between (tutor and student, either way, or a
     * sender and "@"); its Clear drops the frames kept for it so far.
     */
    private void keepBoardFrame(String room, String[] t, String frame) {
        List<String> kept = boards.computeIfAbsent(room, r -> new ArrayList<>());
        if (t[4].trim().equals("Clear")) {
            kept.removeIf(f -> {
                String[] k = f.split(":", 4);
                return k[1].equals(t[1]) && k[2].equals(t[2]) || k[1].equals(t[2]) && k[2].equals(t[1]);
            });
        } else {
            kept.add(frame);
        }
    }

    /** The room's kept frames that reached or came from that user, or went to the whole room. */
    private List<String> boardOf(String room, String user) {
        List<String> frames = new ArrayList<>();
        for (String f : boards.getOrDefault(room, List.of())) {
            String[] k = f.split(":", 4);
            if (k[1].equals(user) || k[2].equals(user) || !users.containsKey(k[2])) {
                frames.add(f);
            }
        }
        return frames;
    }

    /** Takes the member out of its room; the others there get "RemoveParticipant:user:room". */
    private void leave(Member member) {
        String room = member.room;
        if (room == null) {
            return;
        }
        List<Member> others = roomOf(member);
        member.room = null;
        member.connectFrame = null;
        member.userAgent = null;
        for (Member m : others) {
            m.send("RemoveParticipant:" + member.user + ":" + room);
        }
    }

    /** The other members in the member's room. */
    private List<Member> roomOf(Member member) {
        List<Member> room = new ArrayList<>();
        for (Member m : members) {
            if (m != member && member.room != null && member.room.equals(m.room)) {
                room.add(m);
            }
        }
        return room;
    }

    private List<String> list(String kind) {
        return records.getOrDefault(kind, List.of());
    }

    /** ":record1:record2..." with the records as the data file has them. */
    private String joined(String kind) {
        StringBuilder s = new StringBuilder();
        for (String record : list(kind)) {
            s.append(':').append(record);
        }
        return s.toString();
    }

    /** ":a|b..." with each "|" field URL-encoded, as the client decodes them. */
    private String encodedFields(String kind) {
        StringBuilder s = new StringBuilder();
        for (String record : list(kind)) {
            List<String> fields = new ArrayList<>();
            for (String field : record.split("\\|")) {
                fields.add(URLEncoder.encode(field, StandardCharsets.UTF_8));
            }
            s.append(':').append(String.join("|", fields));
        }
        return s.toString();
    }
}
