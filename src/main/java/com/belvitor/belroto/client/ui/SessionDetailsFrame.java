package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.content.Item;
import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.ui.text.ScrollTextPanel;
import com.belvitor.belroto.client.ui.text.TextElement;
import com.belvitor.belroto.client.ui.text.TextStyle;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.utils.CardTabPanel;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.util.Hashtable;

/**
 * Shows one session record as labels, a red student list, a tab per part holding a LessonListPanel
 * of its items, read-only notes and an OK button, each field on its own full-width GridBagLayout
 * row. setSession fills these, reusing the LessonListPanel already made for a part name, then
 * packs and shows the frame. show() sizes the frame to 560x510 and centres it over the client or
 * screen on first use, and later restores the bounds saved by hide(). hide(), reached from OK or
 * the window's close, records the bounds, slides the frame shrinking toward the client's top-right
 * corner, then hides it.
 */
public final class SessionDetailsFrame extends Frame
{
	private final Font font = new Font("Arial", Font.BOLD, 12);
	
	// Light yellowish color for the notes area.
	private static final Color background = new Color(255, 255, 204);
	
	private Label startDateValue;
	private Label endDateValue;
	private Label descriptionValue;
	private ScrollTextPanel studentList;
	private TextArea notesArea;
	private Button okButton;
	
	private BfClient client;
	/**
	 * Cleared by the first show(), so the 560x510 centring happens once per frame.
	 */
	private boolean firstShow = true;
	
	/**
	 * Bounds captured by hide(); savedWidth stays 0 until the first hide, which show() uses to
	 * keep the packed size before then.
	 */
	private int savedWidth;
	private int savedHeight;
	private int savedX;
	private int savedY;
	private WindowUtils windowManager = WindowUtils.getInstance();

	// Style of the students list text.
    private TextStyle listStyle;
    private CardTabPanel itemTree;
    /**
     * Maps part name to its LessonListPanel, so a later setSession with the same part refills the
     * existing tab instead of adding a second one.
     */
    private Hashtable itemPanels = new Hashtable();
    /**
     * Three icons read from the toolbar by key and handed to each LessonListPanel; any left unset
     * stay null.
     */
    private Image[] icons = new Image[3];
    
