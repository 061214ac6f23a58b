/*
 * Runs the whiteboard as a recorder instead of a live client. Each message passed to hasFeature or
 * isEnabled is kept in an in-memory list rather than sent, and toXML writes that list as one
 * messages document. start builds the board only on its first call, sets the session key to "@",
 * and loads a session log when a sessionLogURL parameter is given.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.client.ui.actions.WorkScreenKeyInputHandler;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.download.UrlLoader;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class SessionRecorderApplet extends BaseClient {

    private final WindowUtils utilities = WindowUtils.getInstance();

    /**
     * Creates the board only once; later calls return the existing one.
     */
    private WorkScreen initWhiteboard(String socketKey) {
        if (null != board) {
            return board;
        }

        board = new ChatPanel(1, getToolbar(), this);
        WorkScreenKeyInputHandler shortcuts = new WorkScreenKeyInputHandler(board);
        board.addChatListener(shortcuts);
        add(board, BorderLayout.CENTER);
        showStatus("");

        WhiteboardCanvas canvas = board.canvas;
        getToolbar().get("background");
        canvas.initDefaults();
        // One key serves as both owner id and session key; start passes getVersion() here and then
        // replaces the session key with "@".
        canvas.setOwnerId(socketKey);
        canvas.setSessionKey(socketKey);
        board.showSuccessMessage("Welcome to Belroto.");
        utilities.refresh(this);

        return board;
    }

    /**
     * Raw list of BaseMessage objects in arrival order; toXML casts it back.
     */
    private ArrayList messages = new ArrayList();

    /**
     * Records the message instead of sending it; a message with a known id
     * only updates the data of the recorded one.
     */
    @Override
    public final boolean hasFeature(String message) {
        BaseMessage msg = new BaseMessage(message, (byte) 0);
        boolean add = true;
        // A nonzero id that matches an earlier entry only replaces that entry's data: two messages
        // with id 5 leave one entry holding the second one's data. A nonzero id with no match is
        // added as new.
        if(msg.getId()!=0){
            for(int i=0; i<messages.size();i++){
                BaseMessage curMsg = (BaseMessage) messages.get(i);
                if(curMsg.getId()==msg.getId()){
                    curMsg.setData(msg.getData());
                    add=false;
                    break;
                }
            }
        }else{
            // Id 0 marks an unnumbered message, so the current time in milliseconds becomes its
            // id.
            msg.setId(System.currentTimeMillis());
        }
        // Messages of type GetTask, after trimming, are never recorded; each recorded message is
        // stamped with its arrival time.
        if(add && !msg.getType().trim().equals("GetTask")){
            msg.setTime(System.currentTimeMillis());
            messages.add(msg);
        }
        return true;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final boolean isEnabled(String feature, int limit) {
        // Treats the feature string as a message so that it is recorded too, and reports every
        // feature as enabled.
        hasFeature(feature);
        return true;
    }

    @Override
    public final void handleCommand(int i) {
    }

    @Override
    public void start() {
        log.println("SessionRecorderApplet::start");
        getParameter("Username");
        String sLogUrl = getParameter("sessionLogURL");
        // Only the first start builds the board and sets session mode 4 and level 2; later starts,
        // including through refresh, reuse the board.
        if (null == board) {
            init();
            sessionMode = 4;
            eventId = null;
            WorkScreen board = initWhiteboard(getVersion());
            board.level = 2;
        }
        // Session key "@" is the value WhiteboardMouseListener tests when committing an open text
        // field.
        board.canvas.setSessionKey("@");
        board.showSuccessMessage("");
        board.enable();
        String description = getParameter("description");
        if (!Utilities.isBlank(description)) {
            board.showGrayMessage(description);
        }

        // A blank or missing sessionLogURL skips loading; otherwise UrlLoader loads that URL into
        // the board's chat session.
        if (!Utilities.isBlank(sLogUrl)) {
            SessionLogPlayer bot = board.getChatSession();
            new UrlLoader(bot).load(sLogUrl, new DelayedAction(board, bot));
            System.out.println(board.getBounds());
        }
    }

    @Override
    public final void refresh() {
        init();
        start();
    }

    @Override
    public void init() {
        super.init();
        setLayout(new BorderLayout());
    }

    @Override
    public void stop() {
        super.stopServices();
    }

    public String toXML() {
        StringBuffer ret = new StringBuffer();
        WhiteboardCanvas canvas = board.canvas;
        // Drops the selection and commits the input handler's pending edit before the list is
        // written.
        canvas.setTransientShape(null);
        canvas.createInputHandler().commitEdit();
        // A failure while serializing is printed, and the XML built so far is returned, possibly
        // without its closing tag.
        try {
            ret.append("<messages>");
            for (BaseMessage msg : (ArrayList<BaseMessage>) messages) {
                ret.append(msg.toXml());
            }
            ret.append("</messages>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
