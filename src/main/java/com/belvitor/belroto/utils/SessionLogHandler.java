package com.belvitor.belroto.utils;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.client.sessionlog.ToolListener;
import com.belvitor.belroto.utils.download.ConsoleLoadListener;
import com.belvitor.belroto.utils.download.UrlLoader;

import java.awt.FileDialog;
import java.io.File;

/**
 * Loads a session log file the user picks into the board's log player, whose playback state is
 * reported to the given tool panel (the Session Log menu).
 */
public final class SessionLogHandler {
    private ToolListener toolPanel;
    private BfClient client;
    private boolean inSessionAllowed;

    public SessionLogHandler(ToolListener toolPanel, BfClient client, boolean inSessionAllowed) {
        this.toolPanel = toolPanel;
        this.client = client;
        this.inSessionAllowed = inSessionAllowed;
    }

    public final void open() {
        WorkScreen board = client.getBoard();
        if (board == null) {
            return;
        }
        // During a live session the log replaces the board only when the setting allows it.
        if (client.isActiveSession() && !inSessionAllowed) {
            board.showErrorMessage("A session log can not be loaded during a session.");
            return;
        }
        FileDialog fileDialog = new FileDialog(Utilities.getFrame(client), "Load Session Log", FileDialog.LOAD);
        fileDialog.show();
        // A null file means the user cancelled the dialog, so nothing is loaded.
        if (fileDialog.getFile() == null) {
            return;
        }
        SessionLogPlayer player = board.getChatSessionFor(true);
        // Removing before adding leaves the tool panel subscribed once, even when it was already
        // subscribed to this player.
        player.removeSubscriber(toolPanel);
        player.addSubscriber(toolPanel);
        // The chosen file reaches the loader as a file: URI string built from the dialog's
        // directory and file name.
        new UrlLoader(player).load(new File(fileDialog.getDirectory(), fileDialog.getFile()).toURI().toString(),
                new ConsoleLoadListener(board));
    }
}
