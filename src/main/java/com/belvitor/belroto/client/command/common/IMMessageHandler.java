/*
 * Keeps one chat window for each first-token key and routes instant-message, status and
 * client-status frames to it. Only an IMMessage frame creates and registers a window. The two
 * status handlers update a window only when one is already registered under the frame's first
 * token. removeWindow takes a window out of the table, so the next IMMessage for that key opens a
 * new one.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.ClientHost;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.ui.ChatWindow;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Manages the lifecycle of instant-message chat windows.
 * Creates {@link ChatWindow} instances on demand and routes
 * IMMessage / IMStatus / IMClientStatus protocol frames to them.
 */
public class IMMessageHandler implements ResourceMarker {
    /**
     * Maps the first token of a frame, which is the local name, to its open ChatWindow. All three
     * handlers look windows up by that key.
     */
    private Hashtable windows;
    private ClientHost frame;

    public IMMessageHandler(ClientHost clientHost) {
        String[] handledMessages = {"IMMessage"};
        this.windows = new Hashtable();
        this.frame = clientHost;
        String name = System.getProperty("os.name");
        name.trim().indexOf("Mac");
    }

    /**
     * Removing a key that is absent does nothing. After removal, a later IMMessage with that key
     * builds and centres a fresh window.
     */
    public final void removeWindow(String windowKey) {
        this.windows.remove(windowKey);
    }

    /**
     * Handles an "IMMessage" frame.
     * <p>Opens a centred {@link ChatWindow}, keyed by the first token,
     * if none is open yet, then passes the decoded message to it.</p>
     */
    public void processIMMessage(StringTokenizer tokenizer) {
        String sender = tokenizer.nextToken();
        String recipient = tokenizer.nextToken();
        String key = sender;
        IMMessageHandler imMessageHandler = this;
        String windowKey = key;
        String peer = recipient;
        // A hit reuses the window, so only the first message for a key pays the cost of setting it
        // up.
        ChatWindow chatWindow = (ChatWindow) imMessageHandler.windows.get(windowKey);
        if (chatWindow == null) {
            String localName = windowKey;
            String remoteName = peer;
            IMMessageHandler imMessageHandler2 = imMessageHandler;
            // The title joins the two tokens; for example, first token userA and second token
            // userB give "userA - userB".
            ChatWindow chatWindow2 = new ChatWindow(localName + " - " + remoteName);
            chatWindow = chatWindow2;
            chatWindow2.setSession(imMessageHandler2.frame);
            chatWindow.setRemoteUser(remoteName);
            chatWindow.setLocalUser(localName);
            chatWindow.setMessageHandler(imMessageHandler2);
            chatWindow.initComponents();
            // The window is stored under localName, which equals the first token, so the lookups
            // in this class for the same sender find it.
            imMessageHandler2.windows.put(localName, chatWindow);
            ChatWindow window = chatWindow;
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the window and clamps it to the top-left corner. For example, on a 1920-wide
            // screen a 600-wide window goes to x=(1920-600)/2=660, while a window wider than the
            // screen gets x=0.
            window.move(Math.max((screenSize.width - window.size().width) / 2, 0), Math.max((screenSize.height - window.size().height) / 2, 0));
            window.setVisible(true);
        }
        // The message token is read only after the window exists. If the frame has no third token,
        // nextToken throws, but the new window stays open and registered.
        String decodedMessage = ClientSupport.decodeUrl(tokenizer.nextToken());
        String name = sender;
        String message = decodedMessage;
        ChatWindow window2 = chatWindow;
        window2.receiveMessage(name, message);
    }

    /**
     * The second token is read only to move past it. A frame whose key has no window is ignored. A
     * missing or blank status shows "Online", and any other text is set as a pair with the key.
     */
    public void processIMStatusMessage(StringTokenizer tokenizer) {
        String sender = tokenizer.nextToken();
        String recipient = tokenizer.nextToken();
        String key = sender;
        ChatWindow chatWindow = (ChatWindow) this.windows.get(key);
        if (chatWindow != null) {
            String statusText = "";
            if (tokenizer.hasMoreTokens()) {
                statusText = ClientSupport.decodeUrl(tokenizer.nextToken());
            }
            if (statusText.trim().equals("")) {
                String onlineText;
                onlineText = "Online";
                chatWindow.setStatusText(onlineText);
            } else {
                String status = statusText;
                String identifier = key;
                ChatWindow chatWindow2 = chatWindow;
                chatWindow2.setStatusPair(identifier, status);
            }
        }
    }

    /**
     * Appends a status line only when a window exists and the decoded third token is not blank. A
     * missing token leaves the status empty, so nothing is appended.
     */
    public void processIMClientStatusMessage(StringTokenizer tokenizer) {
        String identifier = tokenizer.nextToken();
        String recipient = tokenizer.nextToken();
        ChatWindow chatWindow = (ChatWindow) this.windows.get(identifier);
        String decodedStatus = "";
        if (chatWindow != null) {
            if (tokenizer.hasMoreTokens()) {
                decodedStatus = ClientSupport.decodeUrl(tokenizer.nextToken());
            }
            if (!decodedStatus.trim().equals("")) {
                chatWindow.appendStatus(decodedStatus);
            }
        }
    }
}
