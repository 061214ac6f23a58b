/*
 * Scrollbar that always reports itself as not focusable, so it never takes keyboard focus.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Scrollbar;

final class UnfocusableScrollbar extends Scrollbar
{
    public UnfocusableScrollbar(int orientation)
    {
        super(orientation);
    }

    public boolean isFocusable()
    {
        return false;
    }
}
