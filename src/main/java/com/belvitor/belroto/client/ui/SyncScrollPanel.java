package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.actions.ScrollKind;
import com.belvitor.belroto.client.ui.actions.ScrollSynchronizer;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;

/**
 *  SyncScrollPanel is an extended Panel that has Sync ScrollBar ability.
 */

public final class SyncScrollPanel extends Panel implements ActionListener
{
	Scrollbar verticalBar;	// main vertical scrollbar
	Scrollbar horizontalBar;	// main horizontal scrollbar

	private VerticalScrollListener verticalListener;
	private HorizontalScrollListener horizontalListener;

	Component content;	// reference to content
	Panel horizontalPanel;	// reference to lower panel

	private Panel verticalPanel;

    private ImageButton syncButton;

    private WorkScreen client;
    private ScrollSynchronizer syncController;

    private BubbleHelper tooltip = null;

    /**
	 *	Creates the panel with its scrollbars and the sync toggle button.
	 */
	public SyncScrollPanel(ResourceProvider ip, WorkScreen applet)
	{	// store a reference to the client
	  	this.client = applet;

		setLayout(new BorderLayout(0, 0));

     	GridBagConstraints c;
     	
     	verticalPanel = new Panel(new GridBagLayout());

	 	c = new GridBagConstraints();
     	c.gridx = 0;
	 	c.gridwidth = 1;
	 	c.gridheight = 1;
	 	c.weightx = 0.;
	 	c.weighty = 1.;
	 	c.fill = c.VERTICAL;
	 
     	// prepare the vertical scrollbar
	 	verticalBar = new UnfocusableScrollbar(Scrollbar.VERTICAL);
	
	 	// The panel has no size yet in the constructor, so this maximum is normally zero until
	 	// invalidate or ScrollResizeTask sets the real extent.
	 	verticalBar.setMaximum(this.getSize().height);
	 	verticalBar.setUnitIncrement(40);
	 	verticalListener = new VerticalScrollListener(this);
	 	verticalBar.addAdjustmentListener(verticalListener);

	 	verticalPanel.setBackground(Color.gray);
	 	verticalPanel.add(verticalBar, c);

	 	// The sync toggle is built only when resources and a work screen exist and the layout is
	 	// not wide; otherwise syncButton stays null.
	 	if (ip != null && applet != null && !applet.isWideLayout())
	 	{
	 		syncButton = new ImageButton("syncScrollBar", (Image)ip.get("syncOff"), (Image)ip.get("syncOn"), '\0');
            syncButton.resize(13+2, 13+2);
            // Sync starts on, matching the initial tooltip text set at the end of the constructor.
            syncButton.setSelected(true);

            syncButton.addActionListener(this);

            c.weightx = 0.0;
            c.weighty = 0.0;
            c.insets = new java.awt.Insets(2, 2, 3, 2);

            verticalPanel.add(syncButton, c);
	 	}

        // add the vertical panel to this panel
        add(verticalPanel, BorderLayout.EAST);

	 	// prepare the panel to hold the horizontal scrollbar
	 	horizontalPanel = new Panel();
	 	horizontalPanel.setLayout(new BorderLayout());
	
	 	// prepare the horizontal scrollbar
	 	horizontalBar = new UnfocusableScrollbar(Scrollbar.HORIZONTAL);
	 	horizontalBar.reshape(0, 0, this.getSize().width, 20);
	
	 	horizontalBar.setMaximum(this.getSize().width);
	 	horizontalBar.setUnitIncrement(40);
	 	horizontalListener = new HorizontalScrollListener(this);
	 	horizontalBar.addAdjustmentListener(horizontalListener);

	 	// is it appropriate to make it invisible here...?
             	horizontalBar.setVisible(false);
	 	horizontalPanel.add(horizontalBar, BorderLayout.CENTER);
	 
	 	// a dummy space filler is added to hold the space 
	 	Canvas c1 = new Canvas();
	 	c1.resize(16,16);
	 	horizontalPanel.add(c1, BorderLayout.EAST);
        
        // Unlike the sync button, this dereferences client without a null check, so a null
        // WorkScreen fails here.
        Object host = this.client.getClient().getRoot();
        if (host instanceof Frame)
        {
            tooltip = new BubbleHelper((Frame)host);
        }
        else            
            tooltip = new BubbleHelper();
        
        tooltip.setBackground(new Color(255, 255, 204));    // original color -- 0xffffcc)
        tooltip.setDelay(500);
        
        // syncButton may be null here; showTooltip skips a null component.
        showTooltip(tooltip, syncButton, "ScrollBar Sync is on / Click to disable");
        
	}
	
	/**
	 *	Recalculates child sizes and propagates this to the default layout.
	 */
	public void invalidate()
	{	
		super.invalidate();

		if (content != null)
		{
			int visibleWidth = content.getSize().width;
			int visibleHeight = content.getSize().height;
			int maxHorizontal = horizontalBar.getMaximum();
			int maxVertical = verticalBar.getMaximum();

			// The maximum is only raised, never lowered, here, so a bar never has a range smaller
			// than the visible area.
			if (maxVertical <= visibleHeight)
                verticalBar.setMaximum(visibleHeight);

			if (maxHorizontal <= visibleWidth)
                horizontalBar.setMaximum(visibleWidth);

            // This compares against the maximum read before it was raised, so the vertical bar is
            // disabled whenever the content fits.
            if (maxVertical <= visibleHeight)
                verticalBar.setEnabled(false);

			// A block (page) step scrolls by exactly one visible width or height.
			horizontalBar.setBlockIncrement(visibleWidth);
			verticalBar.setBlockIncrement(visibleHeight);

			horizontalBar.setVisibleAmount(visibleWidth);
			verticalBar.setVisibleAmount(visibleHeight);
		}
	}

