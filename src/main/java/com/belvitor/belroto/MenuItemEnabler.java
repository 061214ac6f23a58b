/*
 * Runnable that enables or disables the conference call items of the supervisor's student menu,
 * leaving its other items as they are.
 */
package com.belvitor.belroto;

import java.awt.Menu;
import java.awt.MenuItem;

/**
 * Enables or disables the conference call items of the student popup menu.
 */
final class MenuItemEnabler implements Runnable
{
    private Supervisor supervisor;
    private boolean enabled;

    MenuItemEnabler(Supervisor supervisor, boolean enabled) {
        this.supervisor = supervisor;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        Menu menu = this.supervisor.studentMenu;
        // There is nothing to change until the supervisor has built the student menu.
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem item = menu.getItem(i);
            // Only the label's ending is matched, so any prefix before "Conference Call" still
            // counts.
            if (item.getLabel().endsWith("Conference Call")) {
                item.setEnabled(this.enabled);
            }
        }
    }
}
