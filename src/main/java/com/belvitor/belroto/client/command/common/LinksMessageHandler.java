/*
 * Copies every token of a GetLinks frame, unchanged, into an array and passes it to the student
 * application's links list.
 */
package com.belvitor.belroto.client.command.common;

import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.StudentApplication;

import java.util.StringTokenizer;

/**
 * Processes "GetLinks" protocol frames by building the
 * links list in the student client.
 */
public class LinksMessageHandler implements ResourceMarker {
    private StudentApplication app;

    public LinksMessageHandler(StudentApplication studentApplication) {
        String[] handledMessages = {"GetLinks"};
        this.app = studentApplication;
    }

    public void processGetLinks(StringTokenizer tokenizer) {
        // Counts the tokens before reading, so the array exactly fits the remaining tokens.
        int countTokens = tokenizer.countTokens();
        String[] links = new String[countTokens];
        for (int i = 0; i < countTokens; i++) {
            links[i] = tokenizer.nextToken();
        }
        // A frame with no tokens leaves the existing links list untouched.
        if (countTokens > 0) {
            this.app.prepareLinksList(links);
        }
    }
}
