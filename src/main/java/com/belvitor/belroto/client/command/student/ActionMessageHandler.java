/*
 * Handles action messages for a student client: switching the board target, switching the
 * whiteboard target, and scrolling. Each method reads its fields from the tokenizer in a fixed
 * order. The two whiteboard methods read a sender and a receiver, then forward the remaining
 * tokens as a WhiteboardMessageEvent through the board's command dispatcher, and do nothing when
 * there is no board. Contexts are built from the student's current board.
 */
package com.belvitor.belroto.client.command.student;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.command.common.ActionMessageHandlerBase;
import com.belvitor.belroto.client.command.common.HandlerContext;
import com.belvitor.belroto.client.command.common.WhiteboardMessageEvent;
import com.belvitor.belroto.client.command.common.WhiteboardMessageType;
import com.belvitor.belroto.client.ui.ParticipantPanel;
import com.belvitor.belroto.message.ResourceMessage;

import java.util.StringTokenizer;

public class ActionMessageHandler extends ActionMessageHandlerBase
    implements ResourceMarker
{
    private Student student;

    public ActionMessageHandler(Student student) {
        this.student = student;
    }

    /**
     * Skips two leading tokens and reads the third as the target. At least three tokens are
     * needed, or NoSuchElementException is thrown. The board must be a SessionPanel.
     */
    public final void processSwitchTarget(StringTokenizer tokenizer)
    {
        tokenizer.nextToken();
        tokenizer.nextToken();

        String t = tokenizer.nextToken();
        student.setSwitchTarget(t);

        ParticipantPanel participantPanel =
            ((
                SessionPanel) student.getBoard()
            ).getContentView();

        // Looks up the participant by the student's switch target, which was just set from t.
        int index =
            participantPanel
            .indexOfName(student.getSwitchTarget());

        // Tool number 2 of the participant panel is the feature toggled below.
        String  BOARD_STR = ParticipantPanel.getToolName(2);

        // "@" as target turns the board tool off for that participant
        if (t.equals("@"))
          participantPanel.disableFeature(BOARD_STR, index);
        else
          participantPanel.enableFeature(BOARD_STR, index);
    }

    /**
     * The event carries the student as its client but no canvas. The rest of the tokenizer is
     * consumed into the event's parts.
     */
    public void processSwitchWBTarget(StringTokenizer
        tokenizer)
    {
    	String from = tokenizer.nextToken();
    	String to = tokenizer.nextToken();
    	
    	WorkScreen screen = student.getBoard();
    	if(screen != null) {
    		screen.getCommandDispatcher()
	    		.dispatch(new WhiteboardMessageEvent(
	    				WhiteboardMessageType.SWITCH_WHITEBOARD_TARGET,
	    				from, to, tokenizer, student, null));
    	}
    }

    /**
     * Unlike processSwitchWBTarget, the scroll event carries neither a client nor a canvas.
     */
    public void processScroll(StringTokenizer tokenizer)
    {
    	String from = tokenizer.nextToken();
    	String to = tokenizer.nextToken();
    	
    	WorkScreen screen = student.getBoard();
    	if(screen != null) {
    		screen.getCommandDispatcher()
	    		.dispatch(new WhiteboardMessageEvent(
	    				WhiteboardMessageType.SCROLL,
	    				from, to, tokenizer, null, null));
    	}
    }

    /**
     * The message is not consulted. The context depends only on the board and is null when there
     * is none.
     */
    @Override
    public final HandlerContext createContext(ResourceMessage itemMessage) {
        return contextOf(student.getBoard());
    }

    @Override
    public final BfClient getClient() {
        return student;
    }

}
