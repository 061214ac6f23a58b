/*
 * Image set for the session-log and save-file players: smileys from the given URL, plus playback,
 * print and navigation buttons.
 */
package com.belvitor.belroto.client;

import java.net.URL;

public final class PlayerResources extends ImageResourceLoader {

    public PlayerResources(AppletBridge client,URL url) {
        super(client,url);
    }

    @Override
    protected final void loadPalettes(URL url) {
        loadSmileys(url);
        loadImSmileys(url);
        // These single-argument loads resolve against baseUrl, not the url parameter, and each
        // uses its file name as the image name.
        loadImage("Play.gif");
        loadImage("printer_chat.gif");
        loadImage("printer.gif");
        loadImage("Pause.gif");
        loadImage("Backward.gif");
        loadImage("Forward.gif");
        loadImage("Rewind.gif");
        loadImage("Last.gif");
        loadImage("rollover-buttons.gif");
        loadImage("press-buttons.gif");
        loadImage("normal-buttons.gif");
        loadImage("not_typing.gif");
        loadImage("next.gif");
        loadImage("back.gif");
    }
}
