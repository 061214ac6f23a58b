/*
 * Runnable that hands one SessionRecord to each listener in a list, in list order, casting each
 * element to ActionBase; a null list does nothing.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.ui.actions.ActionBase;

import java.util.List;

final class NotifyListenersTask implements Runnable {

    private List listeners;
    private SessionRecord target;

    NotifyListenersTask(List l, SessionRecord s) {
        this.listeners = l;
        this.target = s;
    }

    @Override
    public final void run() {
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                // A RuntimeException from one listener, including a failed cast, is swallowed, so
                // the remaining listeners are still notified.
                try {
                    ((ActionBase) this.listeners.get(i)).onEvent(this.target);
                } catch (RuntimeException e) {
                }
            }
        }
    }
}
