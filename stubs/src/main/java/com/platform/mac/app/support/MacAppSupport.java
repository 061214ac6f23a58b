package com.platform.mac.app.support;

/**
 * Stand-in for the macOS application-menu support library (not available here). Off a Mac the
 * application menu has no Quit or About entries, so both answers are false and the program adds its
 * own menu items.
 */
public class MacAppSupport {

    public boolean hasQuitMenu() {
        return false;
    }

    public boolean hasAboutMenu() {
        return false;
    }
}
