package com.belvitor.belroto.utils;

import com.belvitor.belroto.shapes.FontCache;

import java.applet.Applet;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

public final class CardTabPanel extends Panel implements ItemSelectable{
	
	public int tabPadding = 3;
	
	// Used to specify the options for making the border visible
	private int borderMode;

	private static ColorPair defaultScheme = new ColorPair(new Color(245,245,245) , new Color(0,67,134));

	public static final ColorPair highlightScheme = new ColorPair( new Color(255,249,217) ,Color.red);

	private Vector itemListeners = new java.util.Vector();

	private java.util.Vector items = new java.util.Vector();

	Hashtable loaderThreads = null;	
	
	Vector tabNames = new java.util.Vector(10,10);

	protected Hashtable tabSchemes = new Hashtable();

	Font tabFont;
	FontMetrics tabFontMetrics;
	// Used to keep track of the number of tabs
	int tabCount = 0;
	// Used to define constant height for all tabs
	int itemHeight = 0;

	// The radius of the rounded corners in the tab region
	protected int cornerRadius = 2;

	// Default color scheme
	ColorPair scheme = defaultScheme;

	// Color for text in selected tab
	protected Color highlightColor = defaultScheme.getSecondary();

	// Stores the current tab selection
	private int selectedIndex = 0;

	// Height of the tab header region
	private int headerHeight;

	// Used to improve the appearance of the rounded shapes
	int segmentCount = 12;

	// Arrays to store the rounded shape
	int[][] outlineX = new int[2][segmentCount];
	int[][] outlineY = new int[2][segmentCount];

	// Optimization double buffering variables
	private Image offscreenImage = null;

	// Alignment of tabs
	String alignment = "Left";
	
	// Default text color of the tabs
	private Color textColor = Color.lightGray;

	// Set while a tab is being selected so that layout is skipped
	private boolean laidOut = false;

	private Applet applet = null;

	// Keep track of currently selected tab.
	private String selectedName;

	// Baseline of the tab text: 1 bottom, 2 centred, 3 on the tab's top edge
	int verticalAlignment = 2;

	// Sets whether a line is drawn around the border
	public void enableBorder() {
		borderMode = 1;
	}

	public void setScheme(ColorPair colors) {
		this.scheme = colors;
	}

	public void setColors(ColorPair colors) {
		setScheme(colors);
	}

	public void initTabs() {
		enableBorder();
	}

	public void setTabPlacement(String position) {
		setAlignment(position);
	}

	public static Color adjustColor(Color color, float intensity) {
		float red = color.getRed();
		float green = color.getGreen();
		float blue = color.getBlue();

		float min = (float)(1.0 / (1.0 - intensity));
		if (red == 0 && green == 0 && blue == 0) {
			return new Color((int) min, (int) min, (int) min);
		}

		if (red > 0 && red < min) red = min;
		if (green > 0 && green < min) green = min;
		if (blue > 0 && blue < min) blue = min;

		return new Color(Math.min((int)(red/intensity), 255), Math.min((int)(green/intensity), 255),  Math.min((int)(blue/intensity), 255));
	}

	public void setHighlightColor(Color color) {
		this.highlightColor = color;
	}

	public void setTextColor(Color color) {
		this.textColor = color;
	}

	public void setAlignment(String position) {
		if ("Left".equals(position) || "Right".equals(position))
			this.alignment = position;
		else
			throw new IllegalArgumentException("Argument has to be eigther \"Left\" or \"Right\" ");
		WindowUtils.getInstance().refresh(this);
	}

	// Recalculates the size of the tabs after the font is changed
	public void refreshFont() {
		itemHeight = 20;
		setFont(getFont());
	}

	private CardTabPanel(Font font) {
		selectedIndex = 0;
		offscreenImage = null;
		alignment = "Left";
		textColor = Color.lightGray;
		laidOut = false;
		applet = null;
		setLayout(new CardLayout());
		setTabFont(font);
		loaderThreads = new Hashtable();
	}

