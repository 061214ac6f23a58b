/*
 * Receives a batch of log entries from a PlaybackCursor, in log order.
 */
package com.belvitor.belroto.client.sessionlog;

import java.util.List;

public interface SessionEntryListener {
   void onEntries(List entries);
}
