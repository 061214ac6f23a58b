package com.belvitor.belroto.client.command.supervisor;

import com.belroto.client.codec.Base64Coder;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.command.common.ClientHandle;
import com.belvitor.belroto.client.command.common.DataMessageHandlerBase;
import com.belvitor.belroto.client.command.common.HandlerContext;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.WindowUtils;

import java.util.StringTokenizer;

/**
 * Supervisor specific implementation of the message handler.
 *
 */
public class DataMessageHandler
            extends DataMessageHandlerBase
            implements ResourceMarker {
    /**
     * The <code>Supervisor</code> object
     */
    private Supervisor supervisor;

	/**
	 * Constructs a new data message handler.
	 *
         * @param supervisor the supervisor
	 */
	public DataMessageHandler(Supervisor supervisor) {
		// Keeps the supervisor that contexts, sessions and routing decisions come from.
		this.supervisor = supervisor;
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

	/**
	 * Invoked when the whole message is processed.
	 */
	@Override
	public final void onMessageComplete() {}
	
    /**
     * Decodes the incoming form status message
     *
     * @param st the message tokens
     */
    public final void processWebFormStatusMessage(StringTokenizer st) {
    	String user = st.nextToken();
    	String formName = st.nextToken();
    	// The status must parse as a short; a non-numeric value throws NumberFormatException after
    	// the user's session is looked up.
    	String formStatus = st.nextToken();
    	String formData = null;
    	try {
    		// A payload that fails to decode leaves formData null, and the event is still
    		// delivered with that null.
    		formData = Base64Coder.decodeString(st.nextToken());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	this.supervisor.openStudentSession(user).onEvent(user,formData, Short.valueOf(formStatus).shortValue());
    }

    /**
     * Presents the data to the appropiate whiteboard and broadcasts if necessary.
     *
     * @param tokens the message tokens
     */
	public void processSupervisorData(StringTokenizer tokens) {
		handleData(tokens, true);
	}

    /**
     * Presents the data to the appropiate whiteboard and broadcasts if necessary.
     *
     * @param tokens the message tokens
     */
	public void processData(StringTokenizer tokens) {
		handleData(tokens, false);
	}

    /**
     * Presents the data to the appropriate whiteboard and broadcasts if necessary.
     *
     * @param tokens the message tokens
     */
	private void handleData(StringTokenizer tokens, boolean isSupervisorData) {
		String client = tokens.nextToken();
		String target = tokens.nextToken();
        String data = "";
        try {
            // Undecodable data is logged and replaced by an empty string, so the message is still
            // routed.
            data = Base64Coder.decodeString(tokens.nextToken());
        } catch(Exception e) {
            e.printStackTrace();
        }
		// An optional trailing token is consumed and discarded.
		if (tokens.hasMoreTokens()) tokens.nextToken();
		ResourceMessage message = new ResourceMessage(client, target, data, (byte) 0);
		SessionPanel session;
		
		// While the supervisor is waiting, data is looked up in the public ("@") session whatever
		// its real target is.
		if(supervisor.isWaiting()) {
			ResourceMessage smessage = new ResourceMessage(client, "@", data, (byte) 0);
			session = (SessionPanel) supervisor.getSession(smessage, true);
		} else {
			session = (SessionPanel) supervisor.getSession(message, true);
		}
		// Data for which no session exists is dropped with no refresh and no focus change.
		if (session == null) {
			return;
		}
		BfClient supervisor = this.supervisor;
        //NOTE: specific to the supervisor without private whiteboards.
        if (supervisor.isWaiting() && !target.equals("@")) {
			session.sendPrivateOptional(message.getFirst(), message.getPath(), true);	
        } else if (isSupervisorData) {
			session.sendBroadcast(message.getFirst(), message.getPath());
		} else {
			session.sendMessageOptional(message.getFirst(), message.getPath(), true);	
		}

		// The status refresh is queued on the event thread because it touches the UI.
		WindowUtils.runOnEventThread(new SessionRefresher(supervisor, client));
		supervisor.requestFocus();
	}

    /**
     * Processes the RAISE_HAND action.
     *
     * @param tokens the message tokens
     */
	public void processRaiseHand(StringTokenizer tokens) {
        String client = tokens.nextToken();
		ResourceMessage message = new ResourceMessage(client, "", "", (byte) 0);
		WorkScreen session = supervisor.getSession(message, true);
		if(supervisor.isWaiting()) {
			// A raise-hand notice is shown only while waiting, yet the session is opened in either
			// case.
			session.showSuccessMessage("[" + client + "] requests for whiteboard permission.\n");
		}
		supervisor.requestFocus();
	}

    /**
     * Routes the specified client handle.
     *
     * @param message the resource message
     *
     * @return the client handle
     */
    @Override
    public final ClientHandle handle(ResourceMessage message) {
        String target = message.getSecond();
        HandlerContext context = createContext(message);
        // Outside the waiting state every message routes to the context's default child.
        if (!supervisor.isWaiting()) {
            return context.getDefaultChild();
        }
        ClientHandle handle;
        if (target.equals("@")) {
            handle = context.getChildByName("global");
        } else {
            String interlocutor = message.getFirst();
            String clientName = supervisor.getUserName();
            // The peer is the target unless the message came from someone else and is addressed to
            // this supervisor; in that case the sender is the peer.
            if (interlocutor.equals(clientName) || !target.equals(clientName)) {
                interlocutor = target;
            }
            // When no handle exists yet, a private whiteboard for the peer is enabled and the
            // lookup is retried once by peer name; null is returned if it still fails.
            if ((handle = context.getChildByName(interlocutor)) == null) {
                supervisor.enablePrivateWhiteboard(interlocutor);
                handle = context.getChildByName(interlocutor); // try it one more time.
            }
        }
        return handle;
    }

}
