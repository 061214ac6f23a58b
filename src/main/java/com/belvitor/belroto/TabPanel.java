/*
 * A CardLayout panel shows one card at a time and draws a row of rounded tabs across its top, one
 * per named card, into an offscreen image. The tab index i is used both into names and into
 * getComponent(i), so add and remove keep names, nCards and the child order aligned. setTabFont
 * builds the edge polygons and tabH, computeTabs turns the names into pos and width, and paint
 * scrolls the row so the selected tab stays in view. Clicks reach setSelected through handleEvent,
 * and blink starts a BlinkThread whose presence in blinkingList switches its tab to the blink
 * colors.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.AppletLog;
import com.belvitor.belroto.utils.PaintConfiguration;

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
import java.awt.Panel;
import java.util.Hashtable;
import java.util.Vector;

public class TabPanel extends Panel	{
    /**
     * In paintTab and paintTabEdge the selected colors win over the blink colors, which win over
     * the panel background.
     */
    public final static PaintConfiguration SELECTED_PAINT_CONF = new PaintConfiguration(new Color(51,0,180), Color.yellow);
    public final static PaintConfiguration BLINK_PAINT_CONF = new PaintConfiguration(Color.blue, Color.red);

    
	public int margin=3;
	Font tabFont;
	FontMetrics metric;
	/**
	 * Counts distinct names; it is kept equal to names.size(), and the first nCards children are
	 * taken to be the cards in names order.
	 */
	int nCards=0;
	Vector names=new Vector(10,10);
	/**
	 * Maps a tab name to its label color: add and delightStudent store white, highlightStudent
	 * red; paintTab uses it only for tabs that are neither selected nor blinking.
	 */
	Hashtable cardAttrib = new Hashtable();
	
	/**
	 * Holds nCards+1 entries once computeTabs runs; pos[nCards] is the right end of the last tab,
	 * so pos[i+1]-pos[i] equals width[i].
	 */
	int[] pos;     // horizontal position of each tab
	int[] width;   // width of each tab
	int selected=0; // currently selected card
	int offset=0;  // offset of leftmost visible tab
	int tabH;      // vertical size of tabs

    /**
     * Holds the BlinkThreads whose tab is in its blink phase; lookups use a new BlinkThread for
     * the same index as the key.
     */
    private Vector blinkingList = null;
    
	/**
	 * With 12, setTabFont uses n=5: indices 0 to 10 trace the curved edge and index 11 is the
	 * closing bottom corner.
	 */
	int tabN=12; // number of points in one tab edge polygon
	/**
	 * Row 0 holds x coordinates and row 1 y coordinates, relative to the edge's own origin.
	 */
	int[][] tabLeft = new int[2][tabN];
	int[][] tabRight = new int[2][tabN];
	/**
	 * Only the tab strip, tabH high, is double buffered; the card border is drawn straight onto
	 * the screen graphics.
	 */
	Image offscreen=null;
	String selTab;
	Supervisor s;
	Color highlight;

    Applet applet=null;

	/**
	 * Scans only the first nCards children and returns -1 when comp is not among them.
	 */
	int findComponent(Component comp) {
		for (int i=0;i<nCards; i++) {
			if (getComponent(i)==comp)
				return i;
		}
		return -1;
	}

	/**
	 * The interned name is stored in names, used as the cardAttrib key and registered with
	 * CardLayout; a repeated name adds the component and resets its color but leaves names and
	 * nCards unchanged.
	 */
	public Component add(String name, Component comp) {
		name=name.intern();
		super.add(name,comp);
		cardAttrib.put(name,Color.white);
		if (!names.contains(name)) {
	   	        names.addElement(name);
	   	        // The first card becomes the selection directly, without setSelected, so s is not
	   	        // called here.
	   	        if(nCards == 0){
	   	        	selected=0;
	   	        	selTab=name;
	   	        }
		      	nCards++;
		      	// When the panel is not yet showing, layout() runs computeTabs later.
		      	if (isShowing()) {
		      		computeTabs();
		      		repaint();
		      	}
	          }
	          return comp;
      	}

        public void remove(Component comp) 
	{
 		// The index is looked up before super.remove, since afterwards comp is no longer a child.
 		int index = findComponent(comp);
		AppletLog.getDefaultLog().println("Component Parent is me "+(comp.getParent() == this)+" index "+ index);
		super.remove(comp);
		super.validate();
		names.removeElementAt(index);
		nCards--;
      		if (index<selected) {
      			setSelected(selected-1,true);
      		}
      		else if (index==selected) {
      			if (nCards>0) {
	   	  		// Keeps the same position, wrapped: with three cards and card 2 selected and
	   	  		// removed, nCards becomes 2 and 2%2 selects card 0.
	   	  		setSelected(selected%nCards,true); // force repaint
			}
      		}
	        if (isShowing()) {
      			computeTabs();
      			repaint();
		}
	}

        public String getSelectedName(){
                return selTab;
        }


        /**
         * Unknown names are ignored; a found index is also the child index of that card.
         */
        public void remove(String name) {
          	int index = names.indexOf(name.intern());
	  	if (index != -1) {
	    		remove(getComponent(index));
	  	}
	}

	/**
	 * selected, selTab and cardAttrib keep their values; the next add with nCards at 0 resets
	 * selected and selTab.
	 */
	public void removeAll() {
		super.removeAll();
		names.removeAllElements();
		nCards=0;
		repaint();
	}

	/**
	 * i must index names, because names.elementAt(i) runs before the range check; the selected
	 * index, CardLayout card and WINDOW_EXPOSE change only when force is set or i is a different
	 * valid card, while repaint always runs.
	 */
	void setSelected(int i, boolean force) {
		// Stop any blinking thread if its there
		int index = blinkingList.indexOf(new BlinkThread(this,this,i));
		if (index != -1) {
			((BlinkThread)blinkingList.elementAt(index)).stopBlinking();
			blinkingList.removeElementAt(index);
			BlinkThread deadThread = null;
		}

		s.launch ((String)names.elementAt(i));
		selTab = (String)names.elementAt(i);
		delightStudent(selTab);

		if (force || (i!=selected && i>=0 && i<nCards)) {
		  if (nCards>0)
			selected=i%nCards;
		  ((CardLayout)getLayout()).show(this,(String)names.elementAt(i));
		  Component comp=getComponent(i);
		  // Tells the newly shown card it is exposed so it can redraw itself.
		  comp.postEvent(new Event (comp,Event.WINDOW_EXPOSE,this));
		}
		repaint();
	}



	public void first() {
		setSelected(0,false);
	}

	public void last() {
		setSelected(nCards-1,false);
	}

	/**
	 * Wraps: with three cards, next from 2 selects 0.
	 */
	public void next() {
		setSelected((selected+1)%nCards,false);
	}

	/**
	 * Adding nCards keeps the operand non-negative: from 0 with three cards, (0-1+3)%3 selects 2.
	 */
	public void previous() {
		setSelected((selected-1+nCards)%nCards,false);
	}

	public void show(String name) {
		setSelected(names.indexOf(name.intern()),false);
	}

	public void show(Component comp) {
		setSelected(findComponent(comp),false);
	}

	/**
	 * Only points within the tab strip count; x is moved into row coordinates by offset. With pos
	 * {8,54,110} and offset 0, x 70 falls in [54,110) and gives 1.
	 */
	int cardAt(int x, int y) {
		if (y<=tabH) {
			x=x+offset;
			for (int i=0;i<nCards; i++) {
				if (pos[i] <= x && x < pos[i+1]) return i;
			}
		}
		return -1;
	}

     public String documentCard(String name)
     {
             return "Select "+name;
     }




	/**
	 * A click picks a card only when s is set and its sessionMode equals SESSION_INDIVIDUAL, and
	 * is consumed when it hits a tab; moves show documentCard text in the applet status bar and
	 * exit clears it.
	 */
	public boolean handleEvent(Event event)
	{
	  int i=-1;
	  if ((event.id==Event.MOUSE_DOWN) && s != null && s.sessionMode.equals(BfClient.SESSION_INDIVIDUAL)) {
	    i=cardAt(event.x,event.y);
   	    if (i!=-1) {
	      setSelected(i,false);
	      return true;
	    }
	  } 
	  else if(event.id == Event.MOUSE_MOVE)
          {
		  if(applet == null)
		  {
			  Component up = this.getParent();
			  // The walk goes on after a match, so the outermost Applet ancestor is the one kept.
			  while(up != null)
			  {
        			if(up instanceof Applet)
					{
						applet = (Applet)up;
					}
				up = up.getParent();
			  }
		  }


                 if(applet != null)
                 {
			i=cardAt(event.x,event.y);
   			if(i!=-1)
                 		applet.showStatus(this.documentCard((String)names.elementAt(i)));
		}
         }
	 else if((event.id == Event.MOUSE_EXIT))
 	 {
        	if(applet != null)
	        applet.showStatus("");
	 }

          return super.handleEvent(event);
	}

	/**
	 * The top inset reserves the tab strip for CardLayout: tabH 16 and margin 3 give 19.
	 */
	public Insets insets() {
	  return new Insets(tabH+margin,margin,margin,margin);
	}

	/**
	 * h is half the font height rounded up, so height 15 gives h 8 and tabH 16.
	 */
	public void setTabFont(Font font) {
	  int h;
	  double x,y;
	  int    x1,y1;
	  tabFont=font;
	  metric=getFontMetrics(font);
	  h=(metric.getHeight()+1)/2;
		tabH=2*h;
	  // Indices 0 to n trace a quarter circle about (0,h) from the bottom-left (0,tabH) to (h,h),
	  // and n to 2n a second about (tabH,h) up to the top (tabH,0); both halves write the same
	  // point at index n.
	  int n=(tabN-2)/2;
		for (int i=0;i<=n;i++) {
			x=h*Math.cos(Math.PI*i/2/n);
			y=h*Math.sin(Math.PI*i/2/n);
			x1 = (int)x;
			y1 = (int)y;
			tabLeft[0][i]=y1;
			tabLeft[1][i]=h+x1;
			tabLeft[0][i+n]=tabH-x1;
			tabLeft[1][i+n]=h-y1;
		}
		// The extra corner (tabH,tabH) closes the shape along the bottom so fillPolygon covers the
		// area under the curve.
		tabLeft[0][2*n+1]=tabH;
		tabLeft[1][2*n+1]=tabH;
		// Negating x mirrors the edge so it extends to the left of its origin, which is why
		// paintTab places the right edge at x+wt+h.
		for (int i=0;i<tabN; i++) {
			tabRight[0][i]=-tabLeft[0][i];
			tabRight[1][i]=tabLeft[1][i];
		}
	}

  void computeTabs() {
          // The arrays are reallocated only when too short, so removing cards keeps the larger
          // ones.
          if (pos==null || pos.length<nCards+1) {
                  width=new int[nCards+1];
                  pos =new int[nCards+1];
          }
          int x=tabH/2;
          for (int i=0;i<nCards; i++) {
                  pos[i]=x;
			// tabH leaves room for the two half-edges around the text: with tabH 16 and a label 30
			// wide, width is 46 and the next tab starts 46 further right.
			width[i]=tabH+metric.stringWidth((String)names.elementAt(i));
          		AppletLog.getDefaultLog().println("Left is "+x);
                  x+=width[i];
          }
          pos[nCards]=x;
          // This local width hides the field; the offscreen image is rebuilt only when nCards>0
          // and the current one is too small, so it never shrinks.
          int width=size().width;
          if (nCards>0 && (offscreen == null ||
                           offscreen.getHeight(this)<tabH ||
                           offscreen.getWidth(this)<width))
            offscreen=createImage(width,tabH);
  }

  /**
   * Recomputes the tab layout whenever the container lays out, such as after a resize.
   */
  public void layout() {
          super.layout();
          computeTabs();
  }


