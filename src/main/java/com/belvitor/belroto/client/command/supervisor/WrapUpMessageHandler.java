/*
 * Turns wrap-up messages into whiteboard change notifications and, for flag 0, also shows a
 * message dialog.
 */
package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.MessageDialog;
import com.belvitor.belroto.client.ResourceMarker;

import java.util.StringTokenizer;

/**
 * Responsible for processing wrap-up messages.
 *
 */
public class WrapUpMessageHandler
			implements ResourceMarker {
    /**
     * The <code>Supervisor</code> object
     */
    private Supervisor supervisor;

    public WrapUpMessageHandler(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    /**
     * Processes the WrapUp message.
     *
     * @param tokens the message tokens
     */
	public void processWrapUp(StringTokenizer tokens) {
        tokens.nextToken(); //ignored
        String client = tokens.nextToken(); //ignored
        // Upper-casing lets "on" and "On" match "ON".
        String action = tokens.nextToken().toUpperCase();
        int onOff = Integer.parseInt(tokens.nextToken());
        String message;
        // Flag 0 inverts the action (ON gives false, anything else gives true) and then shows the
        // next token in a dialog. Flag 1 passes it through (ON gives true). Any other flag does
        // nothing.
        switch (onOff) {
            case 0:
                if (action.equals("ON")) {
                    supervisor.fireWhiteboardChanged(false);
                } else {
                    supervisor.fireWhiteboardChanged(true);
                }
                message = tokens.nextToken();
                MessageDialog dialog = new MessageDialog(Utilities.getFrame(supervisor),
                    "Belroto QuickConnect", message, "", true, 4);
                dialog.show();
                break;
            case 1:
                if (action.equals("ON")) {
                    supervisor.fireWhiteboardChanged(true);
                } else {
                    supervisor.fireWhiteboardChanged(false);
                }
                break;
        }
    }

}