	public SessionDetailsFrame(String title, BfClient client)
	{
		super(title);
		
		new Font("Arial", Font.PLAIN, 12);
		this.client = client;

        listStyle = new TextStyle();
        listStyle.setFont(FontCache.getInstance().getFont("Arial", Font.BOLD, 12));
        listStyle.setColor(Color.red);
        
        // Layout initialization and component addition 
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		//START DATE
		Label label;
		
		label = new Label("Start Date:");
		label.setFont(font);
		
		// One constraints object is reused for every component, so these insets apply to all rows
		// and each later change carries over until set again.
		constraints.insets.left = 5;
		constraints.insets.right = 5;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Labels get weightx 1 and values 20, so nearly all extra width goes to the value column.
		constraints.weightx = 1;
		constraints.weighty = 1;
        constraints.gridwidth = 1;
        layout.setConstraints(label, constraints);
        this.add(label);
        
        constraints.weightx = 20;
        // REMAINDER ends the row, putting each label and value pair on a row of its own.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
		startDateValue = new Label("");
        layout.setConstraints(startDateValue, constraints);
        this.add(startDateValue);

        //END DATE
        constraints.weightx = 1;
        constraints.gridwidth = 1;
        label = new Label("End Date:");
		label.setFont(font);
        layout.setConstraints(label, constraints);
        this.add(label);
        
		endDateValue = new Label("");
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(endDateValue, constraints);
        this.add(endDateValue);

        //DESCRIPTION
		label = new Label("Description:");
		label.setFont(font);
        constraints.gridwidth = 1;
        layout.setConstraints(label, constraints);
        this.add(label);
        
		descriptionValue = new Label("");
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(descriptionValue, constraints);
        this.add(descriptionValue);
	
        //STUDENTS
		label = new Label("Students:");
		label.setFont(font);
        // The Students label takes a full row, so the list goes on the row below.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(label, constraints);
        this.add(label);

		studentList = new ScrollTextPanel();
		studentList.setFont(font);
        studentList.setBackground(Color.white);
        studentList.setForeground(Color.red);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(studentList, constraints);
        this.add(studentList);


        //ITEM LIST ITEM ICONS
        ResourceProvider provider = this.client.getToolbar();
        try
        {
            // If a lookup throws, that icon and the ones after it stay null and the failure is
            // dropped.
            this.icons[0] = (Image) provider.get("docIcon");
            this.icons[1] = (Image) provider.get("webIco");
            this.icons[2] = (Image) provider.get("pptIco");
        }
        catch(Exception ex)
        {
        }
        
        //MATERIALS (TABBED)
		this.itemTree = new CardTabPanel((byte) 0);
		this.itemTree.setTabPlacement("Right");
		this.itemTree.setTabFont(FontCache.getInstance().getFont("Arial", Font.BOLD, 12));

		Panel itemOuterPanel = new Panel();
		itemOuterPanel.setLayout(new BorderLayout(2,2));
        itemOuterPanel.add(this.itemTree, "Center");

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The tab area and the notes area both get weighty 20 with fill BOTH, so they share most
		// of the spare height.
		constraints.weighty = 20;
		constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(itemOuterPanel, constraints);
        this.add(itemOuterPanel);
		
        //NOTES
		label = new Label("Notes:");
		label.setFont(font);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weighty = 1;
		// NONE with WEST keeps the Notes label at its natural size on the left edge.
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
        layout.setConstraints(label, constraints);
        this.add(label);

		notesArea = new TextArea("", 4, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
		notesArea.setEditable(false);
		
		notesArea.setBackground(background);
		constraints.weighty = 20;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(notesArea, constraints);
        this.add(notesArea);
        
        //OK BUTTON
		okButton = new Button(" OK ");
		okButton.addActionListener(new HideButtonListener(this));
		constraints.weighty = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets.bottom = 2;
		constraints.insets.top = 2;
		layout.setConstraints(okButton, constraints);
		this.add(okButton);
		
		// Client application icon initialization.
		try
		{
			this.setIconImage((Image) provider.get("bf_logo.gif"));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// Closing the window runs the overridden hide() as well, so it animates like OK.
		this.addWindowListener(new CloseWindowListener(this));
		
        windowManager.refresh((Component) this);
	}

	// Shrinks and slides the frame toward the client's top-right corner before hiding it.
	@Override
	public final void hide()
	{
		// The size is stored before the animation changes it; the end of this method and the next
		// show() restore it.
		int width = this.size().width;
		int height = this.size().height;
		savedWidth = width;
		savedHeight = height;
		
		try
		{
			// getLocationOnScreen throws IllegalComponentStateException when the frame is not
			// showing; the size is saved but savedX and savedY keep their previous values.
			Point location = this.getLocationOnScreen();
			int x = location.x;
			int y = location.y;
			savedX = x;
			savedY = y;
			int diffX = 0;
			int diffY = 0;
			if (client != null)
			{
				Point otherLocation = client.getLocationOnScreen();
				Dimension otherSize = client.getSize();
				// Target is 120 pixels left of the client's right edge, level with its top.
				// Example: client at (100,50), 800 wide, frame at (300,200): diffX =
				// 100+800-120-300 = 480, diffY = 50-200 = -150.
				diffX = (otherLocation.x + otherSize.width - 120) - location.x;
				diffY = (otherLocation.y) - location.y;
			}
			else
			{
				// Without a client the target is the top-right corner of the screen.
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				
				diffX = dim.width - location.x;
				diffY = 0 - location.y;
			}
			

			//*** Steps
			int stepsX = 30;
			int stepsY = 30;
			
			// Integer division: a 560x510 frame shrinks by 18 and 17 pixels a step, and the loop
			// runs 31 times (i from 0 to 30), taking width down by 558 to 2.
			int stepWidth = width / stepsX;
			int stepHeight = height / stepsY;
			
			// With diffX 480 each step moves 16 pixels, so 31 steps travel 496, a little past the
			// target; remainders of the division are lost.
			int stepDiffX = diffX / stepsX;
			int stepDiffY = diffY / stepsY;
			
			
			for (int i = 0; i <= stepsX; ++i)
			{
				width -= stepWidth;
				height -= stepHeight;
				// Clamping is needed because 31 steps of 17 remove 527 from a height of 510, which
				// would go negative.
				if (width < 0)
				{
					width = 0;
				}
				if (height < 0)
				{
					height = 0;
				}
				
				this.resize(width, height);
				
				x += stepDiffX;
				y += stepDiffY;
				this.move(x, y);				
			}
		}
		catch (IllegalComponentStateException exception)
		{
			// Not showing on screen; the animation is skipped.
		}
		
		// Hiding first means the restoring resize below happens while the frame is off screen.
		super.hide();
		// Hidden, it is laid out at its saved size again, the size at which setSession fills its lessons.
		resize(savedWidth, savedHeight);
		validate();
	}
	
	public final void setSession(SessionRecord session)
	{
		// A null session skips all fields, but the frame is still packed and shown with its
		// previous contents.
		if (session != null)
		{
			String text = null;
	
			// Under the Start Date label this shows the title; the next rows likewise show the
			// description, the note and, in the notes area, the tag.
			text = session.getTitle();       
			this.startDateValue.setText(text);
            this.windowManager.refresh(startDateValue);
	
			text = session.getDescription();
			this.endDateValue.setText(text);
            this.windowManager.refresh(endDateValue);
	
			text = session.getNote();
			this.descriptionValue.setText(text);
            this.windowManager.refresh(descriptionValue);
	
			text = session.getTag();
			notesArea.setText(text);
            this.windowManager.refresh(notesArea);
	
			StringBuffer list = new StringBuffer();
			String parts[] = session.getParts();
            TextElement listElement;
            this.studentList.refresh();

			if(parts != null)
			{
				for(int i = 0; i<parts.length; i++)
				{
					String part = parts[i];
					// Each part name gets a trailing space, so parts A and B give "A B ".
					list.append(part).append(" ");
					
	                //PLACE ITEM LINKS IN MATERIAL PANELS
					LessonListPanel listPanel = (LessonListPanel)this.itemPanels.get(part);
	                
	                // A new part name gets a new panel and tab; tabs for parts missing from this
	                // session stay in itemTree and itemPanels.
	                if(listPanel == null)
	                {
						listPanel = new LessonListPanel(this, this.icons);
		                this.itemPanels.put(part, listPanel);
		                this.itemTree.add(part, listPanel);
	                }
	                else
	                {
	                	listPanel.clearLessons();
	                }
	                
				    // A null item array leaves the panel empty, already cleared if it was reused.
				    Item lessons[] = session.getParams(part);
				    
					if(lessons != null)
					{	
						listPanel.addLessons(lessons);
					}
				}

	            // The tab area is refreshed only when the session has parts.
	            WindowUtils.getInstance().refresh(this.itemTree);
			}

	        text = list.toString();
			listElement = new TextElement(text, listStyle);
			this.studentList.appendElement(listElement);
		}

		// pack() sizes the frame to its contents before show() runs.
		pack();
		// show() then overrides the packed size: 560x510 on the first call, or the bounds saved by
		// a hide() afterwards.
		this.show();
	}

	@Override
	public final void show()
	{
		// The frame is shown before the first-time resize and move are applied.
		super.show();
		if (firstShow)
		{
			this.resize(560, 510);
			int x;
			int y;
			if (client != null)
			{
				// Needs the client to be showing, as getLocationOnScreen otherwise throws
				// IllegalComponentStateException.
				Point location = client.getLocationOnScreen();
				// Example: client at (100,50) sized 800x600 gives x = 100+(800-560)/2 = 220 and y
				// = 50+(600-510)/2 = 95.
				x = location.x + (client.size().width - this.size().width)/2;
				y = location.y + (client.size().height - this.size().height)/2;
			}
			else
			{
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				x = (dim.width - this.size().width)/2;
				y = (dim.height - this.size().height)/2;
			}			
			this.move(x, y);
			firstShow = false;
		}
		else if (savedWidth > 0)
		{
			// These are the bounds saved by the last hide(); before any hide() the packed size stays.
			resize(savedWidth, savedHeight);
			move(savedX, savedY);
		}
		// Focus goes to OK on every show, first or later.
		okButton.requestFocus();

        this.windowManager.refresh((Component) this);
	}

	public final BfClient getClient()
	{
		return client;
	}

    /**
     * Returns the title of the selected part tab in the items area.
     */
    public final String getSelection()
    {
        return this.itemTree.getSelectedTitle();
    }
}