void blink(String t) {

              int ix = names.indexOf(t.intern());
              if (ix != -1) {
                                  blink(ix);
                  }
      }

        void highlightStudent(String name){
                cardAttrib.put(name,Color.red);
        }


        void delightStudent(String name){
                cardAttrib.put(name,Color.white);
        }


        void paintTabEdge(Graphics g, int x, int[][] tab) {
            paintTabEdge(g, x, tab, false, false);
        }

        /**
         * Translating to x lets the polygons stay in edge-local coordinates; the matching
         * translate back restores g for the caller.
         */
        void paintTabEdge(Graphics g, int x, int[][] tab, boolean isSelected, boolean isBlinking) {
            g.translate(x,0);
            Color purple = Color.blue;
            if (isSelected) {
                g.setColor(SELECTED_PAINT_CONF.getBackgroundColor());
            } else if (isBlinking) {
                g.setColor(BLINK_PAINT_CONF.getBackgroundColor());
            } else {
                g.setColor(getBackground());
            }
            g.fillPolygon(tab[0],tab[1],tabN);
            g.setColor(getForeground());
            // Strokes only segments 0 to tabN-3, that is the curve, leaving the closing corner
            // unoutlined.
            for (int i=0;i<tabN-2; i++)
	          g.drawLine(tab[0][i],tab[1][i],tab[0][i+1],tab[1][i+1]);
	  
            g.translate(-x,0);
	
        }

        void paintTab(Graphics g, int x, int i) {
            boolean isSelected = false;
            boolean isBlinking = false;
            // paint passes pos[i]-offset and cardAt adds offset back, so this yields i; the
            // squeezed neighbors drawn at x+z or x-width[last+1] can map to another card or to -1.
            int indexOfCard = cardAt(x, 1);
            if (indexOfCard == selected) {
                isSelected = true;
            } else if (blinkingList.indexOf(new BlinkThread(this,this,indexOfCard)) != -1) {
                isBlinking = true;
            }
            paintTab(g, x, i, indexOfCard, isSelected, isBlinking);
        }

        /**
         * The left edge covers x-h to x+h and the right edge x+wt-h to x+wt+h; the body and the
         * label fill the gap, whose width wt-tabH is the label width measured in computeTabs.
         */
        void paintTab(Graphics g, int x, int i, int cardNumber, boolean isSelected, boolean isBlinking)	{
            int h = tabH / 2;
            int wt = width[i];
  	    paintTabEdge(g,x-h,tabLeft, isSelected, isBlinking);
            paintTabEdge(g,x+wt+h,tabRight, isSelected, isBlinking);
            if (isSelected) {
                g.setColor(SELECTED_PAINT_CONF.getBackgroundColor());
            } else if (isBlinking) {
                g.setColor(BLINK_PAINT_CONF.getBackgroundColor());
            } else {
                g.setColor(getBackground());
            }
            g.fillRect(x+h,0,wt-tabH,tabH);
            g.setColor(getForeground());
            g.drawLine(x+h,0,x+wt-h,0);
            g.setFont(tabFont);

            //Draw label for the tab
            String tabLabel = (String)names.elementAt(i);
            Color whiteFore = Color.yellow;
            Color unSelectedFore = Color.white;
            // Picks the label color for cardNumber, which is -1 when x is off every tab; then the
            // default color stays.
            if (cardNumber != -1)
                whiteFore = (Color)cardAttrib.get((String)names.elementAt(cardNumber));
            if (isSelected) {
                g.setColor(SELECTED_PAINT_CONF.getForegroundColor());
            } else if (isBlinking) {
                g.setColor(BLINK_PAINT_CONF.getForegroundColor());
            } else {
                g.setColor(whiteFore);
            }
            g.drawString(tabLabel,x+h,tabH-metric.getDescent());
            g.setColor(getForeground());
        }

        public void update(Graphics g) {
                paint(g);
        }