	/**
	 *	Overrides the Container tree add functionality.
	 */
	public Component add(Component comp)
	{	// dangerous move, but we need to catch the reference to the comp
		// so that we don't have to traverse the parent's Component array
		add(comp, BorderLayout.CENTER);
		// The last component added through this method becomes the content that the scroll
		// listeners repaint.
		content = comp;
		return comp;
	}

	/**
	 *	Returns the vertical scrollbar
	 */
	public Adjustable getVerticalBar()
	{
		return verticalBar;
	}

	/**
	 *	Returns the horizontal scrollbar
	 */
	public Adjustable getHorizontalBar()
	{
		return horizontalBar;
	}
    
    /**
     * Without this call, syncController stays null and the sync button only toggles its own image
     * and tooltip.
     */
    public void initSyncController(WorkScreen client)
    {
        syncController = new ScrollSynchronizer(client, verticalBar, horizontalBar, ScrollKind.DC_SCROLL);
    }

	/**
	 *	Gets the vertical scrollbar value
	 */
	public int getVerticalValue()
	{
		return verticalBar.getValue();
	} 

	/**
	 *	Gets the horizontal scrollbar value
	 */
	public int getHorizontalValue()
	{
		return horizontalBar.getValue();
	} 

	/**
	 *	Gets the vertical scrollbar maximum
	 */
	public int getVerticalMaximum()
	{
        // Scrollbar is an AWT component, so revalidate is the Component method and does not
        // recompute the maximum itself.
        verticalBar.revalidate();
        
		return verticalBar.getMaximum();
	}

	/**
	 *	Gets the horizontal scrollbar maximum
	 */
	public int getHorizontalMaximum()
	{
        horizontalBar.revalidate();
        
		return horizontalBar.getMaximum();
	}

	/**
	 *	Resets the horizontal and vertical scrollbar values to zero.
	 */
	public void resetScroll()
	{
		horizontalBar.setValue(0);
		verticalBar.setValue(0);
	} 

	/**
	 *	Sets the vertical scrollbar value
	 */
	public void setVerticalValue(int value)
	{
		setScrollValue(verticalBar, value);
	} 

	/**
	 *	Sets the horizontal scrollbar value
	 */
	public void setHorizontalValue(int value)
	{
		setScrollValue(horizontalBar, value);
	} 

	/**
	 *	Scrolls the vertical scrollbar by the given amount
	 */
	public void scrollVerticalBy(int amount)
	{
		setScrollValue(verticalBar, verticalBar.getValue() + amount);
	} 

	/**
	 *	Sends an adjustment event of type TRACK, then changes the
	 *	scrollbar value.
	 */
	private static void setScrollValue(Scrollbar bar, int value)
	{
		// An unchanged value sends no event, so listeners never see a no-op scroll.
		if (bar.getValue() == value)
		{
			return;
		}
		// Listeners receive the TRACK event before setValue, so during their handling getValue
		// still returns the old value.
		bar.dispatchEvent(
			new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
						AdjustmentEvent.TRACK, value));
		bar.setValue(value);
	} 

	/**
	 *	Gets the scrollbar's visibleAmount.
	 *
	 */
	public int getVisibleAmount(int orientation)
	{
		return (orientation == Adjustable.HORIZONTAL)
				? horizontalBar.getVisibleAmount() : verticalBar.getVisibleAmount();
	} 

	/**
	 *	Allows a component to update the layout on the applet's event
	 *	queue.
	 */
	public void updateLayout(int maxWidth, int maxHeight, Dimension size)
	{
		// Layout changes are queued to the event thread rather than applied on the caller's
		// thread.
		WindowUtils.runOnEventThread(new ScrollResizeTask(this, maxWidth, maxHeight, size));
	}

	public void repaintOnVerticalScroll()
    {
        content.repaint();
    }
    
    public void repaintOnHorizontalScroll()
    {
        content.repaint();
    }
    
    public void actionPerformed(ActionEvent ev)
    {
        // Only the sync toggle is handled; any other command is ignored.
        if (ev.getActionCommand().equals("syncScrollBar"))
        {
            ImageButton btn = (ImageButton)ev.getSource();

            synchronized(btn)
            {
                // The button reports its state before the click is applied, so the new state is
                // its inverse.
                boolean newstate = btn.isSelected();    // get the current state

                newstate = !newstate;   // toggle it
                btn.setSelected(newstate);  // save the new state
                btn.repaint();  // update the state

                if (syncController != null)
                    syncController.setEnabled(newstate);

                // setup the tooltip
                if (newstate)
                    showTooltip(tooltip, btn, "ScrollBar Sync is on / Click to disable");
                else
                    showTooltip(tooltip, btn, "ScrollBar Sync is off / Click to enable");
            }
        }
    }
    
    /**
     * Attaches the tooltip text to the component unless the client is read-only (a log player).
     */
     private void showTooltip(BubbleHelper helper, Component comp, String text)
     {
        // Tooltips are attached only while the client is editable; a later change does not
        // detach existing ones.
        if (comp != null && this.client.getClient().isEditable())
            helper.attachTooltip(comp, text);
     }
}
