/*
 * Builds a playback screen for a recorded session. The drawing canvas is disabled, no toolbar is
 * built, and the input area holds a playback control panel. Whenever the superclass creates a
 * session log player, the panel subscribes to it, and a ButtonActionHandler turns the panel's
 * button presses into player calls. Zone 3 gets a pale yellow background; every other zone gets
 * the chat screen's grey.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.client.ui.PlaybackControlPanel;
import com.belvitor.belroto.utils.BorderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

public final class FormWindow extends WorkScreen {

    private PlaybackControlPanel playbackPanel;

    // The player the playback panel is wired to; later lookups return the same player.
    private SessionLogPlayer wiredSession;

    public FormWindow(int applySelf, Hashtable sessionKey, BaseClient handshakeMessage) {
        // The Hashtable argument is cast to ImageResourceLoader, so at runtime it must be one or
        // construction throws ClassCastException.
        super(applySelf, (ImageResourceLoader) sessionKey, handshakeMessage);
        FormWindow canvas = this;
        // Focus is moved off the canvas and the canvas is disabled before the toolbar is switched
        // off, so the canvas takes no user input.
        canvas.canvas.transferFocus();
        canvas.canvas.disable();
        canvas.setToolbarEnabled(false);
        // A failed resize is printed and ignored, so the window is still built.
        try {
            ((DrawingPanel) canvas.canvas).resizeToCanvas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final Panel createInputPanel(ImageResourceLoader panel) {
        Panel inputPanel = new Panel(new BorderLayout());
        // createChatSession subscribes and wires this field, so it must be set before a player is
        // created.
        this.playbackPanel = new PlaybackControlPanel(this, this.client.getToolbar());
        inputPanel.add(playbackPanel, BorderLayout.CENTER);
        return inputPanel;
    }

    @Override
    protected final Panel createButtonPanel(ImageResourceLoader panel) {
        Panel buttonPanel = new Panel();
        return buttonPanel;
    }

    @Override
    protected final SessionLogPlayer createChatSession(boolean useHistory, WhiteboardCanvas drawCanvas) {
        SessionLogPlayer chatSession = super.createChatSession(useHistory, drawCanvas);
        // The player may be null; then the playback panel stays unwired. A player already wired
        // gets no second handler, which would step it twice for one press.
        if (chatSession != null && chatSession != this.wiredSession) {
            this.wiredSession = chatSession;
            chatSession.addSubscriber(this.playbackPanel);
            this.playbackPanel.addActionListener(new ButtonActionHandler(chatSession));
        }
        return chatSession;
    }

    @Override
    protected final Panel createSidePanel(ImageResourceLoader chatScreen) {
        Panel sidePannel = new Panel();
        sidePannel.setSize(0, 0);
        sidePannel.setBackground(Color.red);

        return sidePannel;
    }

    @Override
    protected final Panel createMainPanel(ImageResourceLoader chatScreen) {
        BorderPanel drawPanel;
        drawPanel = new BorderPanel(6, 1);
        drawPanel.setLayout(new BorderLayout(8, 0));
        drawPanel.add(createChatPanel(chatScreen), BorderLayout.CENTER);
        return drawPanel;
    }

    @Override
    protected final WhiteboardToolbar createToolbar() {
        // This screen builds neither a toolbar nor a toolbar panel; both hooks return null.
        return null;
    }


    @Override
    public final Color getBackgroundColor(byte zoneId) {
        // For zone 3, a new Color(255, 249, 217) is returned on each call. Any other id, for
        // example 0, gets the shared ChatPanel grey.
        switch (zoneId) {
            case 3:
                return new Color(255, 249, 217);
        }
        return ChatPanel.backgroundColor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
    }

    @Override
    protected final Panel createToolbarPanel() {
        return null;
    }
}