/**
 * The thread joins blinkingList before start so the first indexOf in run finds it.
 */
public void blink(int t) {
        TabPanel.BlinkThread th = new TabPanel.BlinkThread(this, this, t);
        blinkingList.addElement(th);
        th.start();
}

        /**
         * Four times, run takes itself out of the list for 300 ms (normal colors) and puts itself
         * back for 500 ms (blink colors), so the tab ends in blink colors until setSelected
         * removes it.
         */
        static class BlinkThread extends Thread {
                TabPanel parentPanel;
                int blinkTabIndex;

                Integer blinkTabIndexObj;

                public void run() {
                        Vector blinkingList = parentPanel.blinkingList;
                        for (int i=0;i<4;i++) {
                                try {
                                        int index = blinkingList.indexOf(this);
                                        // Absence means setSelected removed this thread, so
                                        // blinking stops.
                                        if (index == -1) {
                                                return;
                                        }
                                        blinkingList.removeElementAt(index);
                                        parentPanel.repaint();
                                        try {
                                            Thread.sleep(300);
                                        } catch (Exception e) {
                                            return;
                                        }
                                        blinkingList.addElement(this);
                                        parentPanel.repaint();
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            return;
                                        }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                }

                /**
                 * Matches on blinkTabIndex alone, which lets a fresh BlinkThread for an index
                 * serve as the lookup key in Vector.indexOf.
                 */
                public boolean equals(Object obj) {
                    boolean retVal = false;
                    if(((BlinkThread)obj).blinkTabIndex==blinkTabIndex) {
                        retVal = true;
                    }
                    return retVal;
                }

                public String toString() {
                        return String.valueOf(blinkTabIndex);
                }

                /**
                 * An interrupt during either sleep makes run return.
                 */
                public void stopBlinking() {
                    if (isAlive()) {
                        interrupt();
                    }
                }

                public BlinkThread(TabPanel ownerPanel, TabPanel parent, int index) {
                        parentPanel = parent;
                        blinkTabIndex = index;
                        blinkTabIndexObj = new Integer(blinkTabIndex);
                }
        }





	public void paint(Graphics g){
		// Nothing is drawn until computeTabs has created the offscreen image.
		if(offscreen == null || g == null)
			return;
		Graphics scr=offscreen.getGraphics();
		Dimension d = size();
		int w =d.width-1,h=d.height-1;
		int z = tabH/2, //half of the tab height
			diselected = selected,
			tabSep =4, //tab separation
			maxLeaves =3;//max tabs shown in either direction from visible one
		
		scr.setColor (getParent().getBackground());
		scr.fillRect(0,0,w+1,tabH);
		scr.setColor(getForeground());


		//Draw the tabs
		if(nCards !=0){
			int dleft=Math.min(maxLeaves,diselected)*tabSep ;//offset dleft from the selected one
			// offset averages the scroll that puts the selected tab and its left leaves at the
			// left edge with the one that puts it and its right leaves at w, clamped below by 0
			// and above by the full-scroll limit. With z 8, w 199 and pos {8,58,108,158,208,258}:
			// selecting card 1 gives (108-199+8+12+46)/2 below 0, so 0; card 3 gives 81, capped at
			// 258+8-199=67.
			int selected_offs = pos[diselected]-z-dleft;
			//leftmost visual point at the smallest tab offset
			offset=Math.min(Math.max(0,(pos[diselected+1]-w+z+Math.min(nCards-diselected,maxLeaves)*tabSep+ selected_offs)/2),pos[nCards]+z-w);

		
			int x=offset+z;//starting tab
			int i=0, sub = -1;
			// Skips tabs starting left of the visible start, but never past the selected one.
			while(i<diselected && pos[i] <= x){
				i++;//skip to the starting tab to paint from
			}


			sub=i;
			x=0;
			// Hidden tabs on the left shrink to at most maxLeaves-1 edges tabSep apart, then the
			// nearest one is drawn whole: with sub 5, edges go at 0 and 4 and tab 4 at 8+z.
			if(i>0){//paint part of leftmost tabs if any
				for (int j=Math.max(0,sub-maxLeaves);j<sub-1; j++, x+=tabSep) {
					paintTabEdge(scr,x,tabLeft);
				}
				paintTab(scr,x+z,i-1);
			}
			// Painting left to right up to the selection makes each tab overlap its left
			// neighbor's right edge.
			for (;i<=diselected; i++) {
				paintTab(scr,pos[i]-offset,i);
			}

			int last = nCards-1;
			x=offset+w-z; //right most visible point
			// Mirrors the left side: finds the last tab whose right end stays inside the view,
			// never going below the selection.
			while(
		        last>diselected && pos[last+1]>=x)
				last--;// find potential visual borders
			sub = last;
			x=w;

			if(last<nCards-1){
			//paint part the tabs to the right if any
			        for(int j=Math.min(nCards-1,last+maxLeaves);j>last+1;j--,x-=tabSep)
		            		paintTabEdge(scr,x,tabRight);
				x-=z;
			    	paintTab(scr,x-width[last+1],last+1);
			}
			//now must fill the tab seq.
			for(int j=last;j>=diselected;j--)
				paintTab(scr,pos[j]-offset,j);

			// The baseline is cleared under the selected tab and the tab is painted last, so it
			// lies above its neighbors and opens onto the card area; the two lines after redraw
			// the baseline on each side.
			scr.clearRect(pos[diselected]-z-offset+2,tabH-1,width[diselected]+tabH-1,1);
			paintTab(scr,pos[diselected]-offset,diselected);
			scr.drawLine(0,tabH-1,pos[diselected]-z-offset+1,tabH-1);
			scr.drawLine(pos[diselected+1]+z-offset-1,tabH-1,w,tabH-1);
		}else{
			scr.drawLine (0, tabH, w, tabH);
		}
		// The strip is copied first, then the right, bottom and left borders are drawn directly.
		g.drawImage(offscreen,0,0,this);
		g.drawLine (w, tabH, w, h);
		g.drawLine (w, h, 0, h);
		g.drawLine (0, h, 0, tabH);
	}

  public TabPanel() {
	setLayout(new CardLayout());
	setTabFont(new Font("Helvetica",Font.BOLD,12));
    blinkingList = new Vector();
  }

  public TabPanel (Supervisor parent) {
   	setLayout(new CardLayout());
	setTabFont(new Font("Helvetica",Font.BOLD,12));
        // Only this constructor sets s; with the no-argument one, clicks switch no card and
        // selection fails on null.
        this.s=parent;
	highlight=getBackground();
    blinkingList = new Vector();
  }

}
