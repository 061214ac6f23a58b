/*
 * Fluent wrapper around one AWT MenuItem. Each setter changes the wrapped item in place and
 * returns this; getItem returns that same item, ready to add to a menu.
 */
package com.belvitor.belroto.client;

import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionListener;

public final class MenuItemBuilder
{
    private final MenuItem item;

    public MenuItemBuilder (String s)
    {
        item = new MenuItem (s);
    }

    public MenuItemBuilder (MenuItem item)
    {
        this.item = item;
    }

    public final MenuItemBuilder setCommand (String s)
    {
        item.setActionCommand (s);
        return this;
    }

    /**
     * Each call adds another listener, so calling it twice makes both run on every action.
     */
    public final MenuItemBuilder addListener (ActionListener actionlistener)
    {
        item.addActionListener (actionlistener);
        return this;
    }

    public final MenuItemBuilder disable ()
    {
        item.setEnabled (false);
        return this;
    }
    
    public final MenuItemBuilder setShortcut (MenuShortcut menushortcut)
    {
        item.setShortcut (menushortcut);
        return this;
    }
        
    /**
     * Shortcut from key code i with no shift modifier.
     */
    public final MenuItemBuilder setShortcutKey (int i)
    {
        return setShortcut (new MenuShortcut (i));
    }

    public final MenuItem getItem ()
    {
        return item;
    }
    
    /**
     * Same as calling the public constructor.
     */
    static MenuItemBuilder create (String s)
    {
        return new MenuItemBuilder (s);
    }
}
