/*
 * Builds a drop-down chooser out of an edit field, an arrow button and an item list that is shown
 * in a separate owned window beneath or above the field. Keys, clicks and focus changes on the
 * parts all feed into showPopup, hidePopup and selectIndex, which keep the cached selectedIndex,
 * the list's selection and the field's text in step. Key and mouse events from the parts are
 * re-issued with the combo box as source, and item changes reach listeners through processEvent
 * and an AWT multicaster. The popup is opened and closed with a 500 ms guard in each direction, so
 * one gesture can't both close and reopen it. addNotify must run before the popup is shown, since
 * it sets the owning top window.
 */
package horst.webwindow.controls.dropdown;

import horst.webwindow.WebWindowUtil;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ComboBox
	extends Container
	implements ItemSelectable
{
	private ComponentAdapter topWindowListener;
	/**
	 * visibleRowCount is the number of list rows the popup shows and the step for Page Up and Page
	 * Down; iconSize is 1 or 2 and sets the spacer sizes and the bevel style.
	 */
	private int iconSize, visibleRowCount = 8;
	private int selectedIndex = -1;
	/**
	 * Cached width of the widest item; -1 means it must be worked out again, and while it stays
	 * negative nothing is painted.
	 */
	private int maxItemWidth = -1;
	/**
	 * Times in milliseconds of the last show and hide, used by the 500 ms guards in showPopup and
	 * hidePopup.
	 */
	private long popupShownAt = 0,popupHiddenAt = 0;
	private ItemListener itemListener; 
	
	
	protected EditField		textField;
	protected ArrowButton	arrowButton;
	private Spacer			upPanel,downPanel;
	private Window			popup;
	protected ItemList	list;
	protected Window	topWindow;
	private static boolean debug = false;
	
	public ComboBox() { this(WindowUtils.getMargin()); }
	
	private ComboBox(int rows)
	{
		// At least three rows are always shown: a margin of 1 gives 3 rows, a margin of 10 gives
		// 10.
		visibleRowCount = Math.max(3, rows);
		
		/* The top part of the combo box is an editable field,
		 * the dropdown is a list shown in a popup window and
		 * the arrow button beside the field opens it.
		 */
		
		textField = new EditField();
		textField.disableEditing(false);
		textField.addKeyListener(new KeyListener()
			{
				private ComboBox combo = ComboBox.this;
				
				public final void keyPressed(KeyEvent event)
				{
					boolean shifted = event.isShiftDown();
					boolean ctrl = event.isControlDown();
					boolean alt = event.isAltDown();
					
					int code = event.getKeyCode();
					char c = event.getKeyChar();
					
					if (code == KeyEvent.VK_ENTER)
					{
						/* Explicitly selects the active
						 * item from the drop down list.
						 */
						
						if (combo.isPopupVisible())
						{
							// Enter commits the item under the list cursor and notifies listeners;
							// allowsPopupOnEnter always returns false, so Enter never opens a
							// closed popup.
							combo.selectIndex(combo.list.getCursorIndex(),
								true);
							combo.hidePopup();
						}
						else if (allowsPopupOnEnter())
							combo.showPopup();
					}
					else if (code == KeyEvent.VK_LEFT
						|| code == KeyEvent.VK_UP)
					{
						/* Moves to the previous item in the
						 * dropdown list (or selects the previous
						 * item if the list isn't visible).
						 */
						
						if (combo.isPopupVisible() && !ItemList.isSelectOnMove())
							combo.list.moveCursor(combo.list.getCursorIndex() - 1);
						else
							combo.selectIndex(combo.getSelectedIndex() - 1, true);
					}
					else if (code == KeyEvent.VK_RIGHT
						|| code == KeyEvent.VK_DOWN)
					{
						/* Moves to the next item in the
						 * dropdown list (or selects the next
						 * item if the list isn't visible).
						 */
						
						if (combo.isPopupVisible() && !ItemList.isSelectOnMove())
							combo.list.moveCursor(combo.list.getCursorIndex() + 1);
						else
							combo.selectIndex(combo.getSelectedIndex() + 1, true);
					}
					else if (code == KeyEvent.VK_HOME)
					{
						/* Moves to the first item of the
						 * dropdown list.
						 */
						
						if (combo.isPopupVisible() && !ItemList.isSelectOnMove())
							combo.list.moveCursor(0);
						else
							combo.selectIndex(0, true);
					}
					else if (code == KeyEvent.VK_END)
					{
						/* Moves to the last item of the
						 * dropdown list.
						 */
						
						if (combo.isPopupVisible() && !ItemList.isSelectOnMove())
							combo.list.moveCursor(combo.getItemCount() - 1);
						else
							combo.selectIndex(combo.getItemCount() - 1, true);
					}
					else if (code == KeyEvent.VK_PAGE_UP)
					{
						/* Moves up a screenful of items.
						 */
						
						if (combo.isPopupVisible() && !ItemList.isSelectOnMove())
							combo.list.moveCursor(combo.list.getCursorIndex()
								- (getVisibleRowCount(combo) - 1));
						else
							combo.selectIndex(Math.max(0, combo.getSelectedIndex()
								- (getVisibleRowCount(combo) - 1)), true);
					}
					else if (code == KeyEvent.VK_PAGE_DOWN)
					{
						/* Moves down a screenful of items.
						 */
						
						if (combo.isPopupVisible() && !ItemList.isSelectOnMove())
							combo.list.moveCursor(combo.list.getCursorIndex()
								+ (getVisibleRowCount(combo) - 1));
						else
							combo.selectIndex(Math.min(combo.getItemCount() - 1,
								combo.getSelectedIndex() + (getVisibleRowCount(combo)
								- 1)), true);
					}
					else if (code == KeyEvent.VK_TAB)
					{
						/* Allow focus traversal. */
					}
					else if (code == KeyEvent.VK_ESCAPE)
					{
						/* Explicitly hides the drop down
						 * list.
						 */
						
						if (combo.isPopupVisible())
						{
							// Escape that closes the popup returns early, so it is not passed on
							// to listeners of the combo box; an Escape with the popup closed is
							// forwarded as usual.
							combo.hidePopup();
							return;
						}
					}
					
					// Every key not consumed above, including Tab, is re-issued with the combo box
					// as its source.
					combo.forwardKeyEvent(event);
				}
				
				public final void keyReleased(KeyEvent event)
				{
					combo.forwardKeyEvent(event);
				}
				
				public final void keyTyped(KeyEvent event)
				{
					combo.forwardKeyEvent(event);
				}
			});
		
		textField.addMouseListener(new MouseListener()
			{
				private ComboBox combo = ComboBox.this;
				
				public final void mouseClicked(MouseEvent event)
				{
					combo.forwardMouseEvent(event, 0);
				}
				
				public final void mouseEntered(MouseEvent event)
				{
					combo.forwardMouseEvent(event, 0);
				}
				
				public final void mouseExited(MouseEvent event)
				{
					combo.forwardMouseEvent(event, 0);
				}
				
				public final void mousePressed(MouseEvent event)
				{
					// Only presses without the middle or right button open the popup; since
					// showPopup closes an open popup, a press toggles it.
					if ((event.getModifiers()
						& InputEvent.BUTTON2_MASK) == 0
						&& (event.getModifiers()
						& InputEvent.BUTTON3_MASK) == 0)
						combo.showPopup();
					
					combo.forwardMouseEvent(event, 0);
				}
				
				public final void mouseReleased(MouseEvent event)
				{
					combo.forwardMouseEvent(event, 0);
				}
			});
			
			addHierarchyBoundsListener(new HierarchyBoundsAdapter()
				{
					// Any move of an ancestor would leave the popup window at its old screen spot,
					// so it is closed.
					public final void ancestorMoved(HierarchyEvent event)
					{ hidePopup(); }
				});
			
			textField.addFocusListener(new FocusAdapter()
				{
					private ComboBox combo = ComboBox.this;
					
					public final void focusLost(FocusEvent event)
					{
						Component fo;
						// The popup closes only when the new focus owner is inside the top window;
						// focus moving into the popup window, which is a separate window, leaves
						// it open.
						if ((fo = combo.topWindow.getFocusOwner()) != null
							&& combo.topWindow.isAncestorOf(fo))
							combo.hidePopup();
					}
				});
				
				arrowButton = new ArrowButton("&dtrif;");
				arrowButton.setPadding(1);
				arrowButton.setFont(WindowUtils.getDialogFont());
				arrowButton.disableFocusTraversal(false);
				arrowButton.addFocusListener(new FocusAdapter()
					{
						private ComboBox combo = ComboBox.this;
						
						// The button never keeps focus; it hands focus straight to the edit field.
						public final void focusGained(FocusEvent event)
						{ combo.textField.requestFocus(); }
					});
					
					arrowButton.addMouseListener(new MouseAdapter()
						{
							private ComboBox combo = ComboBox.this;
							
							public final void mouseClicked(MouseEvent event)
							{ combo.forwardButtonMouseEvent(event); }
							
							public final void mouseEntered(MouseEvent event)
							{ combo.forwardButtonMouseEvent(event); }
							
							public final void mouseExited(MouseEvent event)
							{ combo.forwardButtonMouseEvent(event); }
							
							public final void mousePressed(MouseEvent event)
							{ combo.forwardButtonMouseEvent(event); }
							
							public final void mouseReleased(MouseEvent event)
							{
								// The arrow button opens or closes the popup on release rather
								// than press, again ignoring middle and right buttons.
								if ((event.getModifiers()
									& InputEvent.BUTTON2_MASK) == 0
									&& (event.getModifiers()
									& InputEvent.BUTTON3_MASK) == 0)
									combo.showPopup();
								
								combo.forwardButtonMouseEvent(event);
							}
						});
						
						// A nonzero gap gives 2-pixel spacers and the second bevel style; a zero
						// gap gives 1-pixel spacers.
						iconSize = (WindowUtils.getGap() != 0 ? 2 : 1);
						
						upPanel = new Spacer(iconSize, iconSize);
						downPanel = new Spacer(iconSize, iconSize);
						
						list = new ItemList(visibleRowCount);
						list.forceHighlight(true);
						// Starts the list on its first item, which the edit field takes up once
						// items exist.
						list.selectItem(0, false);
						list.disableFancyBorder(false);
						
						list.addFocusListener(new FocusAdapter()
							{
								private ComboBox combo = ComboBox.this;
								
								public final void focusLost(FocusEvent event)
								{
									Component fo;
									// Focus going nowhere, or to a component outside the list,
									// closes the popup.
									if ((fo = event.getOppositeComponent()) == null)
										combo.hidePopup();
									
									if (fo != null && !list.isAncestorOf(fo))						
										combo.hidePopup();
								}
							});
							
							list.addItemListener(new ItemListener()
								{
									private ComboBox combo = ComboBox.this;
									
									// The list has already changed its own selection, so this
									// passes the list's index to selectIndex; it fires only when
									// that differs from the cached selectedIndex, then updates the
									// field and notifies.
									public final void itemStateChanged(ItemEvent event)
									{ combo.selectIndex(combo.getSelectedIndex(), true); }
								});
								
								list.addKeyListener(new KeyAdapter()
									{
										private ComboBox combo = ComboBox.this;
										
										public final void keyPressed(KeyEvent event)
										{
											if (event.getKeyCode() == KeyEvent.VK_ENTER
												|| event.getKeyCode() == KeyEvent.VK_ESCAPE)
												combo.hidePopup();
										}
									});
									
									list.addMouseListener(new MouseAdapter()
										{
											private ComboBox combo = ComboBox.this;
											
											public final void mouseReleased(MouseEvent event)
											{
												// Focus is moved to the top window and then to the
												// edit field before closing, so the click leaves
												// focus in the field and not in the popup window.
												combo.topWindow.requestFocus();
												combo.textField.requestFocus();
												combo.hidePopup();
											}
										});
										
										setLayout(new GridBagLayout());
										
										WindowUtils.addToGrid(this, textField, 0, 0, 1, 3, 1, 0, 0, 100);
										WindowUtils.addToGrid(this, arrowButton, 1, 1, 1, 1, 0, 1, 0, 100);
										WindowUtils.addToGrid(this, upPanel, 2, 0, 1, 1, 0, 0, 0, 17);
										WindowUtils.addToGrid(this, downPanel, 2, 2, 1, 1, 0, 0, 0, 17);
										
										// Adds the text field, arrow button and two spacers to the
										// grid and lays them out at once.
										doLayout();
										
										// Enables component and focus events so
										// processComponentEvent and processFocusEvent are called
										// even without listeners.
										enableEvents(AWTEvent.COMPONENT_EVENT_MASK
											| AWTEvent.FOCUS_EVENT_MASK | AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK);
	}	
	
	public final void addItem(String item)
	{
		list.addItem(item);	
		// A new item may be wider than all others, so the cached width is dropped.
		maxItemWidth = -1;
		
		// Ensure the textField is set if it is the first item.
		if (getItemCount() == 1)
			textField.setText(getItemAt(0));
	}
	
	public void addItemListener(ItemListener listener)
	{ itemListener = AWTEventMulticaster.add(itemListener, listener); }
	
	public void addNotify()
	{
		// The list lives in a separate window, so it doesn't inherit the font and gets it here.
		list.setFont(getFont());
		
		if (topWindow == null)
		{
			// The top window is found once; a move or resize of it closes the popup, whose screen
			// position would otherwise be wrong.
			topWindow = WebWindowUtil.getTopWindow(this);
			
			topWindowListener = new ComponentAdapter()
			{
				private ComboBox combo = ComboBox.this;
				
				public final void componentMoved(ComponentEvent event)
				{ combo.hidePopup(); }
				
				public final void componentResized(ComponentEvent event)
				{ combo.hidePopup(); }
			};
			
			topWindow.addComponentListener(topWindowListener);
		}
		
		super.addNotify();
			}
	
	private void updateMaxItemWidth()
	{ maxItemWidth = list.getContentWidth(); }
	
	protected final boolean hidePopup()
	{
		// Requests within 500 ms of showing are ignored, so the focus and mouse events caused by
		// opening the popup can't close it at once. Returns true only when the popup was actually
		// closed.
		if (isPopupVisible() && System.currentTimeMillis()
			- popupShownAt > 500)
		{
			popup.setVisible(false);
			popup.dispose();
			
			// The cursor goes back to the selected item, so cursor moves not committed with Enter
			// are discarded.
			list.moveCursor(list.getSelectedIndex());
			
			popupHiddenAt = System.currentTimeMillis();
			return true;
		}
		
		return false;
	}
	
	protected final void showPopup()
	{
		// Showing an open popup closes it instead, which makes the field and the arrow button
		// toggles.
		if (isPopupVisible())
		{
			hidePopup();
			return;
		}
		
		// Within 500 ms of a close, a show request is ignored, so the click that closed the popup
		// through focus loss can't reopen it.
		if (System.currentTimeMillis() - popupHiddenAt < 500)
			return;
		
		Rectangle b;
		if ((b = getBounds()) == null)
			return;
		
		Rectangle screen = getParent().getBounds();
		
		// A new window owned by the top window is made each time; hidePopup disposes it.
		popup = new Window(topWindow);
		list.setVisibleRows(WindowUtils.clamp(1, visibleRowCount, list.getItemCount()));
		popup.add(list);
		popup.pack();
		int height = popup.getSize().height;
		
		Point p = getLocationOnScreen();
		
		int width;
		// The popup is at least as wide as the combo box and no wider than the space right of it
		// in the top window: with b.x 50, top window width 300 and list width 400, the width is
		// 250.
		if ((width = Math.max(b.width, list.getPreferredSize().width))
			> topWindow.getWidth() - b.x)
			width = topWindow.getWidth() - b.x;
		
		// Placed below the combo box unless its bottom would come within 20 pixels of the screen
		// height; then its bottom edge meets the top of the combo box.
		if ((p.y + b.height + height) < WindowUtils.getScreenHeight() - 20)
			WindowUtils.placeWindow(popup, p.x, p.y + b.height, width, height);
		else // Popup display would be too low, painting outside the screen.
			WindowUtils.placeWindow(popup, p.x, p.y - height, width, height);
		
		popupShownAt = System.currentTimeMillis();
		textField.requestFocus();
	}
	
	public final String getItemAt(int index)
	{ return list.getItem(index); }
	
	public int getItemCount()
	{ return list.getItemCount(); }
	
	public Dimension getMinimumSize()
	{ return getPreferredSize(); }
	
	public Dimension getPreferredSize()
	{
		// Until an item width is known, a 14 by 14 placeholder is reported.
		if (maxItemWidth < 0)
		{
			updateMaxItemWidth();
			
			if (maxItemWidth < 0)
				return new Dimension(14, 14);
				}
		
		// Asking for the size also selects item 0 when nothing is selected yet, and shows it in
		// the field.
		if (selectedIndex == -1)
		{
			textField.setText(getItemAt(0));
			selectedIndex = 0;
		}
		
		// One pixel is added to the list's preferred width; the height is that of the edit field.
		return new Dimension(list.getPreferredSize().width+1,
			textField.getPreferredSize().height);
	}
	
	public final int getSelectedIndex()
	{ return list.getSelectedIndex(); }
	
	public final String getSelectedItem()
	{ return list.getSelectedItem(); }
	
	public Object[] getSelectedObjects()
	{ return list.getSelectedObjects(); }
	
	static boolean allowsPopupOnEnter()
	{ return false; }
	
	/**
	 * Lets the anonymous listeners read visibleRowCount through a ComboBox reference.
	 */
	static int getVisibleRowCount(ComboBox box)
	{ return box.visibleRowCount; } // Needed by the inner classes.
	
	public void invalidate()
	{
		// Any relayout may move the combo box, so the popup is closed first.
		hidePopup();
		super.invalidate();
	}
	
	public boolean isFocusTraversable()
	{ return true; }
	
	public final boolean isPopupVisible()
	{
		// The popup counts as open only while its window is showing, not merely while one exists.
		if (popup != null && popup.isShowing())
			return true;
		
		return false;
	}
	
	public final void selectIndex(int index, boolean notify)
	{
		// Out-of-range indexes and the current index do nothing: with 5 items, index 5 or -1 is
		// ignored and no event fires.
		if (index != selectedIndex && index >= 0 && index < getItemCount())
		{
			selectedIndex = index;
			list.selectItem(index, false);
			textField.setText(getItemAt(index));
			
			if (notify)
			{
				ComboBox self = this;
				// The event goes straight to processEvent, which passes it to item listeners only
				// when notify is true.
				processEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
					list.getSelectedItem(), ItemEvent.SELECTED));
			}
		}
	}
	
	/**
	 * Paints at once through getGraphics; paint returns when there is no graphics context, as when
	 * the component has no peer.
	 */
	private void repaintNow()
	{ paint(getGraphics()); }
	
	public void paint(Graphics g)
	{
		if (g == null)
			return;
		
		// Nothing is drawn until an item width can be found.
		if (maxItemWidth < 0)
		{
			updateMaxItemWidth();
			
			if (maxItemWidth < 0)
				return;
		}
		
		super.paint(g);
		// The bevel is drawn after the children so it lies over their edges.
		WindowUtils.drawBevel(g, 0, 0, getSize().width, getSize().height,
			false, iconSize == 2, null);
	}
	
	public void processComponentEvent(ComponentEvent event)
	{
		int id;
		// Hiding, moving or resizing the combo box closes the popup.
		if ((id = event.getID()) == ComponentEvent.COMPONENT_HIDDEN
			|| id == ComponentEvent.COMPONENT_MOVED
			|| id == ComponentEvent.COMPONENT_RESIZED)
			hidePopup();
		
		super.processComponentEvent(event);
	}
	
	protected void processEvent(AWTEvent event)
	{
		// Item events are handed only to registered item listeners and are not passed to the
		// superclass.
		if (event instanceof ItemEvent)
		{
			ItemEvent iEvent = (ItemEvent)event;
			
			ComboBox self = this;
			if (self.itemListener != null)
				if (iEvent.getID() == ItemEvent.ITEM_STATE_CHANGED)
				self.itemListener.itemStateChanged(iEvent);
			
			return;
				}
				
				super.processEvent(event);
	}
	
	public void processFocusEvent(FocusEvent event)
	{
		int id;
		
		// Focus given to the container is handed on to the edit field.
		if ((id = event.getID()) == FocusEvent.FOCUS_GAINED)
			textField.requestFocus();
		
		super.processFocusEvent(event);
	}
	
	public void remove(int index)
	{
		hidePopup();
		list.remove(index);
		
		ComboBox self = this;
		// After a removal the cached index and text are taken from the list's own selection.
		self.selectedIndex = list.getSelectedIndex();
		textField.setText(getItemAt(self.selectedIndex));
	}
	
	public void removeAll()
	{
		hidePopup();
		
		list.removeAll();
		
		textField.setText("");
		
		maxItemWidth = -1;
		// With selectedIndex at -1, the next getPreferredSize selects and shows item 0 again.
		selectedIndex = -1;
		
		repaintNow();
	}
	
	public void removeItemListener(ItemListener listener)
	{ itemListener = AWTEventMulticaster.remove(itemListener, listener); }
	
	public void removeNotify()
	{
		hidePopup();
		
		// Stops the top window from closing a popup for a combo box that is no longer shown.
		if (topWindow != null)
			topWindow.removeComponentListener(topWindowListener);
			
		super.removeNotify();
	}
	
	protected final void forwardKeyEvent(KeyEvent event)
	{
		// Copies the key event with the combo box as source and the same id, time, modifiers, code
		// and character.
		processEvent(new KeyEvent(this, event.getID(), event.getWhen(),
			event.getModifiers(), event.getKeyCode(), event.getKeyChar()));
	}
	
	/**
	 * Dependent on the location of the arrowButton.
	 * In most cases the user is not going to select a particular
	 * spot on the textField so it is okay if the location is not
	 * exactly where the user clicked.
	 */
	
	protected final void forwardMouseEvent(MouseEvent event, int offset)
	{
		// The x position is shifted by offset and the y position by the arrow button's top, so
		// coordinates are relative to the combo box.
		processEvent(new MouseEvent(this, event.getID(), event.getWhen(),
			event.getModifiers(), event.getX() + offset,
			event.getY() + arrowButton.getBounds().y, event.getClickCount(),
			event.isPopupTrigger()));
	}
	
	protected final void forwardButtonMouseEvent(MouseEvent event)
	{
		Rectangle bounds = arrowButton.getBounds();
		// The offset is built from the event's own x plus the arrow button's left edge.
		forwardMouseEvent(event, event.getX() + bounds.x);
	}
	
	public final void setSelectedIndex(int index)
	{ selectIndex(index, false); }
	
	public final void setSelectedItem(String item)
	{
		int itemCount = getItemCount();
		// The first item equal to the given string is selected without notifying listeners; no
		// match, or null, leaves the selection unchanged.
		for(int lp = 0; lp < itemCount; lp++) 
		{
			if(list.getItem(lp).equals(item)) 
			{
				int anInt = lp;
				ComboBox self = this;
				selectIndex(anInt, false);
				break;
			}
		}		
	}
	
	public void setBackground(Color color)
	{
		// The list sits in its own window, so colours must be passed to it explicitly.
		textField.setBackground(color);
		list.setBackground(color);
		super.setBackground(color);
	}
	
	public void setEnabled(boolean state)
	{
		if (state != isEnabled())
		{
			// The popup is closed before disabling, since a disabled field and button couldn't
			// close it.
			if (!state)
				hidePopup();
			
			super.setEnabled(state);
			textField.setEnabled(state);
			arrowButton.setEnabled(state);
		}
	}
	
	public void setFont(Font font)
	{
		// Fonts are compared by reference; a new font also drops the cached width, which depends
		// on it.
		if (font != getFont())
		{
			maxItemWidth = -1;
			super.setFont(font);
			list.setFont(font);
			textField.setFont(font);
			repaintNow();
		}
	}
	
	public void setForeground(Color color)
	{
		// The same colour object skips the update; a new colour goes to the field, the button and
		// the list.
		if (color != getForeground())
		{
			super.setForeground(color);
			textField.setForeground(color);
			arrowButton.setForeground(color);
			list.setForeground(color);
		}
	}
	
	public void setVisible(boolean visible)
	{
		// Hiding the combo box also closes its popup, which is a separate window and would stay on
		// screen.
		if (visible == false)
			hidePopup();
		
		super.setVisible(visible);
	}
	
	/**
	 * Paints without clearing the background first.
	 */
	public void update(Graphics g)
	{ paint(g); }
}
