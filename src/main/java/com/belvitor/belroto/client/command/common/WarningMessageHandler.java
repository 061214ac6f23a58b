/*
 * Skips the first two tokens of a Warning frame, URL-decodes each remaining token as one line and
 * shows the lines as a system message.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.ResourceMarker;

import java.util.StringTokenizer;

/**
 * Processes "Warning" protocol frames.
 * Decodes every remaining token as a message line and forwards them to
 * {@code BfClient.showSystemMessage}.
 */
public class WarningMessageHandler implements ResourceMarker {
    private BfClient client;

    public WarningMessageHandler(BfClient client) {
        String[] handledMessages = {"Warning"};
        this.client = client;
    }

    public void processWarning(StringTokenizer tokenizer) {
        tokenizer.nextToken();
        tokenizer.nextToken();
        // Sized after the two skipped tokens, so the array has exactly one slot per remaining
        // line.
        String[] lines = new String[tokenizer.countTokens()];
        // If decoding fails partway, the loop stops silently. Later slots stay null, and the
        // partly filled array is still shown.
        try {
            int i = 0;
            while (tokenizer.hasMoreTokens()) {
                lines[i] = ClientSupport.decodeUrl(tokenizer.nextToken());
                i++;
            }
        } catch (Exception e) {
        }
        this.client.showSystemMessage(lines);
    }
}
