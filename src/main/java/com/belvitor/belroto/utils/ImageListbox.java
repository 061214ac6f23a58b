/*
 * Shows a scrollable list of participant names, each with an optional small icon, on a black
 * background. ImageListbox is the ScrollPane; its one child, InternalPanel, keeps
 * ParticipantCanvas rows in a Vector. The rows are never placed as AWT children; the panel paints
 * each of them into an offscreen image and copies that image to the screen. addItem and removeItem
 * only set the recalculate and updateChildren flags, and the next paint lays the rows out, resizes
 * the panel and redraws the buffer. A mouse-up selects the row under the pointer; a meta-click on
 * another user's row shows a popup whose actions call the client.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;

import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.util.Vector;

public class ImageListbox extends ScrollPane 
{
  /**
   * Each of these strings serves as a popup item label and as the action command that
   * PopupMenuItemListener matches.
   */
  public static final String RELEASE = "Relase";   
  public static final String WHITEBOARD = "WhiteBoard";   
  public static final String BREAK_OUT_SESSION = "Break Out Session";   
  public static final String CLOSE_BREAK_OUT_SESSION = "Close Break Out Session";   
    
  /**
   * Position in popupMenu of the item whose label flips between BREAK_OUT_SESSION and
   * CLOSE_BREAK_OUT_SESSION.
   */
  public static final int BREAK_OUT_SESSION_INDEX = 3;   

  /**
   * Built only when the constructor gets a Supervisor client; otherwise it stays null and mouseUp
   * shows nothing.
   */
  private PopupMenu popupMenu;
  
  public class PopupMenuItemListener implements ActionListener 
{	
    private ImageListbox parentComponent;
 
    /**
     * A PopupMenu item's action command is its label, so flipping the label at
     * BREAK_OUT_SESSION_INDEX makes the next click on that item take the opposite branch. Commands
     * that match none of the constants are ignored.
     */
    public void actionPerformed(ActionEvent ae) { 
    	if (ae.getActionCommand().equals(RELEASE)) {
    		parentComponent.parentClient.sendRelease();	
		}
		else if (ae.getActionCommand().equals(WHITEBOARD)) {
			parentComponent.parentClient.sendWhiteBoard();	
		}
		else if (ae.getActionCommand().equals(BREAK_OUT_SESSION)) {
			parentComponent.popupMenu.getItem(BREAK_OUT_SESSION_INDEX).setLabel(CLOSE_BREAK_OUT_SESSION );
			parentComponent.parentClient.addPrivateSession();
		} else if (ae.getActionCommand().equals(CLOSE_BREAK_OUT_SESSION)) {
			parentComponent.popupMenu.getItem(BREAK_OUT_SESSION_INDEX).setLabel(BREAK_OUT_SESSION );
			parentComponent.parentClient.removePrivateSession();
		}
    }
 
    public PopupMenuItemListener(ImageListbox parentComponent) {
        this.parentComponent = parentComponent;
    }
}	
    /**
     * One list row, drawn only by InternalPanel into its buffer. yMargin is the text baseline, and
     * the row box runs from yMargin-yHeight down yHeight pixels, shifted down by allowance.
     */
    public static class ParticipantCanvas extends Canvas implements ImageObserver
{
     private final ImageListbox owner;
    
       public byte getStatus()
    {
       return status;
    }
    public void setStatus(byte status) 
    {
       this.status = status;
    }
    public void setTop(int t)
    {
       yMargin=t;
    }
    public void setWidth(int w)
    {
    
       yWidth=w;
    
    }
 
    public String getParticipantName()
    {
       return participantName;
    }
    public void setAllowance(int a)
    {
       allowance=a;
    }
    public void setHeight(int h)
    {
       yHeight=h;
    }
    /**
     * Rows appear only through the panel's buffer, so the buffer is rebuilt here for the new icon
     * to show.
     */
    public void setImage(Image img)
    {
    
       imgToDisplay=img;
       this.invalidate();
       owner.intPanel.invalidate();
       owner.intPanel.updateDblBuffer();
       owner.intPanel.repaint();
    }
    public int getIndex()
    {
       return participantIndex;
    }
    public void setSelected(boolean s){selected=s;}
    
    /**
     * Only the second parameter is tested, against the open band from yMargin-yHeight to
     * yMargin+allowance; mouseUp passes the click's y in that position. Example: yMargin 30,
     * yHeight 14, allowance 4 hits values 17 through 33.
     */
    public boolean withinRange(int y,int x)
    {
       boolean varToReturn=false;
    
       if(x>(yMargin-yHeight) && x<(yMargin+allowance))
       {
          varToReturn=true;
       }
       
       return varToReturn;
    }
    
