/*
 * Routes item events from a selection control to the supervisor's event bus and session pages. A
 * state change coded 3 dispatches a ChatInputEvent of kind 2 carrying the item. A selection wraps
 * the page switch in kind 0 and kind 1 events on the board. It then either switches the
 * supervisor's target or shows the chosen page, and finally notifies playback subscribers and
 * refreshes the canvas and toolbar.
 */
package com.belvitor.belroto;

import com.belroto.client.event.EventBus;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.client.ui.actions.ChatInputEvent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ChoiceSelectionListener implements ItemListener
{
    private Supervisor supervisor;

    ChoiceSelectionListener(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final void itemStateChanged(ItemEvent ev) {
        EventBus bus = this.supervisor.getRoot().getEventQueue();
        if (ev.getStateChange() == 3) {
            Object ob = ev.getItem();
            // An item that is not a WorkScreen is sent as null rather than failing the cast.
            WorkScreen g = ob instanceof WorkScreen ? (WorkScreen) ob : null;
            bus.dispatch(new ChatInputEvent(2, g));
        }
        else if (ev.getStateChange() == ItemEvent.SELECTED) {
            EventBus selectionBus = this.supervisor.getRoot().getEventQueue();
            selectionBus.dispatch(new ChatInputEvent(0, this.supervisor.board));
            // On selection the item must be a String naming the page; any other type throws
            // ClassCastException.
            String name = ((String) ev.getItem());
            // Without an active session the name retargets the supervisor; with one, "Public" or
            // the user's own name opens the global page, and any other name opens that named page.
            if (!this.supervisor.isActiveSession()) {
                this.supervisor.switchTarget(name);
            }
            else if (name.equals("Public") || name.equals(this.supervisor.userName)) {
                this.supervisor.getSessionClient().showGlobalPage();
            }
            else {
                this.supervisor.getSessionClient().showPage(name);
            }
            selectionBus.dispatch(new ChatInputEvent(1, this.supervisor.board));

            if (this.supervisor.board == null) {
                // With no board, nothing after the kind 1 event runs.
                return;
            }

            // getChatSessionFor(false) may return null; subscribers are notified only when a player
            // exists.
            SessionLogPlayer player = this.supervisor.board.getChatSessionFor(false);
            if (player != null) {
                player.notifySubscribers();
            }
            this.supervisor.getBoard().refreshCanvasView();
            this.supervisor.board.restoreToolbarState();
        }
    }
}
