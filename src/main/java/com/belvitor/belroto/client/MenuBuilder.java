/*
 * Fluent wrapper around one AWT Menu. Every add method appends at the end of the menu and returns
 * this, so calls can be chained. Items are built through MenuItemBuilder, and getMenu hands back
 * the menu once it is done.
 */
package com.belvitor.belroto.client;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionListener;

public final class MenuBuilder
{
	private final Menu menu;

	/**
	 * Package-private; starts from a new, empty menu with the given label.
	 */
	MenuBuilder (String label)
	{
		this.menu = new Menu (label);
	}

	/**
	 * Wraps an existing menu; added items go after the ones it already holds.
	 */
	public MenuBuilder (Menu menu)
	{
		this.menu = menu;
	}
	
    public final MenuBuilder addItem (String s, ActionListener actionlistener)
    {
        MenuItemBuilder menuitem = new MenuItemBuilder (s).addListener (actionlistener);
        return addBuilderItem (menuitem);
    }

    /**
     * Adds the item already disabled; it is enabled later through the menu itself.
     */
    public final MenuBuilder addDisabledItem (String s, ActionListener actionlistener)
    {
        MenuItemBuilder menuitem = new MenuItemBuilder (s).addListener (actionlistener).disable ();
        return addBuilderItem (menuitem);
    }

    /**
     * This item is also added disabled. i goes to MenuShortcut as a key code without the shift
     * modifier.
     */
    public final MenuBuilder addShortcutItem (String s, ActionListener actionlistener, int i)
    {
        MenuItemBuilder menuitem = new MenuItemBuilder (s).addListener (actionlistener).disable ().setShortcutKey (i);
        return addBuilderItem (menuitem);
    }

    /**
     * The action command s1 lets one listener shared by several items tell which item fired.
     */
    public final MenuBuilder addCommandItem (String s, ActionListener actionlistener, String s1)
    {
        MenuItemBuilder menuitem = new MenuItemBuilder (s).addListener (actionlistener).setCommand (s1);
        return addBuilderItem (menuitem);
    }

    public final MenuBuilder addSeparator ()
    {
        menu.addSeparator ();
        return this;
    }
    
    /**
     * Takes the finished MenuItem out of the builder, so later changes to that builder still reach
     * the added item.
     */
    public final MenuBuilder addBuilderItem (MenuItemBuilder menuitem)
    {
        return addMenuItem (menuitem.getItem ());
    }
    
    public final MenuBuilder addSubmenu (Menu submenu)
    {
        menu.add (submenu);
        return this;
    }
    
    /**
     * Disables the whole menu, not any one item.
     */
    public final MenuBuilder disable ()
    {
        menu.setEnabled (false);
        return this;
    }
    
    public final MenuBuilder addMenuItem (MenuItem menuitem)
    {
        menu.add (menuitem);
        return this;
    }
	
    public final Menu getMenu()
    {
    	return menu;
    }
}
