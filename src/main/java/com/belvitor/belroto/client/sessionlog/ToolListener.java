/*
 * Callback through which each ToolEntry event is delivered to an observer.
 */
package com.belvitor.belroto.client.sessionlog;

public interface ToolListener {
    void onToolEvent(ToolEntry entry);
}
