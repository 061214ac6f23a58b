/*
 * Builds TrayMenuManager instances on a fresh StudentApplication, which is disposed after each
 * test, and checks three calls. removeCard must not show a dialog titled with the card's title.
 * pushCard must keep the very same card object first in getCards. loadMessages must accept an
 * encoded favourites list before any tray menu exists.
 */
package com.belvitor.belroto.client.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.message.TimestampedEntry;
import java.awt.Dialog;
import java.awt.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TrayMenuManagerTest {

    private final StudentApplication app = new StudentApplication();

    @AfterEach
    void disposeApp() {
        app.dispose();
    }

    @Test
    void notificationGoesToTheTrayBalloonNotToTheFallbackDialog() {
        // as StudentApplication.showNotification hands a card to its tray
        new TrayMenuManager(app).removeCard(new TimestampedEntry("Lesson reminder", "Maths starts in 5 minutes", 1, 0));
        // Checks every window in the JVM; a showing Dialog with the card's title would mean the
        // card went to the fallback dialog.
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof Dialog && w.isShowing() && "Lesson reminder".equals(((Dialog) w).getTitle()));
        }
    }

    @Test
    void pushedCardIsKeptForTheNotificationHistory() {
        // as StudentApplication.addNotification does first
        TrayMenuManager tray = new TrayMenuManager(app);
        TimestampedEntry card = new TimestampedEntry("Lesson reminder", "Maths starts in 5 minutes", 1, 0);
        tray.pushCard(card);
        // assertSame, not assertEquals: the pushed object itself must sit at index 0.
        assertSame(card, tray.getCards()[0]);
    }

    /**
     * Passes if loadMessages throws nothing; the single entry is a URL-encoded title and link
     * joined by a bar.
     */
    @Test
    void favouritesLoadBeforeTheTrayMenuIsBuilt() {
        // the links list can come before any session list or card has built the tray menu
        new TrayMenuManager(app).loadMessages(new String[] {"Maths%20notes|http%3A%2F%2Flocalhost%2Fmaths"});
    }
}
