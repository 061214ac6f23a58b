package com.belvitor.belroto;

import java.awt.CheckboxMenuItem;

/**
 * Sets the "Wrap Up" item of the Sessions menu and the toolbar's wrap-up label.
 */
final class MenuItemStateUpdater implements Runnable
{
    private Supervisor supervisor;
    private boolean state;

    MenuItemStateUpdater(Supervisor supervisor, boolean state) {
        this.supervisor = supervisor;
        this.state = state;
    }

    @Override
    public final void run() {
        // Either target may be missing. Each is updated on its own, so a missing menu item does
        // not stop the toolbar update.
        CheckboxMenuItem item = this.supervisor.findWrapUpItem();
        if (item != null) {
            item.setState(this.state);
        }
        if (this.supervisor.controlBar != null) {
            this.supervisor.controlBar.setWrapUpVisible(this.state);
        }
    }
}
