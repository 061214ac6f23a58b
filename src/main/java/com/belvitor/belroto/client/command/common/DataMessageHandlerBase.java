package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.WindowUtils;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Shared base for data message handlers: client properties, help-desk lists,
 * web forms, drawings, saved whiteboards, PowerPoint shares and private messages.
 */
public abstract class DataMessageHandlerBase extends MessageHandlerBase {

    @Override
    public abstract ClientHandle handle(ResourceMessage token);

    public abstract void onMessageComplete();

    /**
     * Applies each token as a client property: an encoded key and an encoded
     * value separated by "|".
     */
    public void processMiscProperties(StringTokenizer tokenizer) {
        // Each token must hold both a key and a value; a token with no "|" makes the second
        // nextToken throw NoSuchElementException and stops the loop, leaving the later properties
        // unapplied.
        while (tokenizer.hasMoreTokens()) {
            String nextToken = tokenizer.nextToken();
            StringTokenizer keyVal = new StringTokenizer(nextToken, "|");
            String key = ClientSupport.decodeUrl(keyVal.nextToken());
            String value = ClientSupport.decodeUrl(keyVal.nextToken());
            getClient().splitParameter(key, value);
        }
    }

    /**
     * Processes help-desk list reply: updates the help desk menu.
     */
    public void processHelpDeskListReply(StringTokenizer tokenizer) {
        // With no applet bridge the whole reply is skipped and the tokenizer is left unread.
        AppletBridge audioPluginByName = getClient().getRoot();
        if (audioPluginByName != null) {
            Vector<String> vector = new Vector<>();
            while (tokenizer.hasMoreTokens()) {
                String nextToken = tokenizer.nextToken();
                final StringTokenizer stringTokenizer = new StringTokenizer(nextToken, "|");
                // The first "|" field of each entry is decoded and then dropped; only the second
                // field ends up in the menu.
                ClientSupport.decodeUrl(stringTokenizer.nextToken());
                vector.add(ClientSupport.decodeUrl(stringTokenizer.nextToken()));
            }
            // The menu is rebuilt even when the reply held no entries, in which case it gets an
            // empty vector.
            audioPluginByName.prepareHelpDeskMenu(vector);
        }
    }

    /**
     * "WebForm" – dispatch to whiteboard as a WEBFORM data event.
     */
    public final void processWebFormData(StringTokenizer tokenizer) {
        String sesId = tokenizer.nextToken();
        String evtId = tokenizer.nextToken();
        ResourceMessage payload = new ResourceMessage(sesId, evtId, "", (byte) 0);
        HandlerContext ctx;
        // createContext returning null means there is no session context, so the event is dropped;
        // the rest of the tokenizer goes unread.
        if ((ctx = createContext(payload)) != null) {
            // The event takes the tokenizer after the session and event ids, so the whiteboard
            // reads the draw data from the third token on.
            final WhiteboardMessageEvent event = new WhiteboardMessageEvent(WhiteboardMessageType.WEBFORM, sesId, evtId, tokenizer, getClient(), handle(payload).getClient());
            ctx.client.getCommandDispatcher().dispatch(event);
        }
    }

    /**
     * "Draw" – dispatch to whiteboard as a DRAW data event.
     */
    public final void processDraw(StringTokenizer tokenizer) {
        String sesId = tokenizer.nextToken();
        String evtId = tokenizer.nextToken();
        ResourceMessage payload = new ResourceMessage(sesId, evtId, "", (byte) 0);
        HandlerContext ctx;
        if ((ctx = createContext(payload)) != null) {
            final WhiteboardMessageEvent event = new WhiteboardMessageEvent(WhiteboardMessageType.DRAW, sesId, evtId, tokenizer, getClient(), handle(payload).getClient());
            ctx.client.getCommandDispatcher().dispatch(event);
        }
    }

    /**
     * "PowerPointShare" – reads the share tokens, hands the show to the context's
     * screen and waits 500 ms when a context exists, then completes the message.
     */
    public void processPowerPointShare(StringTokenizer tokenizer) {
        // The three leading tokens are required; a shorter frame throws before onMessageComplete
        // runs.
        String sesId = tokenizer.nextToken();
        String eventName = tokenizer.nextToken();
        String encodedUrl = tokenizer.nextToken();
        String url = null;
        String presentationKey = null;
        try {
            url = ClientSupport.decodeUrl(encodedUrl);
        } catch (Exception ex) {
            ClientLog.getDelegate().println(ex.getMessage());
            ex.printStackTrace();
        }
        // The optional tail is read as three tokens; if only one or two are present, nextToken
        // throws.
        if (tokenizer.hasMoreTokens()) {
            tokenizer.nextToken();
            presentationKey = tokenizer.nextToken();
            ClientSupport.decodeUrl(tokenizer.nextToken());
        }
        final ResourceMessage array = new ResourceMessage(sesId, eventName, "", (byte) 0);
        // The shared show goes to the session's screen (PowerPointShareWindow loads it and
        // reports its status); the pause happens only when a context exists; onMessageComplete is
        // called in either case.
        HandlerContext ctx;
        if ((ctx = createContext(array)) != null) {
            ctx.client.loadPowerPointUrl(url, presentationKey);
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
        }
        onMessageComplete();
    }

    public void processpm(StringTokenizer tokenizer) {
        String sesId = tokenizer.nextToken();
        String evtId = tokenizer.nextToken();
        String asString = "";
        // The message is built from the empty string, not from the decoded token, because it is
        // created before the decode.
        ResourceMessage resourceMessage = new ResourceMessage(sesId, evtId, asString);
        try {
            // On a decode failure the event name stays "".
            asString = ClientSupport.decodeUrl(tokenizer.nextToken());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        final String eventName = asString;
        HandlerContext ctx = createContext(resourceMessage);
        // A null context from createContext is skipped, as in the other handlers.
        if (ctx != null) {
            WindowUtils.invokeLater(new ParticipantUpdateTask(ctx, sesId, eventName));
        }
    }

    /**
     * "SavedWhiteboard" – dispatch to whiteboard as a SAVEDWHITEBOARD data event.
     */
    public final void processSavedWhiteboard(StringTokenizer tokenizer) {
        String sesId = tokenizer.nextToken();
        String evtId = tokenizer.nextToken();
        ResourceMessage arr = new ResourceMessage(sesId, evtId, "", (byte) 0);
        HandlerContext ctx;
        if ((ctx = createContext(arr)) != null) {
            final WhiteboardMessageEvent event = new WhiteboardMessageEvent(WhiteboardMessageType.SAVEDWHITEBOARD, sesId, evtId, tokenizer, getClient(), handle(arr).getClient());
            ctx.client.getCommandDispatcher().dispatch(event);
        }
    }


}