	public CardTabPanel() {
		this(FontCache.getInstance().getFont("Arial", Font.BOLD, 12));
	}

	/** The parameter is unused. */
	public CardTabPanel(byte b) {
		this();
	    getBackground();
	}

	public Component addTab(String key, String itemName, Component component) {
		return addTabWithImage(key, itemName, component, null);
	}

	/** Returns the given component. **/
	public Component addTabWithImage(String key, String itemName, Component component, Image icon) {
		key = key.intern();

		if (component!= null)
			super.add(key, component);

		synchronized(this){
			
			// set text color to be default
			tabSchemes.put(key, textColor);
			
			// add if not found
			if(!tabNames.contains(key)) {
				tabNames.addElement(key);
				TabItem tabItem = new TabItem(this, key, itemName, component, icon);
				tabItem.setPriority(tabNames.size()-1);
				items.addElement(tabItem);
				if(tabCount == 0) { // If this is the first tab added, make it the selected tab
					selectedIndex = 0;
					selectedName = key;
				}
				tabCount++; // Increment tab count
			}

		}

		WindowUtils.getInstance().refresh(this);

		return component;
	}

	// Creates tab with title and component specified
	public Component add(String title, Component c) {
		return addTab(title, title, c);
	}

	// Components have to be removed by tab name
	public void remove(Component comp) {
		throw new RuntimeException("Call of remove(Component method is not allowed, call remove(String) instead.");
	}

	public void setTabTitle(String key, String newItemText) {
		key = key.intern();
		TabItem tabItem = findItem(key);

		int i = items.indexOf(tabItem);
		if (i >= 0) {
			tabItem = (TabItem)items.elementAt(i);
			tabItem.setLabel(newItemText);
			WindowUtils.getInstance().refresh(this);
		}
	}

	public String getSelectedName() {
		return selectedName;
	}

	public String getSelectedKey() {
		return getSelectedName();
	}

	public String getSelectedTitle() {
		return getSelectedName();
	}

	public String getCurrentCard() {
		return getSelectedName();
	}

	public Component addCard(String key, String itemName, Component component) {
		return addTab(key, itemName, component);
	}

	public void removeCard(String key) {
		removeTab(key);
	}

	public boolean hasCard(String tabName) {
		return containsTab(tabName);
	}

	public void showCard(String tabName) {
		selectTabByName(tabName);
	}

	public void selectCard(String tabName) {
		selectTabByName(tabName);
	}

	public void selectUser(String tabName) {
		selectTabByName(tabName);
	}

	// Removes the cards themselves; removeAll hands this to the event thread
	void clearComponents() {
		super.removeAll();
		validate();
	}

