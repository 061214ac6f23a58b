package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.command.common.HandlerContext;
import com.belvitor.belroto.client.command.common.MessageHandlerBase;
import com.belvitor.belroto.message.ResourceMessage;

import java.util.StringTokenizer;

/**
 * Responsible for processing disconnect messages.
 *
 */
public class DisconnectMessageHandler
			extends MessageHandlerBase
			implements ResourceMarker {
    /**
     * The <code>Supervisor</code> object
     */
    private Supervisor supervisor;

    /**
     * Keeps the supervisor used for context lookup, display names and releasing participants.
     */
    public DisconnectMessageHandler(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    /**
     * Removes a participant that has logged off.
     *
     * @param tokens the message tokens
     */
	public void processRemoveParticipant(StringTokenizer tokens) {
        ResourceMessage message = parseRecord(tokens);

        ClientLog.getDelegate().println("Remove Participant: " + message.getFirst());

        HandlerContext context;

		// While waiting, the current context is used instead of opening a session for the
		// departing user.
		if (supervisor.isWaiting()) {
            context = getContext();
		} else {
            context = createContext(message);
		}
       // The notice is shown only when a context exists, but the release is scheduled regardless.
       if (context != null) {
            context.showMessage(supervisor.getDisplayName(message.getFirst())
                + " has just logged off.\n");
       }
       // Release is scheduled rather than immediate, and always happens, so the user is freed even
       // with no open context.
       supervisor.scheduleRelease(message.getFirst());
    }

    /**
     * Creates a resource context for this message.
     *
     * @param msg the resource message
     *
     * @return the associated resource context
     */
    @Override
    public final HandlerContext createContext(ResourceMessage msg) {
        return contextOf(supervisor.openSession(msg));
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

}
