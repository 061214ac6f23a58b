/*
 * Reads a web-dialog frame: two skipped tokens, width, height, decoded title and URL, one skipped
 * token, an optional modal flag and an optional option triple. It then asks the client to show a
 * task dialog. Values that cannot be read keep their defaults, and the dialog is requested anyway.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.ResourceMarker;

import java.util.StringTokenizer;

/**
 * Processes "WebDialog" protocol frames.
 * Decodes a web-dialog descriptor and passes it to the client.
 */
public class WebDialogMessageHandler implements ResourceMarker {
    private BfClient client;

    public WebDialogMessageHandler(BfClient client) {
        String[] handledMessages = {"WebDialog"};
        this.client = client;
    }

    public void processWebDialog(StringTokenizer tokenizer) {
        tokenizer.nextToken();
        tokenizer.nextToken();
        String title = null;
        String url = null;
        int width = 0;
        int height = 0;
        boolean modal = false;
        String optionText = "";
        boolean optionEnabled = false;
        boolean optionChecked = false;
        // Any failure stops reading at that point, and later fields keep their defaults. For
        // example, a non-numeric width leaves width and height at 0, and title and URL null.
        try {
            width = Integer.parseInt(tokenizer.nextToken());
            height = Integer.parseInt(tokenizer.nextToken());
            title = ClientSupport.decodeUrl(tokenizer.nextToken());
            url = ClientSupport.decodeUrl(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                tokenizer.nextToken();
            }
            if (tokenizer.hasMoreTokens()) {
                // The Boolean is true only for the text "true" in any case; "1" or "yes" give
                // false.
                modal = new Boolean(tokenizer.nextToken());
            }
            // The option text, enabled flag and checked flag must arrive together. If only the
            // text is present, the next parseInt throws and both flags stay false.
            if (tokenizer.hasMoreTokens()) {
                optionText = ClientSupport.decodeUrl(tokenizer.nextToken());
                optionEnabled = Integer.parseInt(tokenizer.nextToken()) == 1;
                optionChecked = Integer.parseInt(tokenizer.nextToken()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.client.showTaskDialog(width, height, title, url, modal, optionText, optionEnabled, optionChecked);
    }
}
