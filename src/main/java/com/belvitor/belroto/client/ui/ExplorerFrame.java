package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.tree.PageNavigator;
import com.belvitor.belroto.client.ui.tree.TreeView;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * This class creates an explorer window.
 * @see ActionListener
 **/
public final class ExplorerFrame extends Frame implements ActionListener
{
	private Font font;
	TreeView view;
	private Panel controlPanel;
	private PageNavigator statusPanel;
	private Button refreshButton;
	/**
	 * This method adds an action listener to the specified component.
	 * @param l action listener object (ActionListener).
	 */
	public final void addRefreshListener(ActionListener l)
	{
		refreshButton.addActionListener(l);
	}
	/** 
	 * The constructor creates an ExplorerFrame object with the title "CloudPack Explorer", 
	 * a control panel holding a "Refresh" button and the tree view, 
	 * and an Explorer window resize listener.
	 **/
	public ExplorerFrame()
	{
		super("CloudPack Explorer");
		// Light yellow background for the tree view.
		Color tooltipYellow = new Color(0xFFFFCC);
		controlPanel = new Panel();
		refreshButton = new Button("Refresh");
		refreshButton.setFont(new Font("Arial", Font.PLAIN, 10));
		refreshButton.setActionCommand("REFRESH");
		controlPanel.setLayout(new BorderLayout(5, 5));
		controlPanel.add(refreshButton, "North");
		view = new TreeView();
		view.setBackground(tooltipYellow);
		controlPanel.add(view, "Center");
		add(controlPanel, "Center");
		// An empty south panel, kept as a spacer.
		add(new Panel(), "South");
		addWindowListener(new ExplorerCloseListener(this));
		addComponentListener(new ExplorerResizeListener(this));
	}
	/** 
	 * This method enables the paging control and attaches it to the specified work 
	 * screen client.
	 * @param client paging interface (WorkScreen).  In this case, the paging control
	 * contains tree items.
	 * @param total total number of pages (int).
	 * @param currentPage what page to show (int).
	 * @param liveHeight height of the live tree size (String).
	 * @param pageHeight height of the page (String).
	 * @param hiddenPreviewHeight height of the hidden preview (String).
	 * @param hiddenRootPath path to root of the hidden view (String).
	 **/
	public final void showStatus(WorkScreen client, int total, int currentPage, String liveHeight, String pageHeight, String hiddenPreviewHeight, String hiddenRootPath)
	{
		// The navigator is created once and reused, with only its client replaced on later calls.
		if (statusPanel == null)
		{
			statusPanel = new PageNavigator(client);
			controlPanel.add(statusPanel, "South");
		}
		else
		{
			statusPanel.setClient(client);
		}
		statusPanel.show();
		statusPanel.show(total, currentPage, liveHeight, pageHeight, hiddenPreviewHeight, hiddenRootPath);
		// Invalidate and validate so that the navigator being added or shown is laid out.
		controlPanel.invalidate();
		validate();
	}
	/**
	 * This method hides the paging control.
	 **/
	public final void hideStatus()
	{
		if (statusPanel != null)
		{
			controlPanel.remove(statusPanel);
			controlPanel.invalidate();
			validate();
			// Cleared after removal, so the next showStatus builds a new navigator.
			statusPanel = null;
		}
	}
	/** 
	 * This method resets the view canvas if needed, shows the frame and sets the focus on it.
	 **/
	@Override
	public final void show()
	{
		// A canvas left in a non-zero state is reset before the frame is shown again.
		if (view.getCanvas().nodeCount() != 0)
			view.getCanvas().repaintSelection();
		super.show();
		toFront();
		requestFocus();
	}
	/**
	 * This method resizes the current window and refreshes it and the view canvas.
	 * @param w width of the window.
	 * @param h height of the window.
	 * @see TreeView#getCanvas
	 **/
	@Override
	public final void resize(int w, int h) 
	{
		super.resize(w, h);
		// Both the frame and the canvas are refreshed after every resize.
		com.belvitor.belroto.utils.WindowUtils.getInstance().refresh((Component)this);
		if(view.getCanvas()!=null)
			com.belvitor.belroto.utils.WindowUtils.getInstance().refresh(view.getCanvas());
	}
	/** 
	 * Returns the view associated with this ExplorerFrame.
	 **/
	public final TreeView getView() { return view; }
	/** 
	 * Sets the location adjusted by the parent position.
	 * @param x horizontal position.
	 * @param y vertical position.
	 * @see Component#getParent
	 **/
	@Override
	public final void setLocation(int x, int y) 
	{
		// Coordinates are taken as relative to the parent and turned into screen coordinates by
		// adding its on-screen position.
		if (getParent() != null) 
		{
			Point parentLocation = getParent().getLocationOnScreen();
			x += parentLocation.x;
			y += parentLocation.y;
		}
		super.setLocation(x, y);
	}
	/** 
	 * Sets the font with the given one.
	 * @param f font.
	 * @see Font
	 **/
	@Override
	public final void setFont(Font f) { font = f; }
	/**
	 * Returns the font.
	 * @see #setFont
	 **/
	@Override
	public final Font getFont() { return font; }
	/**
	 * Ignores title changes.
	 * @param s title text.
	 **/
	@Override
	public final void setTitle(String s) {}
	/** 
	 * This method hides the frame when the action event has no source.
	 * @param evt action event to compare.
	 **/
	@Override
	public final void actionPerformed(ActionEvent evt)
	{
		// Only source-less events hide the frame; refresh button actions pass through.
		if (evt.getSource() == null)
		{
			hide();
		}
	}

	@Override
	public final boolean mouseDrag(Event evt, int x, int y)
	{
		// Old-style motion events are passed on as MouseEvents so that motion listeners still get
		// them.
		processMouseMotionEvent(new MouseEvent(this, MouseEvent.MOUSE_DRAGGED, evt.when, evt.modifiers, x, y, evt.clickCount, false));
		return false;
	}

	@Override
	public final boolean mouseMove(Event evt, int x, int y)
	{
		processMouseMotionEvent(new MouseEvent(this, MouseEvent.MOUSE_MOVED, evt.when, evt.modifiers, x, y, evt.clickCount, false));
		return false;
	}

	@Override
	public final boolean keyDown(Event evt,int key)
	{
		// Returning false leaves keys unhandled, so they keep propagating.
		return false; 
	}
}
