/*
 * A whiteboard canvas that mirrors local changes to the session. Added selectable shapes are sent
 * as Draw messages, a reset sends an Undo, changing visibility sends a Clear, becoming ready
 * raises a hand, and loading a file sends sync packets followed by a ShapesPlayer position. It
 * also arms the typing notice. Adding a text box sends a system message and sets the visible flag,
 * which the key listener installed in the constructor clears on the next key press.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.NetClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.Priority;
import com.belvitor.belroto.shapes.ShareShape;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.UndoShape;
import com.belvitor.belroto.utils.text.TextBox;

import java.io.File;
import java.util.Vector;

public class WhiteboardPanel extends WhiteboardCanvas {

    public WhiteboardPanel(WorkScreen context) {
        super(context);
        lock();
        this.addKeyListener(new TypingNotifier(this));
    }

    public final SessionPanel getSessionPanel() {
        // The context must be a SessionPanel, or this cast throws ClassCastException.
        return (SessionPanel) this.context;
    }


    @Override
    public final void addShape(Shape2 shape, boolean redrawShapes) {
        // The shape is inserted locally first. A failure while broadcasting below is printed and
        // does not undo the insertion.
        super.insertShape(shape, redrawShapes);
        try {
            if (shape != null && shape.isSelectable()) {
                if (!(shape instanceof ShareShape)) {
                    StringBuffer drawBuffer = new StringBuffer(60);
                    // Example: "Draw:<owner>:<session key>:<shape id>:<shape text>\n". ShareShape
                    // instances and shapes that are not selectable are drawn locally but not sent.
                    drawBuffer.append("Draw:").append(this.ownerId).append(":").append(this.sessionKey).append(":").append(shape.getId()).append(":").append(shape.toString()).append("\n");

                    String messageToSend = drawBuffer.toString();
                    this.getContext().getClient().hasFeature(messageToSend);
                }

                //send notification that the current user is typing on the whiteboard
                if (shape instanceof TextBox && !this.visible) {
                    NetClient client = ((SessionPanel) this.context).getClient2();
                    if (this.getContext().isWideLayout()) {
                        this.title = client.getEffectiveUserName();
                    } else {
                        this.title = this.getSessionKey();
                    }
                    StringBuilder sb = new StringBuilder("SystemMsg:");
                    // Only the owner id and title are sent, and the message ends with ": ". The
                    // flag is then set so the next key press sends the full typing notice.
                    sb.append(this.getOwnerId()).append(":").append(this.title).append(": ");
                    client.sendMessage(sb.toString());
                    this.visible = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void resetCanvas() {
        // The undo is placed locally only (addShape would broadcast it too), then sent once below.
        super.insertShape(new UndoShape(), isConnected());

        StringBuilder messageToSend = new StringBuilder("Draw:")
                .append(ownerId).append(":").append(sessionKey)
                .append(":").append(this.context.level).append(":Undo\n");
        this.getContext().getClient().hasFeature(messageToSend.toString());
    }

    @Override
    public final void onReady() {
        super.onReady();
        // RaiseHand carries the session token, not the session key used by the Draw messages.
        StringBuilder buf = new StringBuilder("RaiseHand:").append(this.ownerId).append(":").append(
                this.sessionToken);
        getContext().getClient().hasFeature(buf.toString());
    }

    @Override
    public final void setVisibleFlag(boolean value) {
        super.setBoardVisible(value);
        StringBuilder messageToSend = new StringBuilder("Draw:")
                .append(ownerId).append(":").append(sessionKey)
                .append(":").append(this.context.level).append(":Clear\n");
        // The Clear message goes through processInput with HIGH priority, unlike the other
        // messages, which go through hasFeature.
        getContext().getClient().processInput(messageToSend.toString(), Priority.HIGH);
    }

    @Override
    public final Vector loadFromFile(File file) {
        Vector rv = super.loadFromFile(file);
        BaseMessage[] messages = this.buildSyncMessages(rv);
        SessionPanel panel = (SessionPanel) this.context;
        BfClient client = panel.getClient2();

        // All sync packets are sent before the ShapesPlayer message that sets the position to
        // slide 0, step 0.
        client.sendPackets(messages);

        com.belvitor.belroto.utils.TextBuffer buffer = Utilities.join(new String[]{"ShapesPlayer", this.getOwnerId(), this.getSessionKey(), "Slide", "0", "Step", "0"}, ":");
        client.sendMessage(buffer.toString());

        return rv;
    }
}
