/*
 * AWT Panel with fixed margins of 20 px at the top, 7 px left and right, and 5 px at the bottom.
 */
package com.belvitor.belroto.client;

import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

final class InsetPanel extends Panel
{
    InsetPanel (LayoutManager layoutmanager)
    {
        super (layoutmanager);
    }

    /**
     * Overrides the older insets() method, which Container.getInsets calls, so layout managers see
     * these margins; each call returns a new Insets object.
     */
    @Override
    public final Insets insets ()
    {
        return new Insets (20, 7, 5, 7);
    }
}
