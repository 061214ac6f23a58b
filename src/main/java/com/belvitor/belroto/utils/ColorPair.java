/*
 * Holds a primary and a secondary color with no setters. TabItem uses the primary as a tab fill
 * and the secondary as a text color.
 */
package com.belvitor.belroto.utils;

import java.awt.Color;

public final class ColorPair {

    private Color primary;
    private Color secondary;

    public ColorPair(java.awt.Color primary, java.awt.Color secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public final Color getPrimary() {
        return this.primary;
    }

    public final Color getSecondary() {
        return this.secondary;
    }
}