    public void repaint()
    {
       // Same top as paint uses; for example, yMargin 30, yHeight 14 and allowance 4 give top 20.
       int top=(yMargin-yHeight)+allowance;
       parentCont.repaint(0,top,yWidth,yHeight);
    
    }
    /**
     * Draws into whatever Graphics it is given, normally the panel's buffer; a selected row gets a
     * filled highlight and yellow text.
     */
    public void paint(Graphics g)
    {
       Color c=canvasColor;
       if(selected)
       {
          c=highLightTxtColor;
          g.setColor(highLightColor);
          g.fillRect(xMargin,(yMargin-yHeight)+allowance,yWidth,yHeight);
       }
    
       if(imgToDisplay!=null)
       {
          // The icon is scaled to the panel's shared image size, and the panel is the observer, so
          // load progress reaches InternalPanel.imageUpdate.
          g.drawImage(imgToDisplay,xMargin+2,(yMargin-yHeight)+allowance,
        		  parentCont.getImgSize().width,parentCont.getImgSize().height,null,parentCont);
       }
       g.setFont(canvasFont);
       g.setColor(c);
       // The text starts xSeperator pixels past the left margin, leaving room for the icon.
       g.drawString(participantName,xMargin+xSeperator,yMargin);
    }
    /**
     * Calling paint directly skips the default background clear.
     */
    public void update(Graphics g)
    {
       paint(g);
    }

    
    //**************************************************************//
private static final int xSeperator=30;
    private String participantName;
    private int participantIndex;
    private Image imgToDisplay;
    private byte firstByte;
    private byte status=1;
    private int xMargin=15;
    /**
     * Replaced by updateDimensions with a third of the font ascent.
     */
    private int allowance=5;
    private Font canvasFont=null;
    private Color canvasColor=null;
    private Color highLightColor=DEF_HIGH_LIGHT_COLOR;
    private Color highLightTxtColor=DEF_HIGH_LIGHT_TEXT_COLOR;
    private int yMargin=0;
    private int yHeight=20;
    private int yWidth=100;
    private ImageListbox.InternalPanel parentCont=null;
    private FontMetrics metrices=null;
    private boolean selected=false;
    
