/*
 * Handles a task reply. It stops the reconnect task first, then refreshes participants when the
 * frame has no payload. Otherwise it shows an end-of-session report or updates a status, depending
 * on the report type token.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.message.SessionReportType;

import java.util.StringTokenizer;

/**
 * Handles "GetTaskReply" protocol frames, dispatching on the
 * end-of-session report type.
 */
public class TaskMessageHandler implements ResourceMarker {
    private BfClient client;

    public TaskMessageHandler(BfClient client) {
        String[] handledMessages = {"GetTaskReply"};
        this.client = client;
    }

    public void processGetTaskReply(StringTokenizer tokenizer) {
        // Runs before any check, so the reconnect task stops even for an empty or unknown reply.
        this.client.stopReconnectTask();
        if (!tokenizer.hasMoreTokens()) {
            this.client.refreshParticipants();
            return;
        }
        tokenizer.nextToken();
        tokenizer.nextToken();
        // Two skipped tokens with nothing after them count as an empty reply, the same as no
        // tokens at all.
        if (!tokenizer.hasMoreTokens()) {
            this.client.refreshParticipants();
            return;
        }
        String[] args = {ClientSupport.decodeUrl(tokenizer.nextToken())};
        // The default applies when the type token is absent. A type matching neither wire name
        // does nothing further.
        String reportType = "EndOfSessionReport";
        if (tokenizer.hasMoreTokens()) {
            reportType = tokenizer.nextToken();
        }
        if (SessionReportType.END_OF_SESSION_REPORT.getWireName().equals(reportType)) {
            this.client.showEndOfSessionReport(args);
        } else if (SessionReportType.END_OF_SESSION_REPORT_IN_SESSION.getWireName().equals(reportType)) {
            // The payload is split on ':' into a key and a URL-decoded value. For example,
            // "abc:Done" calls updateStatus("abc", decoded "Done"). A payload without ':' makes
            // the second nextToken throw.
            StringTokenizer tokenizer2 = new StringTokenizer(args[0], ":");
            this.client.updateStatus(tokenizer2.nextToken(), ClientSupport.decodeUrl(tokenizer2.nextToken()));
        }
    }
}
