/*
 * Builds a chat work screen. The superclass hooks get an empty side panel, a bordered main panel
 * with the chat panel in its center, and a right-aligned button row holding one smiley button.
 * Each entry given to setProperty is shown in the chat as a label and text pair, and is also
 * handed to the client as a colon-joined Data message. The draw canvas is made through
 * ClientSupport and registered as a whiteboard listener. initCanvases runs the superclass setup
 * first, then attaches the canvas panel's sync controller to this screen.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ui.ImageButton2;
import com.belvitor.belroto.client.ui.actions.BaseClientWorkScreenProvider;
import com.belvitor.belroto.client.ui.actions.ScreenActionListener;
import com.belvitor.belroto.client.ui.text.TextElement;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.StringCoder;
import com.belvitor.belroto.utils.TextBuffer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;

public final class ChatPanel extends WorkScreen {


    public ChatPanel(int applySelf, ResourceProvider slotPool, BaseClient handshakeMessage) {
        super(applySelf, slotPool, handshakeMessage);
    }

    @Override
    protected final Panel createSidePanel(ImageResourceLoader chatScreen) {
        return new Panel();
    }


    @Override
    protected final Panel createMainPanel(ImageResourceLoader chatScreen) {
        BorderPanel drawPanel;

        drawPanel = new BorderPanel(6, 1);
        drawPanel.setLayout(new BorderLayout(8, 0));
        // The chat panel is the only component, so it fills the center. The 8 pixel horizontal gap
        // has no effect unless other regions are filled.
        drawPanel.add(createChatPanel(chatScreen), BorderLayout.CENTER);
        return drawPanel;
    }

    @Override
    protected final Panel createButtonPanel(ImageResourceLoader loader) {

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        ImageButton2 smileyButton = new ImageButton2("smiley",
                (Image) loader.get("smiley.gif"), (Image) loader.get("smiley_grey.gif"),
                (Image) loader.get("smiley_rollover.gif"), (Image) loader.get("smiley_press.gif"));
        smileyButton.setSize(23, 22);
        smileyButton.setDimensions(23, 22);
        smileyButton.setStyleFlags(2);
        smileyButton.setBackground(this.backgroundColor);
        loadSmileys(smileyButton);
        buttonPanel.add(smileyButton);

        return buttonPanel;
    }


    /**
     * Shows the label and text in the chat and sends them as a Data message
     */
    @Override
    public final void setProperty(String label, String text) {
        TextElement[] oldblocks = new TextElement[2];

        // Both elements are added as one batch. The label uses the owner label style with a ":>"
        // suffix, and the text uses the owner text style. For example, label "Ann" and text "hi"
        // show "Ann:>" followed by "hi".
        oldblocks[0] = new TextElement(label + ":>",
                this.ownerLabel);

        oldblocks[1] = new TextElement(text,
                this.ownerText);

        this.smileyPanel.addElements(oldblocks);

        // The message has the form Data:label:@:encodedText. Only the text goes through
        // StringCoder, so a colon in the label would add an extra field to the message.
        TextBuffer buf = Utilities.join(new String[]{"Data", label, "@", StringCoder.encode(text)}, ":");
        this.client.hasFeature(buf.toString());
    }


    @Override
    public final void initCanvases() {
        // The superclass canvas setup runs before the sync controller is attached.
        super.initCanvases();
        canvasPanel.initSyncController(this);
    }


    /**
     * One shared grey is returned for every zone id. FormWindow also falls back to it for zones it
     * does not handle.
     */
    public static final Color backgroundColor = new Color(226, 226, 226);

    @Override
    public final Color getBackgroundColor(byte zoneId) {
        return backgroundColor;
    }

    @Override
    protected final WhiteboardCanvas createDrawCanvas() {
        WhiteboardCanvas drawCanvas = ClientSupport.createNode((byte) 4, this);
        // The node returned by ClientSupport must implement ScreenActionListener, or this cast
        // throws ClassCastException.
        this.addWhiteboardListener((ScreenActionListener) drawCanvas);
        return drawCanvas;
    }

    @Override
    protected final WhiteboardToolbar createToolbar() {
        return new WhiteboardToolbar(new PanelAccessor(this), this.resources);
    }

    /**
     * Action events reaching this screen are ignored.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
    }

}
