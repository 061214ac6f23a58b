/*
 * Handles supervisor-side action messages by reading the sender name, and usually a client or
 * target name, from each message's tokens. It resolves a HandlerContext either from the base
 * class's current context or through createContext, which opens a session on the supervisor. It
 * then acts on the supervisor or on that context. The only state shared across methods is the
 * supervisor passed to the constructor.
 */
package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.command.common.ActionMessageHandlerBase;
import com.belvitor.belroto.client.command.common.HandlerContext;
import com.belvitor.belroto.client.command.common.WhiteboardMessageEvent;
import com.belvitor.belroto.client.command.common.WhiteboardMessageType;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.ClientInfo;

import java.util.StringTokenizer;

/**
 * Supervisor specific implementation of the message handler.
 *
 */
public class ActionMessageHandler
        extends ActionMessageHandlerBase
        implements ResourceMarker {
    /**
     * The <code>Supervisor</code> object
     */
    private Supervisor supervisor;

    /**
     * Every handler method reads sessions, the user name and outgoing messages through this
     * supervisor, so it must be set before any message is processed.
     */
    public ActionMessageHandler(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final HandlerContext createContext(ResourceMessage message) {
        // Wraps the session that the supervisor opens for the message's two names into a handler
        // context using the base class's contextOf.
        return contextOf(supervisor.openSession(message));
    }

    /**
     * Returns the client.
     *
     * @return the client
     */
    @Override
    public final BfClient getClient() {
        return supervisor;
    }

    /**
     * Processes AckPrivateWhiteBoardMsgs action.
     *
     * @param tokens the message tokens
     */
    public final void processAckPrivateWhiteBoardMsgs(StringTokenizer tokens) {
        HandlerContext context;
        // The origin token is required; an empty tokenizer throws NoSuchElementException before
        // the context is checked.
        String origin = tokens.nextToken();
        if ((context = getContext()) != null) {
            // A synchronization request goes out only when a current context exists and does not
            // yet list origin as a participant. For user "sup" and origin "amy" the text sent is
            // "GetSynchronizationOf:sup:amy:0".
            if (!context.hasParticipant(origin)) {
                StringBuffer sb = new StringBuffer("GetSynchronizationOf");
                sb.append(":").append(supervisor.getUserName());
                sb.append(":").append(origin);
                sb.append(":0");
                supervisor.sendMessage(sb.toString());
            }
        }
    }

    /**
     * Processes SwitchWBTarget action.
     *
     * @param tokens the message tokens
     */
    public final void processSwitchWBTarget(StringTokenizer tokens) {
        // Reads three tokens in a fixed order (origin, client, target), and all three must be
        // present.
        String origin = tokens.nextToken();
        String client = tokens.nextToken();
        String target = tokens.nextToken();
        ResourceMessage message = new ResourceMessage(origin, client, "", (byte) 0);
        // A target of "@" means no switch, and the message is dropped.
        if (!target.equals("@")) { //switch to target
            HandlerContext context = getContext();
            // If the user agent is done, or the sender names itself as target, a private
            // whiteboard is set up for client unless the context already holds it. Otherwise the
            // target is sent as a command on the context's default child.
            if (supervisor.getUserAgent().isDone() || origin.equals(target)) {
                if (context != null && !(context.hasParticipant(client))) {
                    supervisor.setPrivateWhiteboard(client, false, false);
                }
            } else if (context != null) {
                context.getDefaultChild().sendCommand(target);
            }
        }
    }

    @Override
    protected final void inviteToAudioRoom(String origin, String client, int relay) {
        // The invitation is passed to the base class only when the client's user agent is found
        // and active, and audio is enabled only after that call.
        ClientInfo info = supervisor.findUserAgent(client);
        if (info != null && info.isActive()) {
            super.inviteToAudioRoom(origin, client, relay);
            ((Supervisor) this.supervisor).setAudioEnabled(true);
        }
    }

    public void processEndOfSessionReportSkills(StringTokenizer tokens) {
        // An empty message is ignored. Once an origin is present, the client and statistics tokens
        // must follow.
        if (!tokens.hasMoreTokens()) return;
        String origin = tokens.nextToken();
        String client = tokens.nextToken();
        String statistics = Utilities.nextTrimmedToken(tokens, ":");
        ResourceMessage message = new ResourceMessage(origin, client, "", (byte) 0);
        // A session is opened for the origin and client pair, and the statistics text becomes that
        // context's status.
        HandlerContext context = createContext(message);
        if (context != null) {
            context.setStatus(statistics);
        }
    }

    /**
     * Processes SCROLL action.
     *
     * @param tokens the message tokens
     */
    public void processScroll(StringTokenizer tokens) {
        // Only origin and target are read here. The remaining tokens go unread into the SCROLL
        // event for the target's chat window to consume.
        String org = tokens.nextToken();
        String target = tokens.nextToken();
        supervisor.getChatWindow(target).getCommandDispatcher()
                .dispatch(new WhiteboardMessageEvent(
                        WhiteboardMessageType.SCROLL, org, target, tokens, null, null));
    }

    @Override
    public void processShapesPlayer(StringTokenizer tokens) {
        String origin = tokens.nextToken();
        String client = tokens.nextToken();
        // When the client token is the supervisor's own name (case-insensitive), the two names
        // swap. For example, origin "amy" and client "SUP" under user "sup" become origin "SUP"
        // and client "amy".
        if (client.equalsIgnoreCase(supervisor.getUserName())) {
            String temp = origin;
            origin = client;
            client = temp;
        }
        ResourceMessage message = new ResourceMessage(origin, client, "", (byte) 0);
        HandlerContext context;
        if ((context = createContext(message)) != null) {
            // The remaining tokens travel in the event, together with the supervisor and the
            // client that handle(message) resolves for the same message.
            context.getWhiteboard().dispatch(
                    new WhiteboardMessageEvent(
                            WhiteboardMessageType.SHAPES_PLAYER,
                            origin, client, tokens, supervisor, this.handle(message).getClient())
            );
       }
    }

}