    /**
     * xDiff is added to the base left margin of 15, and yMarg is the first baseline; any exception
     * is printed, leaving later fields unset.
     */
    ParticipantCanvas(ImageListbox owner, InternalPanel parentCont,int index,String participant,
                      Image img,int xDiff,int yMarg)
    {
       super();
       this.owner = owner;
    
      try{
          participantName=participant;
          participantIndex=index;
          imgToDisplay=img;
          xMargin+=xDiff;
          yMargin=yMarg;
          canvasFont=DEF_FONT;
          canvasColor=DEF_COLOR;
          this.parentCont=parentCont;
          
          this.setFont(canvasFont);
          // A height of 20 is kept when getGraphics returns null; updateDimensions assigns the row
          // heights that layout actually uses.
          int h=20;
          if(getGraphics()!=null)
          {
    	  
             metrices=getGraphics().getFontMetrics(this.getFont());
             h=metrices.getHeight()+metrices.getAscent()+metrices.getDescent();
    
          }
          this.setSize(parentCont.getSize().width,h);
       }catch(Exception e){e.printStackTrace();}
    
    }
}
    

      /* All Default Values
   can be retrieved from following ...*/
   //**************************************************************//
   private static final Font DEF_FONT = new Font("Verdana",Font.BOLD,11);
   private static final Color DEF_COLOR=Color.white;
   private static final Color DEF_HIGH_LIGHT_COLOR=(Color.blue).darker();
   private static final Color DEF_HIGH_LIGHT_TEXT_COLOR=Color.yellow;
   private static final Color DEF_BACK_GROUND=Color.black;
   /**
    * Box in which every icon is drawn until setImageSize changes it.
    */
   private static final Dimension DEF_IMAGE_SIZE=new Dimension(13,13);
    //**************************************************************//
    BfClient parentClient;
   /**
    * Null-layout panel holding the rows, double-buffered through dblBuffer and dblBufferGraphics.
    */
   public static class InternalPanel extends Panel 
 {
       private final ImageListbox owner;
       public Dimension getImgSize()
    {
       return imgSize;
    }
    public void setImgSize(Dimension img)
    {
       imgSize=img;
    }
    public ParticipantCanvas getSelectedCanvas()
    {
       return selectedCanvas;
    }
    /**
     * Linear search returning the first row whose name matches, skipping rows with a null name;
     * returns null if none match.
     */
    public ParticipantCanvas getCanvasByName(String name)
    {
       for(int c=0;c<participants.size();c++)
       {
          ParticipantCanvas temp=((ParticipantCanvas)participants.elementAt(c));
          String tempName=temp.getParticipantName();
          if(tempName!=null)
             if(tempName.equals(name))
                return temp;
       }
       return null;
    }
    /**
     * Creates a buffer only when none exists or destroy is true. Zero dimensions are clamped to 1,
     * and Component.createImage returns null while the panel is not displayable, leaving
     * dblBufferGraphics null until a later paint retries.
     */
    private void createDblBuffer(boolean destroy)
    {
       Dimension dim;
       if((dblBuffer==null )      ||(dblBuffer!=null && destroy==true))
       {
    	   
    
          {
    		  if((dim=this.getSize())!=null)
    		  {
                 int width=dim.width==0?1:dim.width;
                 int height=dim.height==0?1:dim.height;
                 dblBuffer=this.createImage(width,height);
                  
                 if(dblBuffer!=null)
                    dblBufferGraphics= dblBuffer.getGraphics();
              }
          }
       } 
       
       
    }
    /**
     * On a real size change the layout is marked stale and the buffer is rebuilt at the new size.
     */
    public void reshape(int x, int y, int w, int h)
    {
      boolean sizeChanged=false;
       if(this.getSize().width!=w || this.getSize().height!=h)
       {
          sizeChanged=true;
          updateChildren=true;
          recalculate=true;
       }
       super.reshape(x,y,w,h);
       if(sizeChanged)
       {
          if(dblBufferGraphics!=null)
          {
             dblBuffer=null;
             dblBufferGraphics.dispose();
             dblBufferGraphics=null;
          }
          createDblBuffer(true);
       }
    }
   /**
    * Lays the rows out only when recalculate is set, and recomputes rows only when updateChildren
    * is also set. Baselines stack from 15: with maxAscent 12 and descent 3, each h is 15, so two
    * rows get baselines 15 and 30 and yHeight ends at 45.
    */
   private void updateDimensions(Graphics g)
   {
      if(recalculate==false) 
    	  return;
 
 
     synchronized(this)
       {
          updatingDimension=true;
          if(updateChildren)
          {
             yHeight=15;
             //whichever is larger
             int h,w=getSize().width;
             int minW=w;
             for(int c=0;c<participants.size();c++)
             {
                ParticipantCanvas temp=((ParticipantCanvas)participants.elementAt(c));
                temp.setTop(yHeight);
                temp.participantIndex=c;
    
                FontMetrics fMetrices=g.getFontMetrics(temp.getFont());
                h=(fMetrices.getMaxAscent()+fMetrices.getDescent());
                // w only grows, so each row gets the widest text+35 seen so far, never less than
                // the panel width.
                int tempW=(fMetrices.stringWidth(temp.participantName)+20+15);
                if(tempW>w && tempW>minW)
                   w=tempW;
                temp.setHeight(h);
                temp.setWidth(w);
                    
                temp.setAllowance(fMetrices.getAscent()/3);
                yHeight+=h;
              }
    
             // When content is taller than the panel, the panel grows to width w; otherwise its
             // height shrinks to content plus 5. The parent is then revalidated so the
             // ScrollPane's scrollbars follow.
             if(yHeight>getSize().height)
             {
                this.reshape(0,0,w,yHeight);
                Component temp=getParent();
                if(temp!=null)
            	temp.validate();
             }
             else 
             {
                this.reshape(0,0,getSize().width,yHeight+5);
                if(getParent() != null)
                    getParent().validate();
             }
             // Cleared after the reshape calls, because reshape sets both flags again when the
             // size changes.
             recalculate=false;
             updateChildren=false;
          }
          updatingDimension=false;
          updateDblBuffer();
       }
    
   }
   /**
    * Clears the buffer and repaints every row into it, yielding the thread between rows.
    */
   private void updateDblBuffer()
   {
    
      // Does nothing without a buffer; dblBufferGraphics is null until createDblBuffer has succeeded.
      if(dblBufferGraphics==null)
         return;
      dblBufferGraphics.clearRect(0,0,getSize().width,getSize().height);
      for(int c=0;c<participants.size();c++)
      {
         ((Component)participants.elementAt(c)).paint(dblBufferGraphics);
    	 
         Thread.yield();
      }
    
   }
   /**
    * Uses the AWT 1.0 event model, where META_MASK marks a right-button click. Only the first row
    * hit is selected, and no menu appears over the user's own row. Returning true marks the event
    * handled.
    */
   public boolean mouseUp(Event evt, int x, int y)
   {
   
      for(int c=0;c<participants.size();c++)
      {
         ParticipantCanvas temp=((ParticipantCanvas)participants.elementAt(c));
            if(temp.withinRange(x,y))
            {
               selectCanvas(temp);
               if((evt.modifiers & Event.META_MASK)!=0)
            	   if(owner.popupMenu!=null)
            	   {
                       if (!selectedCanvas.participantName.equals(owner.parentClient.getUsername())) {
		               	   	owner.popupMenu.show(this,x,y);
                        }
            	   }
               break;
            }
      }
      return true;
   }
    
   /**
    * In single-select mode the previous row is deselected. selectedCanvas is updated last, so the
    * lines above still see the old selection. The panel paints at once when getGraphics is
    * available, and otherwise schedules a repaint.
    */
   private void selectCanvas(ParticipantCanvas canvas)
   {
      if(selectedCanvas!=null && multiSelect==false)
         selectedCanvas.setSelected(false);
    
      canvas.setSelected(true);
      recalculate=true;
      if(selectedCanvas!=null)
         selectedCanvas.invalidate();
      canvas.invalidate();
    
      updateDblBuffer();
      Graphics g=(Graphics)getGraphics();
      if(g!=null)
      {
         paint(g);
         g.dispose();
      }
      else
      {  
         invalidate();
         repaint();
      }
      selectedCanvas=canvas;
   
   }
   public synchronized void addItem(String name)
   {
    
      // The new row goes at the end with the default icon; yHeight, the current content height,
      // serves as its provisional baseline.
      ParticipantCanvas temp=new ParticipantCanvas(owner,this,participants.size(),name,DEF_IMAGE,0,yHeight);
      participants.addElement(temp);
      
      recalculate=true;
      updateChildren=true;
      // A repaint is requested only when getGraphics is non-null; otherwise the set flags take
      // effect at the first paint.
      Graphics g=(Graphics)getGraphics();
      if(g!=null)
      {
         repaint();
         g.dispose();
      }
    
   }
   public synchronized void remove(int index)
   {
      removeItem(index);
   }
   /**
    * Removes the first row with the given name, or returns null if none match.
    */
   public synchronized Object removeItem(String name)
   {
      ParticipantCanvas varToReturn=null;
    
      for(int c=0;c<participants.size();c++)
      {
          ParticipantCanvas temp=((ParticipantCanvas)participants.elementAt(c));
         if(temp!=null && temp.getParticipantName().equals(name))
            return removeItem(c);
      }
       return varToReturn;
   }
   public ParticipantCanvas getItem(String name)
   {
      ParticipantCanvas varToReturn=null;
    
      for(int c=0;c<participants.size();c++)
      {
          ParticipantCanvas temp=((ParticipantCanvas)participants.elementAt(c));
         if(temp!=null && temp.getParticipantName().equals(name))
            return temp;
      }
       return varToReturn;
   }

   /**
    * Returns null for an empty list or a negative index; an index at or beyond the size makes
    * Vector.elementAt throw ArrayIndexOutOfBoundsException.
    */
   public synchronized Object removeItem(int index)
   {
    
      if(participants.size()<=0 || index<0)
         return null;
      ParticipantCanvas temp=(ParticipantCanvas)participants.elementAt(index);
      participants.removeElementAt(index);
      recalculate=true;
      updateChildren=true;
      repaint();
      return temp; 
   
   }
    public int getItemsCount()
    {
      return participants.size();
 
   }
   /**
    * Runs layout, makes sure a buffer exists, then copies the buffer to the screen; exceptions are
    * printed.
    */
   public void paint(Graphics g)
 {   
      updateDimensions(g);
      createDblBuffer(false);
      try
         {
      	 g.drawImage(dblBuffer,0,0,this);
       }
      catch(Exception e)
      {
    	  e.printStackTrace();
      }
    
   }
   /**
    * Ignores its own buffer. Returning true keeps updates coming for partially loaded icons; a
    * complete icon triggers relayout and repaint, and returning false stops further updates.
    */
   public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
    {
    
      if(img==dblBuffer)
         return false;
    
      if((infoflags & ImageObserver.ALLBITS)==ImageObserver.ALLBITS)
      {
         recalculate=true;
         repaint();
         
      }
      else return true;
      return false;
    }
    public InternalPanel(ImageListbox owner)
    {
       this(owner,null);
    }
  /**
   * A null defaultImage gives rows no icon; null layout is needed because rows are positioned by
   * updateDimensions, not by a layout manager.
   */
  public InternalPanel(ImageListbox owner,Image defaultImage)
 {
     
      participants=new Vector();
      this.owner = owner;
      if(defaultImage==null)
         DEF_IMAGE=null;
      else DEF_IMAGE=defaultImage;
    
    imgSize=DEF_IMAGE_SIZE;

      
         setLayout(null);
      
         setBackground(DEF_BACK_GROUND);
         getInsets().top=0;
    
          createDblBuffer(false);
      }
 	private Image DEF_IMAGE=null;
   	/**
   	 * Starts true so the first paint performs a layout.
   	 */
   	private boolean recalculate=true;
    private Vector participants;
    private ParticipantCanvas selectedCanvas;
    private boolean multiSelect=false;
    private boolean updatingDimension=false;
    private boolean updateChildren=false;
    /**
     * Running content height, left by the last layout at the bottom of the final row.
     */
    private int yHeight;
    private Graphics dblBufferGraphics;
    private Image dblBuffer=null;  
    private Dimension imgSize;
}

 	/**
 	 * Affects every row's icon; nothing is repainted until the next buffer update.
 	 */
 	public void setImageSize(Dimension di)
 	{
 	 	intPanel.setImgSize(di);
	}

	/**
	 * Does not build the popup menu, which is created only in the constructor.
	 */
	public void setParentClient(BfClient parentClient) {
		this.parentClient = parentClient;
	}
	public Dimension getImageSize()
 	{
 	 	return intPanel.getImgSize();
	}
 
    public void reshape(int x, int y, int w, int h)
    {    
        super.reshape(x,y,w,h);
    
    
    }
    public void resize(int w, int h, boolean flag)
    {
    
    
        super.resize(w,h);
    
    
    }

  public void addItem(String name)
  {
      intPanel.addItem(name);
  
  
  }
  public Object removeItem(int index)
  {
      return intPanel.removeItem(index);
  }
  public Object removeItem(String name)
  {
      return intPanel.removeItem(name);
  }
  public void remove(int index)
  {
      intPanel.remove(index);
  }
  public ParticipantCanvas getSelectedCanvas()
  {
     return intPanel.getSelectedCanvas();
  }
  public ParticipantCanvas getCanvasByName(String name)
  {
      return intPanel.getCanvasByName(name);
  }
  public ParticipantCanvas getItem(String name)
  {
      return intPanel.getItem(name);
  }
    
    


      private InternalPanel intPanel;   
      private Component scrollParent=this;
        
  

  /**
   * With no default image and no client, rows have no icon and no popup is built.
   */
  public ImageListbox()
 {
                             
          this(null,null);
  
  
  }
   /**
    * Scroll steps are 10 pixels per unit and 40 per block. For a Supervisor client, Release is
    * always added to the popup and WhiteBoard only in class session mode. The menu is attached to
    * the client component.
    */
   public ImageListbox(Image defaultImage, BfClient parentClient)
   {
       super(SCROLLBARS_AS_NEEDED);
  
	   	Adjustable vAdjustable=getVAdjustable();
	  	vAdjustable.setUnitIncrement(10);
	  	vAdjustable.setBlockIncrement(40);
          setBackground(DEF_BACK_GROUND);
          
          intPanel=new InternalPanel(this,defaultImage);
          this.parentClient = parentClient;
          if (parentClient instanceof Supervisor) {
	          popupMenu = new PopupMenu("BreakOut");
			  popupMenu.add(RELEASE);
              if (parentClient.sessionMode.equals(BfClient.SESSION_CLASS)) {
		    	  popupMenu.add(WHITEBOARD);
              }
	      	  popupMenu.addActionListener(new PopupMenuItemListener(this));
	      	  parentClient.add(popupMenu);
          }
          // intPanel becomes the content that the ScrollPane scrolls.
          this.add(intPanel); 
   }
}
