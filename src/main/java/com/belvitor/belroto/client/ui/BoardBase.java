/*
 * Abstract base for receivers that turn encoded "a|b" strings into entries, pass filtered session
 * items to a subclass, and keep the latest six ConnectionInfo cards in a ring. Subclasses supply
 * the abstract hooks, and the final methods call them in a fixed order: hooks for each item or
 * slot first, then one closing call. pushCard needs slots to refer to an array of at least six
 * elements before its first call.
 */
package com.belvitor.belroto.client.ui;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.SessionInfo;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.message.ConnectionInfo;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public abstract class BoardBase implements CardReceiver {


    /**
     * Set once at construction and shared with subclasses.
     */
    protected final StudentApplication app;
    /**
     * Ring storage read and written only at positions 0 to 5.
     */
    protected ConnectionInfo[] slots;
    /**
     * Next write position in the ring; it starts at 0 and wraps modulo 6, so it stays in 0..5.
     */
    protected int index;

    public BoardBase(StudentApplication paramClientController) {
        this.app = paramClientController;
    }


    protected abstract void addEntry(String paramString1, String paramString2);

    /**
     * Splits each string on "|" and passes its first two tokens, each URL-decoded, to addEntry; a
     * third or later token is ignored, so "x|y|z" gives addEntry(decode(x), decode(y)). A string
     * with fewer than two tokens throws inside the try, and the stack trace is printed while later
     * strings still load. A null array is not caught.
     */
    protected final void loadEntries(String[] paramArrayOfString) {
        for (int i = 0; i < paramArrayOfString.length; i++) try {
            String str = paramArrayOfString[i];
            StringTokenizer localStringTokenizer = new StringTokenizer(str, "|");

            addEntry(ClientSupport.decodeUrl(localStringTokenizer.nextToken()), ClientSupport.decodeUrl(localStringTokenizer.nextToken()));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    protected abstract void refresh();

    protected abstract void onSlot(ConnectionInfo paramForwardedMessage, int paramInt);

    protected abstract void setBusy(boolean paramBoolean);

    protected abstract void handleItem(SessionInfo paramSessionInfo);

    protected abstract void finishBatch();

    /**
     * Calls handleItem on each SessionInfo whose isAllowed(paramLong) is true, in list order, then
     * calls finishBatch exactly once, even when the list is empty or no item passes. Any element
     * that is not a SessionInfo throws ClassCastException.
     */
    protected final void dispatch(List paramList, long paramLong) {
        Iterator localIterator = paramList.iterator();

        while (localIterator.hasNext()) {
            SessionInfo localSessionInfo;
            if ((localSessionInfo = (SessionInfo) localIterator.next()).isAllowed(paramLong)) handleItem(localSessionInfo);
        }
        finishBatch();
    }


    // Stores the card in a ring of six slots and, when ready, replays them oldest first.
    @Override
    public final void pushCard(ConnectionInfo paramForwardedMessage) {
        // Example: with index 2 the card goes into slot 2 and index becomes 3. The loop then
        // visits 3, 4, 5, 0, 1, 2, skipping null slots, so the new card comes last. Before that,
        // refresh runs, and afterwards setBusy(true) runs. When isReady is false the card is only
        // stored.
        this.slots[this.index] = paramForwardedMessage;
        this.index = ((this.index + 1) % 6);
        int i = this.index;
        if (!isReady()) return;
        refresh();
        do {
            if ((paramForwardedMessage = this.slots[i]) != null) onSlot(paramForwardedMessage, i);
            i = (i + 1) % 6;
        } while (this.index != i);
        setBusy(true);
    }
}