	/** Removes component from container along with the tab header */
	public void removeTab(String key) {

		int tabIndex = indexOfTab(key); 
		if (tabIndex < 0)
			return;
		
		final TabItem item = (TabItem)items.elementAt(tabIndex);
		if (item.component != null){
			WindowUtils.runOnEventThread(
			     new Runnable() {
			        public void run() {
			        	//find the card with this item
			        	int i=0;
			        	while (i< CardTabPanel.this.tabCount && getComponent(i)!=item.component)
			        		i++;

			        	//remove
			    		CardTabPanel.super.remove(item.component);
			    		CardTabPanel.super.validate();
			        }
			     }			             	
		    );
    		
			fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item.component, 3));
		}
		
		synchronized(this){
			// remove from Vectors
			tabNames.removeElementAt(tabIndex);
			items.removeElementAt(tabIndex);

            // recalc new positions for tab items
			TabItem ti;
			for (int i=0;i< items.size(); i++){
				ti= (TabItem)items.elementAt(i);
				ti.setPriority(i);
				
			}

            // decrease tab count
			-- tabCount;

			if (tabIndex < selectedIndex)
				selectTab(selectedIndex-1, true);
			else if (tabIndex == selectedIndex && tabCount > 0)
				selectTab(selectedIndex%tabCount, true);
		}
		
		// repaint if it is showing
		if(isShowing())
			WindowUtils.getInstance().refresh(this);
	}
	
	/**Return tab specified by its name **/
	public Component getTab(String tabName) {
		int tabIndex = indexOfTab(tabName); 
		if (tabIndex < 0)
			return null;
		final TabItem item = (TabItem)items.elementAt(tabIndex);
		return item.component;

	}

	/** Returns number of tabs contained by this card */
	public int getTabCount() {
		return this.items.size();
	}

	/** Check whether this component has one tab with given name */
	public boolean containsTab(String tabName) {
		return tabNames.contains(tabName);
	}

	/** Determines index of tab specified by name */
	private int indexOfTab(String tabName) {
		return  items.indexOf(findItem(tabName.intern()));
	}

	public void removeAll() {
		// make complete display update on EDT
		WindowUtils.runOnEventThread(new DisplayUpdater(this));

		// remove from Vectors
		synchronized(this){
			tabNames.removeAllElements();
			items.removeAllElements();
			tabCount = 0;
		}

		repaint();
	}

	/** Activates tab number given, forced means that the card is shown even if the index is unchanged */
	private void selectTab(int index, boolean forced) {
		laidOut = true;

		selectedName = (String)tabNames.elementAt(index);
		BlinkThread blinkThread = null;

		//stop blinking thread if any
		synchronized (loaderThreads){
			blinkThread = (BlinkThread) loaderThreads.get(selectedName);
	        if (blinkThread != null) {
	            if (blinkThread.isAlive())
	            	blinkThread.interrupt();
	            loaderThreads.remove(selectedName);
	        }		
		}
		
		String key= selectedName;

		tabSchemes.put(key, textColor);
		
		if (forced || (index != selectedIndex && index >= 0 && index < tabCount)) {
			if (tabCount > 0) {
				selectedIndex = index%tabCount;
			}

			WindowUtils.runOnEventThread(new CardSelector(this, index));
		}
		repaint();
		laidOut = false;

		CardTabPanel panel = this;
		panel.fireItemEvent(new ItemEvent(panel, ItemEvent.ITEM_STATE_CHANGED, panel.selectedName, ItemEvent.SELECTED));
	}

	/** This selects tab with given key (name)*/
	public void selectTabByName(String tabName) {
		int index = tabNames.indexOf(tabName.intern());
		if (index>=0)
			selectTab(index, false);
	}

	// Returns index of tab specified by its position
	private int findTabAt(int xPos, int yPos) {
		boolean found = false;

		int index = -1;
		for(int i = 0; i < items.size(); i++) {
			TabItem tabItem = (TabItem)items.elementAt(i);

			int halfHeight = tabItem.getHeight() / 2;
			int width = tabItem.getCachedWidth();
			int left = tabItem.getPosition();
			boolean checkContainsPos = xPos >= left && xPos < left + width + 3 * halfHeight
					&& yPos >= tabItem.getTop() - tabItem.getHeight() && yPos <= tabItem.getTop();

			found = checkContainsPos;

			// If the index was found, stop and break out of the loop
			if(found) {
				index = i;
				break;
			}
		}

		return index;
	}

	/** Used for selection and description purposes */
	public boolean handleEvent(Event evt) {
		// Handle mouse click event in the tab region
		if(evt.id == Event.MOUSE_DOWN) {
            int index = findTabAt(evt.x, evt.y);

            // No tab was clicked
            if(index == -1)
                return super.handleEvent(evt);

            // Selects tab clicked
            selectTab(index, false);
            return true;
		}
		// Provide description of the contents in the status bar
		else if(evt.id == Event.MOUSE_MOVE) {
			if(applet == null) {
	            Component temp = getParent();

	            while (temp != null) {
	                if (temp instanceof Applet)
	                    applet = (Applet) temp;
	                temp = temp.getParent();
	            }
	        }

	        if(applet != null) {
	            int index = findTabAt(evt.x, evt.y);

	            if(index != -1) {
	                applet.showStatus("Select " + (String) tabNames.elementAt(index));
	            }
	        }
		}
		else if (evt.id == Event.MOUSE_DRAG)
		{
		}
		return super.handleEvent(evt);
	}

	public Insets insets() {
		return new Insets(headerHeight + tabPadding, tabPadding, tabPadding, tabPadding);
	}

	public Insets getInsets() {
		return insets();
	}

	// Sets the font for card tab regardless of the children tab fonts
	public void setTabFont(Font font) {
		this.tabFont = font;

		tabFontMetrics = getFontMetrics(tabFont);

		int textHeight = Math.max(tabFontMetrics.getHeight(), itemHeight);

		int radius = (textHeight+1)/2;
		int innerRadius = radius;

		int seg = (segmentCount-2) / 2;

		for(int i = 0; i <= seg; i++) {
			// Define angle
			double theta = Math.PI * i/2.0/ seg ;

			// Precalculate sine and cosine
			int cosTheta    = (int)(radius * Math.cos(theta));
			int sinTheta    = (int)(radius * Math.sin(theta));
			int cosTheta2   = (int)(innerRadius * Math.cos(theta));
			int sinTheta2   = (int)(innerRadius * Math.sin(theta));

			// first quadrant; origin (innerRadius, radius);
			outlineX[0][i]      = sinTheta2;
			outlineX[1][i]      = radius + cosTheta;

			// Second quadrant ; origin (innerRadius, textHeight-reduce-radius);
			outlineX[0][i + seg] = 2 * innerRadius - cosTheta2;
			outlineX[1][i+seg]  = 2 * innerRadius - radius - sinTheta;
		}

		// Special case for last two segments that make up
		// the last segment on right edge
		outlineX[0][2*seg+1] = 2 * innerRadius;

		// Compensate two make sure there is no overlap with another curve
		outlineX[1][2*seg+1] = 2 * innerRadius;

		// Create reflected components
		for(int i = 0; i < segmentCount; i++)
		{
			outlineY[0][i] = -outlineX[0][i];
			outlineY[1][i] = outlineX[1][i];
		}
	}

	protected static String stripLeadingWhitespace(String s) {
		if (s != null) {
			// Check for leading whitespace and 'chop' it off.
			int i = 0, len = s.length();
			while (i < len && Character.isWhitespace(s.charAt(i)))
				i++;
			s = s.substring(i);
		}
		return s;
	}
	
	// Creates an item with the given key, used to look up tabs
    public TabItem findItem(String key){
    	return new TabItem(this, key, key, null);
    }


	public void layout() {
		if(!laidOut) {
			// Determine the header height
			headerHeight = findItem("placeholder"). getHeight();

			// Keep track of the number of tabs in each panel
			int width = size().width;

			java.util.Vector rows = new java.util.Vector();

			ItemRow row = new ItemRow(this, width);
			rows.addElement(row);

			row.top = findItem("placeholder").getHeight();

			for(int i = 0; i < tabCount; i++) {
				TabItem tempItem = (TabItem)items.elementAt(i);

				// Adds new component to panel
				if(!row.addItem(tempItem)) {
					row = new ItemRow(this, width);
					rows.addElement(row);

					row.addItem(tempItem);

					headerHeight = (headerHeight + tempItem.getHeight());

					row.top = headerHeight;
				}
			}

			int minItems = 100;
			ItemRow minRow = null;
			int maxItems = 0;
			ItemRow maxRow = null;

			for(int i = 0; i < rows.size(); i++) {
				ItemRow tempRow = (ItemRow)rows.elementAt(i);
				if(tempRow.items.size() >= maxItems) {
					maxItems = tempRow.items.size();
					maxRow = tempRow;
				}

				if(tempRow.items.size() < minItems) {
					minItems = tempRow.items.size();
					minRow = tempRow;
				}
			}

			if(minItems != maxItems) {
				int avgItems = (minItems+maxItems)/2;

				if(minRow.items.size() < avgItems) {
					for(int i = maxItems; i >= avgItems; i--) {
						if(minRow.addItem((TabItem)maxRow.items.elementAt(i-1))) {
							TabItem movedItem = (TabItem)maxRow.items.elementAt(i-1);
							maxRow.items.removeElementAt(i-1);
							maxRow.usedWidth -= movedItem.getTotalWidth();

							if(minRow.items.size() >= avgItems)
								break;
						}
					}
				}
			}

			boolean bl = false;

			if(rows.size() == 1)
				bl = false;
			else
				bl = true;

			for(int i = 0; i < rows.size(); i++)
				((ItemRow)rows.elementAt(i)).layoutItems(bl);
		}

		super.layout();
	}

	public void startLoader(String key) {
		BlinkThread blinkThread = null;

		synchronized (loaderThreads){
			blinkThread = (BlinkThread) loaderThreads.get(key.trim());
			if (blinkThread == null || !blinkThread.isAlive()) {
				blinkThread = new BlinkThread(this, key);
				loaderThreads.put(key, blinkThread);
				blinkThread.start();
			}
		}
	}
	
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics graphics) {
		//to avoid painting of the component being not shown
		if (this.isShowing()==false)
			return;
		
		Dimension size = null;
		if ((size = size()).getWidth() != 0 && size.getHeight() != 0) {
			if(offscreenImage == null || (offscreenImage.getHeight(null) != size.height) || (offscreenImage.getWidth(null) != size.width))
				offscreenImage = createImage(size.width, size.height);

			if(offscreenImage != null && graphics != null) {
				// Get the graphics context of the image
				Graphics g = offscreenImage.getGraphics();
				// Get the size of this container
				int width = size.width-1;
				int height = size.height-1;

				g.setColor(getParent().getBackground());
				g.fillRect(0, 0, width+1, headerHeight);

				g.setColor(getForeground());

				if(tabCount == 0) {
					g.drawLine(0, headerHeight, width, headerHeight);
				}
				else {
					// copy the items so the vector is not read while it is being modified
					TabItem[] tempItems = new TabItem[items.size()];
					items.copyInto(tempItems);
					TabItem tab;

					for(int i = 0; i < tempItems.length; i++){
						tab = tempItems[i];
						
						boolean selected= (tab.getPriority() == selectedIndex);
						boolean blink= false;
						BlinkThread blinkThread = null;
						if (!selected && (blinkThread = (BlinkThread) loaderThreads.get(tab.getKey())) != null && blinkThread.blinkOn) {
							blink = true;
						}
						tab.paint(g, selected, blink);
					}

				}

				// Copy off screen image to screen
				graphics.drawImage(offscreenImage, 0, 0, this);

				// If border option selected, enclose the panel with a border
				if(borderMode > 0) {
				    graphics.drawLine(0, headerHeight, width, headerHeight);
				    graphics.drawLine(width, headerHeight, width, height);
					graphics.drawLine(width, height, 0, height);
					graphics.drawLine(0, height, 0, headerHeight);
				}
			}
		}
	}

	public void addItemListener(ItemListener listener) {
		itemListeners.addElement(listener);
	}

	public void removeItemListener(ItemListener listener) {
		itemListeners.removeElement(listener);
	}

	public Object[] getSelectedObjects() {
		Object[] objects = new Object[1];
		objects[0] = selectedName;
		return objects;
	}

	private void fireItemEvent(ItemEvent itemEvent) {
		ItemListener tempListener = null;

		for(int i = 0; i < itemListeners.size(); i++) {
			tempListener = (ItemListener)(itemListeners.elementAt(i));
			tempListener.itemStateChanged(itemEvent);
		}
	}

	//designate the tab image for the image with the specified key
	public void setTabImage(String key, Image image) {
		TabItem ti = null;
		for (int i = 0; i < items.size(); i++) {
			TabItem item = (TabItem)items.elementAt(i);
			if (item.getKey().equals(key)) {
				ti = item;
				break;
			}
		}
		if (ti!=null)
			ti.setIcon(image);
	}

}
