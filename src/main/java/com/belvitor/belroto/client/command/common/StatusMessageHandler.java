/*
 * Shows session status frames on that session's WorkScreen and forwards system messages as user
 * status. processStatusMessage picks a display style from a numeric type code. For code 8 it
 * builds a colour and font from optional tokens and adds a styled element to the screen's panel.
 * Parse errors in that method are caught and printed, so a bad frame never reaches the caller.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.text.TextElement;
import com.belvitor.belroto.client.ui.text.TextStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

/**
 * Handles "StatusMessage" and "SystemMsg" protocol frames.
 */
public class StatusMessageHandler implements ResourceMarker {
    private BfClient client;

    public StatusMessageHandler(BfClient client) {
        String[] handledMessages = {"StatusMessage"};
        this.client = client;
    }

    /**
     * Processes a "StatusMessage" frame for the WorkScreen of a session.
     * Token layout:
     * sesId(0) | ignored(1) | type(2)
     * [| message(3)] [| color(4)] [| fontFamily(5)] [| fontStyle(6)] [| fontSize(7)]
     * <p>Type codes: 1=error, 2=success, 4=gray, 8=styled text;
     * other codes are ignored.</p>
     */
    public void processStatusMessage(StringTokenizer tokenizer) {
        try {
            String sesId = tokenizer.nextToken();
            tokenizer.nextToken();
            // A non-numeric type makes parseInt throw. The exception is caught below and printed,
            // and nothing is shown.
            int colorCode = Integer.parseInt(tokenizer.nextToken());
            String message = "";
            if (tokenizer.hasMoreTokens()) {
                message = ClientSupport.decodeUrl(tokenizer.nextToken());
            }
            // A session with no WorkScreen drops the frame before any text is built or any further
            // tokens are read.
            WorkScreen board = this.client.getChatWindow(sesId);
            if (board == null) {
                return;
            }
            // Prefixes the session's display name; for example, the name "Room 1" and the message
            // "Hi" give "[Room 1] Hi".
            String text = "[" + this.client.getDisplayName(sesId) + "] " + message;
            switch (colorCode) {
                // Code 0 and any unlisted code, such as 3, leave the message unshown.
                case 0:
                default:
                    break;
                case 1:
                    board.showErrorMessage(text);
                    return;
                case 2:
                    board.showSuccessMessage(text);
                    return;
                case 4:
                    board.showGrayMessage(text);
                    return;
                case 8:
                    // Defaults when optional tokens are missing are black, Arial, style 1 (AWT
                    // bold) and size 12.
                    int rgb = 0;
                    String webFontFamily = "Arial";
                    int fontStyle = 1;
                    int fontSize = 12;
                    if (tokenizer.hasMoreTokens()) {
                        // Integer.decode accepts decimal, "0x" and "#" forms; for example,
                        // "#FF0000" gives 16711680, which is red. A bad value throws and is caught
                        // below.
                        rgb = Integer.decode(tokenizer.nextToken());
                    }
                    if (tokenizer.hasMoreTokens()) {
                        webFontFamily = tokenizer.nextToken();
                    }
                    if (tokenizer.hasMoreTokens()) {
                        fontStyle = Integer.parseInt(tokenizer.nextToken());
                    }
                    if (tokenizer.hasMoreTokens()) {
                        fontSize = Integer.parseInt(tokenizer.nextToken());
                    }
                    // The single-int Color constructor uses only the low 24 bits, so the result is
                    // always fully opaque.
                    final Color color = new Color(rgb);
                    final Font font = new Font(webFontFamily, fontStyle, fontSize);
                    final String styledText = text;
                    final Font webFont = font;
                    final Color webColor = color;
                    final WorkScreen workScreen = board;
                    TextStyle style = new TextStyle();
                    style.setColor(webColor);
                    style.setFont(webFont);
                    TextElement smileyElement = new TextElement(styledText, style);
                    workScreen.smileyPanel.addElement(smileyElement);
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Processes a "SystemMsg" frame.
     * Token layout:
     * sesId(0) | ignored(1) | [text(2)]
     */
    public void processSystemMsg(StringTokenizer tokenizer) {
        // The second token is skipped. A missing text token leaves the status as a single space
        // rather than empty.
        String sesId = tokenizer.nextToken();
        tokenizer.nextToken();
        String status = " ";
        if (tokenizer.hasMoreTokens()) {
            status = ClientSupport.decodeUrl(tokenizer.nextToken());
        }
        this.client.updateUserStatus(sesId, status);
    }
}
