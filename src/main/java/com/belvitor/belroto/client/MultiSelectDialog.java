/*
 * Modal dialog that shows a text panel beside a multi-select list of the given items, with the
 * inherited button panel underneath. Callers read the chosen rows through getSelectedItems. A
 * close from the window system sets result to 2 through DialogCloseListener.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;

public final class MultiSelectDialog extends MessageDialog
{
    private String items[];
    private List list;
    
    public MultiSelectDialog (BfClient client, String title, String text, 
        String prefix, String items[])
    {
        // true and 8 go to MessageDialog, whose code defines them.
        super (client, title, true, 8);
        this.items = items;
        // items must be assigned before initialize runs, because initialize fills the list from
        // them.
        initialize (text, prefix);
    }

    @Override
    protected final void initialize (String text, String prefix)
    {
        // Only text is shown in the text panel; prefix becomes the label above the list.
        contentPanel = buildContent (text, "");

        Panel optionsPanel = new InsetPanel (new BorderLayout (5, 0));
        // Five visible rows, with multiple selection on.
        list = new List (5, true);
        // A null items array leaves the list empty rather than failing.
        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                list.add (items [i]);
            }
        }
        
        optionsPanel.add (new Label (prefix), BorderLayout.NORTH);
        optionsPanel.add (list, BorderLayout.CENTER);

        Panel buttonPanel = buildButtonPanel ();
        setLayout2 (new BorderLayout (15, 15));

        // Zero rows with two columns puts the text panel and the options panel side by side in
        // equal widths.
        Panel content = new Panel (new GridLayout (0, 2, 10, 10));
        content.add (contentPanel);
        content.add (optionsPanel);
        
        addWithConstraints (content, BorderLayout.CENTER);
        addWithConstraints (buttonPanel, BorderLayout.SOUTH);

        // pack comes after every component is added, so the dialog is sized to fit all of them.
        pack ();

        addListener (new DialogCloseListener (this));
    }
    
    /**
     * Read from the list at call time; when no row is selected, AWT returns an empty array.
     */
    public final String[] getSelectedItems()
    {
        return list.getSelectedItems();
    }
    
    /**
     * Selects every row. The list allows multiple selection, so rows already selected stay
     * selected.
     */
    public final void selectAll()
    {
        if (list.getItemCount () > 0)
        {
            for (int i = 0; i < list.getItemCount (); i++)
            {
                list.select (i);
            }
        }
    }
}
